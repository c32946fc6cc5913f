/*
 * Shows an address-book contact card with its avatar, name and first number. The number can be
 * called, texted or copied, and an optional bottom button hands the contact back to the caller.
 * The contact arrives in one of two ways: as a fastjson string in PARAMETER_LOCALCONTACT, which is
 * parsed and shown at once, or as an id in PARAMETER_ID. For an id, the "@localcontact" suffix is
 * stripped and the number is passed to LocalNameCardPresenter, which answers through
 * getLocalContactSuccess or getLocalContactsError. Views are then updated on the main thread.
 * PARAMETER_NAME_CARD_ENUM_TYPE chooses the bottom button. For types 1 and 2, tapping it returns
 * the contact JSON with RESULT_OK.
 */
package com.jm.gzb.contact.ui.activity.namecard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.syvitec.utils.ViewUtils;
import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.contact.presenter.LocalNameCardPresenter;
import com.jm.gzb.contact.ui.ILocalNameCardView;
import com.jm.gzb.ui.dialog.action.QuickAction;
import com.jm.gzb.ui.view.GzbBottomView;
import com.jm.gzb.ui.view.GzbToolbar;
import com.jm.gzb.ui.view.ProgressLayout;
import com.jm.gzb.utils.ClipboardUtils;
import com.jm.gzb.utils.glide.GlideUtils;
import com.jm.gzb.voip.utils.CallUtils;
import com.jm.gzb.voip.utils.PhoneUtils;
import com.jm.toolkit.manager.localcontacts.entity.LocalContact;
import com.jm.toolkit.manager.organization.entity.ShowMode;
import com.jm.voiptoolkit.entity.CallNumber;

import java.util.ArrayList;
import java.util.List;

public class LocalNameCardActivity extends GzbBaseActivity implements ILocalNameCardView {

    private static final String TAG = "LocalNameCardActivity";
    public static final String PARAMETER_ID = "PARAMETER_ID";
    public static final String PARAMETER_NAME_CARD_ENUM_TYPE = "PARAMETER_NAME_CARD_ENUM_TYPE";
    public static final String PARAMETER_LOCALCONTACT = "PARAMETER_LOCALCONTACT";
    /**
     * Defaults to true. An "is_interactive" extra of false hides the call icon and skips the
     * long-press menu on the number.
     */
    private boolean mIsInteractive = true;

    LocalNameCardPresenter mLocalNameCardPresenter;

    /**
     * Action ids for the long-press menu. onItemClick switches on them to copy the number, text it
     * or dial it.
     */
    private final static int ID_COPY = 0;
    private final static int ID_GSM_MSG = 1;
    private final static int ID_GSM_CALL = 2;

    private String mCid;
    private LocalContact mLocalContact;
    /**
     * JSON form of mLocalContact. sendContactToUpperActivity returns this string, so it must be
     * refreshed whenever the contact is loaded by id.
     */
    private String mLocalContactJsonSth;
    /**
     * Card type from 0 to 4, read with a default of 0. It decides the bottom button and what a tap
     * on that button does.
     */
    private int mNameCardEnumType;
    private View mBaseLayout;
    private ProgressLayout mProgressLayout;
    private ImageView mAvatarImg;
    private TextView mNameText;
    private TextView mPhoneNumText;
    private ImageView mCallIcon;
    private TextView mTextCall;
    private GzbBottomView mGzbBottomView;

    /**
     * 初始化对象
     *
     * @param context
     * @param id
     */
    public static void startActivity(Context context, String id) {
        Intent intent = new Intent(context, LocalNameCardActivity.class);
        intent.putExtra(PARAMETER_ID, id);
        context.startActivity(intent);
    }

    /**
     * The contact is serialized with fastjson so it can travel as a plain string extra. onCreate
     * parses it back with the same library.
     */
    public static void startActivity(Context context, LocalContact localContact) {
        Intent intent = new Intent(context, LocalNameCardActivity.class);
        String localContactJSON = JSON.toJSONString(localContact);
        intent.putExtra(PARAMETER_LOCALCONTACT, localContactJSON);
        context.startActivity(intent);
    }

