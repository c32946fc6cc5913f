/*
 * Binds a plain clickable text row in the system settings list and serves as the base for the
 * switch and sign-out rows. Each bind tags the row view with the item's id, sets the title from a
 * string resource and shows or hides the divider. It also installs a click listener that maps the
 * item id to a callback, a presenter call or a screen launch.
 */
package com.jm.gzb.settings.ui.adapter.holder.systemsetting;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jm.gzb.R;
import com.jm.gzb.settings.presenter.SysSettingPresenter;
import com.jm.gzb.settings.ui.adapter.SysSettingListAdapter;
import com.jm.gzb.settings.ui.adapter.item.systemsetting.SysSettingSimpleListItem;
import com.jm.gzb.tools.ui.activity.PhoneAutoSettingActivity;
import com.jm.gzb.tools.ui.activity.PhoneSettingActivity;

/**
 * 普通文本点击项
 */
public class SysSettingSimpleViewHolder<LISTITEM extends SysSettingSimpleListItem> extends SysSettingBaseViewHolder<LISTITEM> {

    public TextView mTextTitle;
    /**
     * Null when the layout has no R.id.divider; the bind checks for this before using it.
     */
    public View divider;

    public SysSettingSimpleViewHolder(Context context, SysSettingPresenter presenter, BaseViewHolderInterface baseViewHolderInterface, View itemView) {
        super(context, presenter, baseViewHolderInterface, itemView);

        mTextTitle = (TextView) itemView.findViewById(R.id.textTitle);

        divider = itemView.findViewById(R.id.divider);
    }

    @Override
    public void onBindViewHolder(final LISTITEM customListItem, final int position, SysSettingListAdapter outterAdapter) {
        // Replaces the row view's id with the item's id on each bind.
        itemView.setId(customListItem.getItemId());
        // getTitleResId must return a string resource id, since setText(int) loads it as one.
        mTextTitle.setText(customListItem.getTitleResId());

        if (divider != null) {
            divider.setVisibility(customListItem.isWithDivider() ? View.VISIBLE : View.GONE);
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unmatched ids do nothing. Callback calls are skipped when no interface was
                // given, while the log upload goes straight to the presenter.
                switch (customListItem.getItemId()) {
                    case R.id.modify_password:
                        if (mInface != null) {
                            mInface.onModifyPasswordAction();
                        }
                        break;
                    case R.id.clear_data:
                        if (mInface != null) {
                            mInface.onClearDataAction(position);
                        }
                        break;
                    case R.id.diagnosis_problem:
                        mPresenter.uploadLogs();
                        break;
                    case R.id.about_us:
                        if (mInface != null) {
                            mInface.onAboutUsAction();
                        }
                        break;
                    case R.id.memory_resident:
                        // Opens the automatic setup screen with true when PhoneAutoSettingActivity
                        // reports the device as adapted, and otherwise the manual phone settings
                        // screen with false.
                        if (PhoneAutoSettingActivity.isAdapt()) {
                            PhoneAutoSettingActivity.startActivity(mContext, true);
                        } else {
                            PhoneSettingActivity.startActivity(mContext, false);
                        }
                        break;
                }
            }
        });
    }
}
