/*
 * Binds a VCard into the profile header row of the name card list. The bind loads the avatar, then
 * buildSex, buildName and buildSignature fill the sex icon, display name and signature. Each of
 * these checks the card's metaMap entry for gender, engName or signature and uses its ShowMode to
 * decide visibility. The device status icon comes from mOnlineStatus, which the base class's
 * seven-argument bind sets just before calling this one. With mIsOperable true, an avatar tap goes
 * to the listener and long presses on name and signature open copy/look-over menus; otherwise
 * those listeners are cleared.
 */
package com.jm.gzb.contact.adapter.holder.namecard.group;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jm.gzb.R;
import com.jm.gzb.contact.adapter.NameCardExpandableListAdapter;
import com.jm.gzb.contact.adapter.holder.namecard.listener.INameCardInteractListener;
import com.jm.gzb.ui.dialog.action.ActionItem;
import com.jm.gzb.utils.glide.GlideUtils;
import com.jm.toolkit.manager.organization.entity.Sex;
import com.jm.toolkit.manager.organization.entity.ShowMode;
import com.jm.toolkit.manager.organization.entity.Status;
import com.jm.toolkit.manager.organization.entity.VCard;
import com.jm.toolkit.manager.organization.entity.VCardAttrMeta;

import java.util.ArrayList;
import java.util.List;

public class NameCardHeaderViewHolder extends GroupBaseViewHolder {
    private ImageView civAvatar;
    private ImageView ivStatus;
    private ImageView ivSex;
    private TextView tvName;
    private TextView tvSignature;

    public NameCardHeaderViewHolder(Context context, NameCardExpandableListAdapter hostAdapter,
                                    View view, INameCardInteractListener listener, boolean isOperable) {
        super(context, hostAdapter, view, listener, isOperable);

        civAvatar = (ImageView) view.findViewById(R.id.civAvatar);
        ivStatus = (ImageView) view.findViewById(R.id.ivStatus);
        ivSex = (ImageView) view.findViewById(R.id.ivSex);
        tvName = (TextView) view.findViewById(R.id.tvName);
        tvSignature = (TextView) view.findViewById(R.id.tvSignature);
    }