    /**
     * The result variants also pass the card type. The type decides whether the bottom button
     * returns the contact to the calling activity.
     */
    public static void startActivityForResult(Activity activity, int namecardEnum, String id, int requestCode) {
        Intent intent = new Intent(activity, LocalNameCardActivity.class);
        intent.putExtra(PARAMETER_ID, id);
        intent.putExtra(PARAMETER_NAME_CARD_ENUM_TYPE, namecardEnum);
        activity.startActivityForResult(intent,requestCode);
    }

    public static void startActivityForResult(Activity activity, int namecardEnum, LocalContact localContact, int requestCode) {
        Intent intent = new Intent(activity, LocalNameCardActivity.class);
        String localContactJSON = JSON.toJSONString(localContact);
        intent.putExtra(PARAMETER_LOCALCONTACT, localContactJSON);
        intent.putExtra(PARAMETER_NAME_CARD_ENUM_TYPE, namecardEnum);
        activity.startActivityForResult(intent,requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_local_namecard);

        // read before initViews(), which hides the call icon when not interactive
        mIsInteractive = getIntent().getBooleanExtra("is_interactive",true);

        initToolBar();
        initViews();
        mLocalNameCardPresenter = new LocalNameCardPresenter(this);
        // attach here and detach in onDestroy bind the presenter to this view for the activity's
        // lifetime.
        mLocalNameCardPresenter.attach(this);

        mLocalContactJsonSth = getIntent().getStringExtra(PARAMETER_LOCALCONTACT);
        mNameCardEnumType = getIntent().getIntExtra(PARAMETER_NAME_CARD_ENUM_TYPE,0);

        // A passed contact wins over an id. PARAMETER_ID is read, and a lookup started, only when
        // no JSON extra is present.
        if (mLocalContactJsonSth != null){
            mLocalContact = JSON.parseObject(mLocalContactJsonSth,LocalContact.class);
            setLocalNameCardToView();
            initBottom();
        } else {
            mCid = getIntent().getStringExtra(PARAMETER_ID);
            // Example: an id of "12345@localcontact" becomes "12345", and the lookup runs with
            // that number.
            String phoneNumber = mCid.replace("@localcontact", "");
            mLocalNameCardPresenter.getLocalContactByNumber(phoneNumber);

        }

        // Listeners are set on both paths, which is why the call icon handler checks for a contact
        // that may not have arrived from the lookup yet.
        setListeners();

        setUpSkin();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching stops the presenter from reaching this view after it is gone. Clearing the
        // field keeps a second pass from detaching twice.
        if (mLocalNameCardPresenter != null) {
            mLocalNameCardPresenter.detach();
            mLocalNameCardPresenter = null;
        }
    }

