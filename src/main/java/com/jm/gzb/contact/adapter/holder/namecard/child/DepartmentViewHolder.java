/*
 * Binds a department attribute row. The label comes from the meta dn or the default department
 * string, and the value is shown either masked or in plain text. An unmasked value gets tap
 * handlers on the icon, the value and the whole row. An operable row also gets a copy/zoom popup
 * on long-pressing the value. The attribute must be non-null because its value is read straight
 * away.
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

public class DepartmentViewHolder extends ChildBaseViewHolder {

    private TextView tvTag;
    private TextView tvValue;
    private ImageView ivOperIcon;

    public DepartmentViewHolder(Context context, View view, INameCardInteractListener listener, boolean isOperable) {
        super(context, view, listener, isOperable);

        tvTag = (TextView) view.findViewById(R.id.tvTag);
        tvValue = (TextView) view.findViewById(R.id.tvValue);
        ivOperIcon = (ImageView) view.findViewById(R.id.ivOperIcon);

    }

    public void onBindViewHolder(final VCardAttribute vCardAttribute, boolean isOprationAccount, final String jid) {
        // An empty value hides the label, value and icon and clears the row's tap listener.
        if (!TextUtils.isEmpty(vCardAttribute.getValue())) {
            tvTag.setVisibility(View.VISIBLE);
            if (vCardAttribute.getMeta() != null && !TextUtils.isEmpty(vCardAttribute.getMeta().getDn())) {
                tvTag.setText(vCardAttribute.getMeta().getDn());
            } else {
                tvTag.setText(getDefaultDN(vCardAttribute.getId()));
            }
            tvValue.setVisibility(View.VISIBLE);
            // The value is masked only when meta exists, the viewer is not an operation account,
            // and the show mode is MASK. A masked row hides the icon and drops all three tap
            // listeners, so it cannot open department details.
            if (vCardAttribute.getMeta() != null && !isOprationAccount &&
                    vCardAttribute.getMeta().getShowMode() == ShowMode.MASK) {
                tvValue.setText(MaskUtils.getMask(vCardAttribute.getValue()));
                ivOperIcon.setVisibility(View.GONE);
                ivOperIcon.setOnClickListener(null);
                tvValue.setOnClickListener(null);
                mView.setOnClickListener(null);
            } else {
                ivOperIcon.setVisibility(View.VISIBLE);
                tvValue.setText(vCardAttribute.getValue());
                // When meta exists, all three tap targets call showDepartmentInfo with meta's tid
                // and the jid from this bind.
                ivOperIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null && vCardAttribute.getMeta() != null) {
                            mListener.showDepartmentInfo(vCardAttribute.getMeta().getTid(), jid);
                        }
                    }
                });
                tvValue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null && vCardAttribute.getMeta() != null) {
                            mListener.showDepartmentInfo(vCardAttribute.getMeta().getTid(), jid);
                        }
                    }
                });
                mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null && vCardAttribute.getMeta() != null) {
                            mListener.showDepartmentInfo(vCardAttribute.getMeta().getTid(), jid);
                        }
                    }
                });
            }

            // The long-press menu is set regardless of masking. On a masked row, copy and zoom
            // therefore act on the masked text shown in the `TextView`.
            if (mIsOperable) {
                tvValue.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // When the displayed text is empty no popup appears, but the long press is
                        // still consumed.
                        if (!TextUtils.isEmpty(((TextView) v).getText())) {
                            List<ActionItem> companyItems = new ArrayList<>();
                            companyItems.add(
                                    new ActionItem(ID_COPY, mContext.getString(R.string.copy),
                                            mContext.getResources().getDrawable(R.drawable.drawable_black_00000000)));
                            companyItems.add(new ActionItem(ID_ZOOM, mContext.getString(R.string.look_over),
                                    mContext.getResources()
                                            .getDrawable(R.drawable.drawable_black_00000000)));
                            showQuickAction(mContext, v, companyItems, vCardAttribute);
                        }
                        // Returning true consumes the long press.
                        return true;
                    }
                });
            } else {
                tvValue.setOnLongClickListener(null);
            }
        } else {
            // These views are GONE, so any listeners left on the icon or value from an earlier
            // bind receive no taps.
            tvTag.setVisibility(View.GONE);
            tvValue.setVisibility(View.GONE);
            ivOperIcon.setVisibility(View.GONE);
            mView.setOnClickListener(null);
        }
    }


    /**
     * Returns the department string for any id.
     */
    public String getDefaultDN(String id) {
        return mContext.getString(R.string.my_card_department);
    }


}
