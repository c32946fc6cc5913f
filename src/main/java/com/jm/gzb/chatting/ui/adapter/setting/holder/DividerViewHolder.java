/*
 * Shows a divider row that carries no data. It only registers skin colours for the row background
 * and the line view, and binding does nothing.
 */
package com.jm.gzb.chatting.ui.adapter.setting.holder;

import android.content.Context;
import android.view.View;

import com.jm.gzb.R;
import com.jm.gzb.chatting.ui.adapter.setting.item.DividerListItem;

public final class DividerViewHolder<LISTITEM extends DividerListItem> extends BaseSettingListViewHolder<LISTITEM> {

    View v_line;

    public DividerViewHolder(Context context, View itemView) {
        super(context, itemView);
        v_line = itemView.findViewById(R.id.v_line);
        // Runs after v_line is looked up, because setUpSkin registers that view.
        setUpSkin();
    }

    @Override
    public void onBindViewHolder(LISTITEM customListItem, int position) {
    }


    @Override
    public void setUpSkin() {
        dynamicAddView(itemView, "background", R.color.color_list_normalcy);
        dynamicAddView(v_line, "background", R.color.color_sub);
    }
}
