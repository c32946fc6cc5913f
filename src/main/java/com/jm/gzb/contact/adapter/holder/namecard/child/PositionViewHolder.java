/*
 * Binds a position attribute row. The label comes from the meta dn or the default position string,
 * and the value is shown masked or in plain text under the same rule as the department row. The
 * operation icon is always hidden and no tap handlers are set. An operable row offers copy and
 * zoom on long press only when the attribute is not in MASK mode.
 */
package com.jm.gzb.contact.adapter.holder.namecard.child;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jm.gzb.R;
import com.jm.gzb.contact.adapter.holder.namecard.listener.INameCardInteractListener;
import com.jm.gzb.contact.util.MaskUtils;
import com.jm.gzb.ui.dialog.action.ActionItem;
import com.jm.toolkit.manager.organization.entity.ShowMode;
import com.jm.toolkit.manager.organization.entity.VCardAttribute;

import java.util.ArrayList;
import java.util.List;

public class PositionViewHolder extends ChildBaseViewHolder{

    private TextView tvTag;
    private TextView tvValue;
    private ImageView ivOperIcon;
    public PositionViewHolder(Context context, View view, INameCardInteractListener listener, boolean isOperable) {
        super(context, view, listener, isOperable);

        tvTag = (TextView) view.findViewById(R.id.tvTag);
        tvValue = (TextView) view.findViewById(R.id.tvValue);
        ivOperIcon = (ImageView) view.findViewById(R.id.ivOperIcon);
    }

    public void onBindViewHolder(final VCardAttribute vCardAttribute, boolean isOprationAccount, String jid){
        // The icon is hidden on every bind, whatever the value, because position rows have no
        // detail action.
        ivOperIcon.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(vCardAttribute.getValue())) {
            tvTag.setVisibility(View.VISIBLE);
            if (vCardAttribute.getMeta() != null && !TextUtils.isEmpty(vCardAttribute.getMeta().getDn())) {
                tvTag.setText(vCardAttribute.getMeta().getDn());
            } else {
                tvTag.setText(getDefaultDN(vCardAttribute.getId()));
            }
            tvValue.setVisibility(View.VISIBLE);
            // The text is masked when meta exists, the viewer is not an operation account, and the
            // show mode is MASK.
            if (vCardAttribute.getMeta() != null && !isOprationAccount && vCardAttribute.getMeta().getShowMode() == ShowMode.MASK) {
                tvValue.setText(MaskUtils.getMask(vCardAttribute.getValue()));
            } else {
                tvValue.setText(vCardAttribute.getValue());
            }
            if(mIsOperable) {
                tvValue.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (!TextUtils.isEmpty(((TextView) v).getText())) {
                            List<ActionItem> companyItems = new ArrayList<>();
                            // The menu rule ignores `isOprationAccount`. A MASK-mode attribute
                            // gets an empty list even when shown unmasked to an operation account,
                            // so `showQuickAction` returns without a popup.
                            if (vCardAttribute.getMeta() == null || !vCardAttribute.getMeta().getShowMode().equals(ShowMode.MASK)) {
                                companyItems.add(new ActionItem(ID_COPY, mContext.getString(R.string.copy),
                                        mContext.getResources()
                                                .getDrawable(R.drawable.drawable_black_00000000)));
                                companyItems.add(new ActionItem(ID_ZOOM, mContext.getString(R.string.look_over),
                                        mContext.getResources()
                                                .getDrawable(R.drawable.drawable_black_00000000)));
                            }
                            showQuickAction(mContext, v, companyItems, vCardAttribute);
                        }
                        // Returning false leaves the long press unconsumed, unlike the department
                        // row, which returns true.
                        return false;
                    }
                });
            }else {
                tvValue.setOnLongClickListener(null);
            }
        } else {
            tvTag.setVisibility(View.GONE);
            tvValue.setVisibility(View.GONE);
            // Clearing the long-press here keeps a recycled row with an empty value from offering
            // a menu left over from an earlier bind.
            tvValue.setOnLongClickListener(null);
        }
    }


    /**
     * Returns the position string for any id.
     */
    public String getDefaultDN(String id) {
        return mContext.getString(R.string.my_card_positiont);
    }


}