    protected void initViews() {
        // mBaseLayout and mProgressLayout point at the same view.
        mBaseLayout = findViewById(R.id.progressLayout);
        mProgressLayout = (ProgressLayout) findViewById(R.id.progressLayout);
        // Starts in the content state. Error text replaces it only when a lookup fails or returns
        // null.
        mProgressLayout.showContent();

        mAvatarImg = (ImageView) findViewById(R.id.avatar_img);
        mNameText = (TextView) findViewById(R.id.name_text);
        mPhoneNumText = (TextView) findViewById(R.id.phonenum_text);
        mCallIcon = (ImageView) findViewById(R.id.call_icon);
        mTextCall = (TextView) findViewById(R.id.textCall);
        // This button places a SIP call straight to the first number. The call is tagged with the
        // contact's name and a user id of cid plus "@localcontact".
        mTextCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CallNumber callNumber = new CallNumber();
                callNumber.setCallNumber(mLocalContact.getNumbers().get(0));
                callNumber.setShowMode(ShowMode.SHOW.getName());
                callNumber.setUserName(mLocalContact.getName());
                callNumber.setUserId(mLocalContact.getCid() + "@localcontact");
                CallUtils.sipCall(LocalNameCardActivity.this, callNumber);
            }
        });

        if (!mIsInteractive){
            mCallIcon.setVisibility(View.INVISIBLE);
        }

    }

    public void setUpSkin() {
        // Ties the progress layout's background to color_main_bg through the base class's
        // dynamicAddView.
        dynamicAddView(mProgressLayout, "background", R.color.color_main_bg);
    }

    private void setLocalNameCardToView() {
        // The avatar is always the address-book icon resource. No picture is loaded for the
        // individual contact.
        GlideUtils.loadNativeImage(this,mAvatarImg,true, R.drawable.ic_icon_tongxunlu);
        mNameText.setText(mLocalContact.getName());
        // Only the first entry of the number list is shown, and every call action uses that entry.
        mPhoneNumText.setText(mLocalContact.getNumbers().get(0));
    }

    protected void setListeners() {
        // Unlike the text call button, this opens the CallUtils call menu for the number instead
        // of dialling it straight away.
        mCallIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLocalContact == null) {
                    return;
                }
                CallNumber callNumber = new CallNumber();
                callNumber.setCallNumber(mLocalContact.getNumbers().get(0));
                callNumber.setShowMode(ShowMode.SHOW.getName());
                CallUtils.showCallMenu(LocalNameCardActivity.this,callNumber);
            }
        });

        if (mIsInteractive){
            mPhoneNumText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    List<com.jm.gzb.ui.dialog.action.ActionItem> items = new ArrayList<>();
                    items.add(new com.jm.gzb.ui.dialog.action.ActionItem(ID_GSM_CALL, getString(R.string.qx_makecall), getResources()
                            .getDrawable(R.drawable.drawable_black_00000000)));
                    items.add(new com.jm.gzb.ui.dialog.action.ActionItem(ID_GSM_MSG, getString(R.string.menu_msg), getResources()
                            .getDrawable(R.drawable.drawable_black_00000000)));
                    items.add(new com.jm.gzb.ui.dialog.action.ActionItem(ID_COPY, getString(R.string.copy), getResources()
                            .getDrawable(R.drawable.drawable_black_00000000)));
                    showQuickAction(LocalNameCardActivity.this,v,items);
                    // Returning false leaves the long click unconsumed.
                    return false;
                }
            });
        }

    }

    protected void initToolBar() {
        GzbToolbar gzbToolBar = (GzbToolbar) ViewUtils.findViewById(this, R.id.toolbar);
        gzbToolBar.getTextLeftAction().setText(getResources().getString(R.string.session_set_profile));
        gzbToolBar.getTextRightAction().setVisibility(View.GONE);
        gzbToolBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        gzbToolBar.setBackgroundColor(mBackgroundColor);
    }

    private void showQuickAction(Context context, View view, List<com.jm.gzb.ui.dialog.action.ActionItem> items) {
        QuickAction quickAction = new QuickAction(context, 0);
        quickAction.setAnimStyle(4);
        for (com.jm.gzb.ui.dialog.action.ActionItem item : items) {
            quickAction.addActionItem(item);
        }
        quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

            @Override
            public void onItemClick(QuickAction quickAction, int pos, int actionId) {
                // The number is read back from the TextView stored as the menu's parent view, so
                // every action works on the text that is displayed.
                String phoneNumStr = ((TextView) quickAction.getParentView()).getText().toString();
                switch (actionId) {
                    case ID_COPY:
                        ClipboardUtils.copyText(LocalNameCardActivity.this, phoneNumStr);
                        break;
                    case ID_GSM_CALL:
                        CallUtils.gsmCall(LocalNameCardActivity.this, phoneNumStr);
                        break;
                    case ID_GSM_MSG:
                        Intent msgIntent = new Intent();
                        msgIntent.setAction(Intent.ACTION_SENDTO);
                        // A trimmed number longer than 11 characters goes through
                        // PhoneUtils.intercepPhoneNumWithPrefix first. Shorter ones go into the
                        // smsto: URI as they are. For example, a 13-character string takes the
                        // first branch and an 11-digit one takes the second.
                        if (phoneNumStr.trim().length() > 11) {
                            String intercepString = PhoneUtils.intercepPhoneNumWithPrefix(phoneNumStr);
                            msgIntent.setData(Uri.parse("smsto:"+intercepString));
                        } else {
                            msgIntent.setData(Uri.parse("smsto:"+phoneNumStr));
                        }
                        // ACTION_SENDTO with an smsto: URI opens a messaging app addressed to that
                        // number.
                        context.startActivity(msgIntent);
                        break;
                }
            }
        });
        // onItemClick casts this parent view to TextView, so the view passed in must be a
        // TextView.
        quickAction.setParentView(view);
        quickAction.show(view);
    }


    /**
     * type :0:无功能   1:添加返回    2：取消添加   3:添加    4:取消发送
     */
    private void initBottom() {
        mGzbBottomView = (GzbBottomView) findViewById(R.id.gzbBottomView);
        // Type 0 hides the bar. Types 1 and 3 label the single item as add, and types 2 and 4 as
        // cancel-add, with 3 and 4 in the dimmer 7e000000 colour. Any other value leaves the bar
        // visible with no items.
        switch (mNameCardEnumType){
            case 0:
                mGzbBottomView.setVisibility(View.GONE);
                break;
            case 1:
                mGzbBottomView.addItem(new GzbBottomView.BottomViewItem(R.id.namecard_add, R.string.namecard_add, R.color.black_111111));
                break;
            case 2:
                mGzbBottomView.addItem(new GzbBottomView.BottomViewItem(R.id.namecard_add, R.string.namecard_cancel_add, R.color.black_111111));
                break;
            case 3:
                mGzbBottomView.addItem(new GzbBottomView.BottomViewItem(R.id.namecard_add, R.string.namecard_add, R.color.black_7e000000));
                break;
            case 4:
                mGzbBottomView.addItem(new GzbBottomView.BottomViewItem(R.id.namecard_add, R.string.namecard_cancel_add, R.color.black_7e000000));
                break;

        }

        // The click listener is attached each time initBottom runs, whatever the card type.
        setUpBottom();
    }

    private void setUpBottom() {
        mGzbBottomView.setOnBottomViewClickListener(new GzbBottomView.onBottomViewClickListener() {
            @Override
            public void onBottonViewClick(GzbBottomView.BottomViewItem item, int index, View v) {
                // Here index carries the item's id, so it is compared with R.id.namecard_add. Only
                // types 1 and 2 react to the tap.
                if (index == R.id.namecard_add) {
                    switch (mNameCardEnumType){
                        case 0:
                            break;
                        case 1:
                            sendContactToUpperActivity();
                            break;
                        case 2:
                            sendContactToUpperActivity();
                            break;
                        case 3:
                            break;
                        case 4:
                            break;

                    }
                }
            }
        });
    }

    private void sendContactToUpperActivity() {
        Intent data = new Intent();
        // Returns the JSON string rather than the object, along with the card type, so the
        // receiver can tell an add from a cancel.
        data.putExtra(LocalNameCardUIConstant.EXTRA_LOCAL_NAME_CARD, mLocalContactJsonSth);
        data.putExtra(LocalNameCardUIConstant.EXTRA_NAME_CARD_ENUM, mNameCardEnumType);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void getLocalContactSuccess(LocalContact result) {
        // A null result is shown the same way as a lookup error.
        if (result != null){
            mLocalContact = result;
            // The JSON copy is refreshed so that sendContactToUpperActivity returns the contact
            // found by number.
            mLocalContactJsonSth = JSON.toJSONString(mLocalContact);
            // The callback may arrive off the main thread, so all view work is posted through
            // runOnWeakMainThread.
            runOnWeakMainThread(new Runnable() {
                @Override
                public void run() {
                    setLocalNameCardToView();
                    initBottom();
                }
            });
        }else {
            runOnWeakMainThread(new Runnable() {
                @Override
                public void run() {
                    mProgressLayout.showErrorText();

                }
            });
        }
    }

    @Override
    public void getLocalContactsError() {
        runOnWeakMainThread(new Runnable() {
            @Override
            public void run() {
                mProgressLayout.showErrorText();
            }
        });
    }

    @Override
    public Context getContext() {
        return this;
    }
}
