/*
 * Shows a title row of the settings list. The constructor finds the title TextView once and hands
 * it to setUpSkin, and each bind sets its text from the item's string resource id.
 */
package com.jm.gzb.chatting.ui.adapter.setting.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jm.gzb.R;
import com.jm.gzb.chatting.ui.adapter.setting.item.TiTleItem;

public class TiTleViewHolder<LISTITEM extends TiTleItem> extends BaseSettingListViewHolder<LISTITEM> {
    TextView mTitleText;

    public TiTleViewHolder(Context context, View view) {
        super(context, view);
        mTitleText = (TextView) view.findViewById(R.id.title_text);
  
        // Called only after mTitleText is assigned, because setUpSkin reads that field.
        setUpSkin();
    }

    @Override
    public void onBindViewHolder(LISTITEM data, int position) {
        mTitleText.setText(data.getTitleResId());
    }
    @Override
    public void setUpSkin() {
        dynamicAddView(mTitleText, "textColor", R.color.color_subtext);
    }
}