    @Override
    public void onBindViewHolder(boolean isExpanded, int position, final boolean isEmpty,
          Object object, String majorTid, boolean isMyAccount) {
        // The item is a VCard for view type 0; a null item returns before any view is changed.
        VCard vCard = (VCard)object;
        if (vCard == null) {
            return;
        }

        // The avatar view is passed to GlideUtils.clear before this card's avatar URL is loaded,
        // with the default user circle as the fallback resource.
        GlideUtils.clear(civAvatar);
        GlideUtils.loadSmallImage(mContext, vCard.getAvatarUrl(), civAvatar, true, R.drawable.gzb_icon_default_circle_user);

        // Set or cleared on every bind because the holder is reused; a null mListener makes the
        // tap do nothing.
        if (mIsOperable) {
            civAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.onClickAvatar();
                    }
                }
            });
        } else {
            civAvatar.setOnClickListener(null);
        }

        buildSex(vCard);
        buildName(vCard);
        buildSignature(vCard);

        // status 1 = online, 2 = away
        boolean isMoble = false;
        // With no status, ivStatus is left as it was. Otherwise a mobile client takes precedence
        // over Windows. Android 0, iOS 1, Windows 2 shows the phone icon, while Android 0, iOS 0,
        // Windows 2 shows the PC-away icon.
        if (mOnlineStatus != null) {
            if (mOnlineStatus.getAndroidStatus() == 1
                    || mOnlineStatus.getiOSStatus() == 1) {
                isMoble = true;
            }

            if (isMoble) {
                ivStatus.setImageResource(R.drawable.icon_state_phone);
                ivStatus.setVisibility(View.VISIBLE);
            } else if (mOnlineStatus.getWindowsStatus() == 1) {
                ivStatus.setImageResource(R.drawable.icon_state_pc_online);
                ivStatus.setVisibility(View.VISIBLE);
            } else if (mOnlineStatus.getWindowsStatus() == 2) {
                ivStatus.setImageResource(R.drawable.icon_state_pc_away);
                ivStatus.setVisibility(View.VISIBLE);
            } else {
                ivStatus.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The icon is shown only when metaMap has a gender entry whose ShowMode is not HIDE and the
     * sex is FEMALE or MALE. A null map, a missing entry, a null sex or any other sex hides it.
     */
    private void buildSex(VCard vCard) {
        if (vCard.getMetaMap() == null || vCard.getMetaMap().get("gender") == null) {
            ivSex.setVisibility(View.GONE);
            return;
        }

        VCardAttrMeta genderAttrList = vCard.getMetaMap().get("gender");
        ShowMode genderShowMode = genderAttrList.getShowMode();
        if (vCard.getSex() != null && genderShowMode != ShowMode.HIDE) {
            if (vCard.getSex() == Sex.FEMALE) {
                ivSex.setVisibility(View.VISIBLE);
                ivSex.setImageResource(R.drawable.icon_sex_girl);
            } else if (vCard.getSex() == Sex.MALE) {
                ivSex.setVisibility(View.VISIBLE);
                ivSex.setImageResource(R.drawable.icon_sex_boy);
            } else {
                ivSex.setVisibility(View.GONE);
            }
        } else {
            ivSex.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the display text in order: the deleted prefix, the name, then the English name in
     * parentheses. A deleted card named Ann with engName SHOW and English name Anna reads as the
     * user_deleted string followed by Ann(Anna). Unlike gender and signature, the English name
     * needs ShowMode.SHOW exactly, not just "not HIDE", plus a non-empty value.
     */
    private void buildName(VCard vCard) {
        final StringBuilder showNameTextSb = new StringBuilder();
        if (vCard.getStatus() == Status.DELETED) {
            showNameTextSb.append(mContext.getString(R.string.user_deleted));
        }

        showNameTextSb.append(vCard.getName());

        if (vCard.getMetaMap() != null && vCard.getMetaMap().get("engName") != null) {
            VCardAttrMeta engNameAttrList = vCard.getMetaMap().get("engName");
            ShowMode engNameShowMode = engNameAttrList.getShowMode();
            if (engNameShowMode == ShowMode.SHOW && !TextUtils.isEmpty(vCard.getEnglishName())) {
                showNameTextSb.append("(" + vCard.getEnglishName() + ")");
            }
        }

        tvName.setText(showNameTextSb.toString());

        if (mIsOperable) {
            tvName.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (!TextUtils.isEmpty(((TextView)view).getText())) {
                        List<ActionItem> companyItems = new ArrayList<ActionItem>();
                        companyItems.add(new ActionItem(0, mContext.getString(R.string.copy),
                                mContext.getResources().getDrawable(R.drawable.drawable_black_00000000)));
                        companyItems.add(new ActionItem(1, mContext.getString(R.string.look_over),
                                mContext.getResources().getDrawable(R.drawable.drawable_black_00000000)));
                        showQuickAction(mContext, view, companyItems, null);
                    }

                    // Returning false leaves the long press unconsumed, unlike the tenant row's
                    // handler, so the view's normal click handling can still run on release.
                    return false;
                }
            });
        } else {
            tvName.setOnLongClickListener(null);
        }
    }

    /**
     * The signature is visible whenever its entry exists with any ShowMode other than HIDE, even
     * when the signature text is empty; a missing map or entry hides it.
     */
    private void buildSignature(VCard vCard) {
        if (vCard.getMetaMap() == null || vCard.getMetaMap().get("signature") == null) {
            tvSignature.setVisibility(View.GONE);
        } else {
            VCardAttrMeta signatureAttrList = vCard.getMetaMap().get("signature");
            ShowMode signatureShowMode = signatureAttrList.getShowMode();
            if (signatureShowMode != ShowMode.HIDE) {
                tvSignature.setText(vCard.getSignature());
                tvSignature.setVisibility(View.VISIBLE);
            } else {
                tvSignature.setVisibility(View.GONE);
            }
        }

        // The long-press listener is attached whatever the visibility; its empty-text check means
        // a card with no signature text opens no menu.
        if (mIsOperable) {
            tvSignature.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (!TextUtils.isEmpty(((TextView)view).getText())) {
                        List<ActionItem> companyItems = new ArrayList<ActionItem>();
                        companyItems.add(new ActionItem(0, mContext.getString(R.string.copy),
                                mContext.getResources().getDrawable(R.drawable.drawable_black_00000000)));
                        companyItems.add(new ActionItem(1, mContext.getString(R.string.look_over),
                            mContext.getResources().getDrawable(R.drawable.drawable_black_00000000)));
                        showQuickAction(mContext, view, companyItems, null);
                    }

                    return false;
                }
            });
        } else {
            tvSignature.setOnLongClickListener(null);
        }
    }
}
