/*
 * Shared base for name card row holders. It stores the user id (`mJid`) and tenement id (`mTid`)
 * of the current bind and the interaction listener. It also defines the action ids used in
 * quick-action popups. `showQuickAction` builds a popup from caller-chosen items and anchors it to
 * a view. When an item is chosen, it dispatches on that item's id: copy, zoom, SMS, call, email or
 * set main company. The call action puts `mJid` and `mTid` into the `CallNumber`, so subclasses
 * must set them before showing the popup.
 */
package com.jm.gzb.contact.adapter.holder.namecard;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.syvitec.utils.CheckUtils;
import com.jm.gzb.R;
import com.jm.gzb.contact.adapter.holder.namecard.listener.INameCardInteractListener;
import com.jm.gzb.ui.dialog.action.ActionItem;
import com.jm.gzb.ui.dialog.action.QuickAction;
import com.jm.gzb.utils.ClipboardUtils;
import com.jm.gzb.voip.utils.PhoneUtils;
import com.jm.toolkit.manager.organization.entity.VCardAttribute;
import com.jm.voiptoolkit.entity.CallNumber;

import java.util.List;

public class BaseViewHolder {
    /**
     * Set by the four-argument bind in `ChildBaseViewHolder`, and used as the user id of a call.
     */
    public String mJid;
    /**
     * Set alongside `mJid`, and used as the number's tenement id of a call.
     */
    public String mTid;

    public INameCardInteractListener mListener = null;

    // quick action item ids
    public static final int ID_COPY = 0x00;
    public static final int ID_ZOOM = ID_COPY + 1;
    public static final int ID_GSM_MSG = ID_ZOOM + 1;
    public static final int ID_GSM_CALL = ID_GSM_MSG + 1;
    public static final int ID_EMAIL = ID_GSM_CALL + 1;
    public static final int ID_MAINCORP = ID_EMAIL + 1;

    public void showQuickAction(final Context context, final View view, List<ActionItem> actionItems,
            final VCardAttribute vCardAttribute) {
        // When `CheckUtils` reports the item list empty, no popup is shown at all.
        if (CheckUtils.isEmpty(actionItems)) {
            return;
        }

        QuickAction quickAction = new QuickAction(context, 0);
        quickAction.setAnimStyle(4);

        for (ActionItem actionItem : actionItems) {
            quickAction.addActionItem(actionItem);
        }

        QuickAction.OnActionItemClickListener onActionItemClickListener = new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                // The text is read from the popup's parent view at click time, so it reflects what
                // the `TextView` currently displays. This is the masked string when the value is
                // masked. The parent view is the anchor set below and must be a `TextView` for
                // this cast.
                String phoneNumStr = ((TextView) source.getParentView()).getText().toString();
                switch (actionId) {
                    case ID_COPY:
                        ClipboardUtils.copyText(context, phoneNumStr);
                        break;
                    case ID_ZOOM:
                        if (mListener != null) {
                            // Zoom hands the anchor view's current text to the listener. It does
                            // nothing when no listener is attached.
                            mListener.showZoomText(((TextView) view).getText().toString());
                        }
                        break;

                    case ID_GSM_MSG:
                        Intent msgIntent = new Intent();
                        msgIntent.setAction(Intent.ACTION_SENDTO);
                        // A number longer than 11 characters after trimming is passed through
                        // `PhoneUtils.intercepPhoneNumWithPrefix` first. For example, a
                        // 12-character string goes through it, while an 11-character one is used
                        // untrimmed as is.
                        if (phoneNumStr.trim().length() > 11) {
                            String intercepString = PhoneUtils.intercepPhoneNumWithPrefix(phoneNumStr);
                            msgIntent.setData(Uri.parse("smsto:" + intercepString));
                        } else {
                            msgIntent.setData(Uri.parse("smsto:" + phoneNumStr));
                        }
                        context.startActivity(msgIntent);
                        break;

                    case ID_GSM_CALL:

                        // Calling needs both the attribute and a listener. An empty category falls
                        // back to "callNum".
                        if (vCardAttribute != null && mListener != null) {
                            String category = vCardAttribute.getMeta().getCategory();
                            category = TextUtils.isEmpty(category) ? "callNum" : category;
                            String phoneNum = vCardAttribute.getValue();
                            // "callNumSIP" with a non-empty number starts a SIP call, and
                            // "callNumGSM" passes the raw value to a GSM call. Any other category,
                            // including the "callNum" default, opens the listener's call menu with
                            // a full `CallNumber`.
                            if (category.equals("callNumSIP")) {
                                if (!TextUtils.isEmpty(phoneNum)) {
                                    CallNumber callNumber = new CallNumber();
                                    callNumber.setNumberAttrId(vCardAttribute.getId());
                                    callNumber.setUserId(mJid);
                                    callNumber.setNumberTid(mTid);
                                    callNumber.setCallNumber(phoneNum);
                                    // Takes the display mode from the attribute's meta, so a SIP
                                    // attribute is expected to carry meta with a show mode.
                                    callNumber.setShowMode(vCardAttribute.getMeta().getShowMode().getName());
                                    mListener.sipCall(callNumber);
                                }
                            } else if (category.equals("callNumGSM")) {
                                mListener.gsmCall(phoneNum);
                            } else {
                                CallNumber callNumber = new CallNumber();
                                callNumber.setNumberAttrId(vCardAttribute.getId());
                                callNumber.setUserId(mJid);
                                callNumber.setNumberTid(mTid);
                                callNumber.setCallNumber(phoneNum);
                                callNumber.setShowMode(vCardAttribute.getMeta().getShowMode().getName());
                                mListener.showCallMenu(callNumber);
                            }
                        }

                        break;

                    case ID_EMAIL:
                        if (vCardAttribute != null && mListener != null) {
                            String email = vCardAttribute.getValue();
                            // When no app handles the mailto intent, startActivity throws
                            // `ActivityNotFoundException`, which is caught and shown to the user
                            // as a toast.
                            try {
                                Intent intent = new Intent(Intent.ACTION_SENDTO);
                                intent.setData(Uri.parse("mailto:" + email));
                                context.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                                Toast.makeText(context,
                                        context.getString(R.string.cannot_sendmail), Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                        break;
                    case ID_MAINCORP:
                        // For this action the anchor view's tag must hold the company tid. An
                        // empty tag or a missing listener does nothing.
                        String tid = (String) view.getTag();
                        if (!TextUtils.isEmpty(tid) && mListener != null) {
                            mListener.setMainCorp(tid);

                        }
                        break;
                }
            }
        };

        quickAction.setOnActionItemClickListener(onActionItemClickListener);
        // The parent view must be set before `show`, because the click handler reads its text
        // through `getParentView`.
        quickAction.setParentView(view);
        quickAction.show(view);
    }
}
