/*
 * Fills the chat extension-menu grid, one icon and label per item. Each row's icon comes from the
 * item's URL through Glide, with the item's local icon resource shown until that load finishes.
 * Row height follows the same scheme as the emoticon grid: setItemHeight stores the height,
 * rebuilds the shared layout params and refreshes, and getView reapplies them to any row whose
 * height differs.
 */
package com.jm.gzb.chatting.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.jm.gzb.R;
import com.jm.gzb.chatting.ui.model.GzbEmojicon;
import com.jm.gzb.chatting.ui.view.GzbExtMenuPagerView;
import com.jm.gzb.chatting.ui.view.GzbFixedRowHeightGridView;

import java.util.List;

public class ExtMenuGridAdapter extends ArrayAdapter<GzbExtMenuPagerView.BaseChatMenuExtItemModel> implements GzbFixedRowHeightGridView.ISetItemHeightAbleListAdapter {

    private static final String TAG = "ExtMenuGridAdapter";

    private GzbEmojicon.Type emojiconType;
    /**
     * Zero until the grid reports a row height; rows stay MATCH_PARENT until then.
     */
    private int mItemHeight = 0;
    private AbsListView.LayoutParams mItemViewLayoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    public ExtMenuGridAdapter(Context context, int textViewResourceId, List<GzbExtMenuPagerView.BaseChatMenuExtItemModel> objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.gzb_chat_menu_item, null);
            convertView.setLayoutParams(mItemViewLayoutParams);
        }

        // 设置每一行模块高度
        if (mItemHeight > 0 && convertView.getLayoutParams().height != mItemHeight)
            convertView.setLayoutParams(mItemViewLayoutParams);

        GzbExtMenuPagerView.BaseChatMenuExtItemModel gzbEmojicon = getItem(position);
        ImageView menuIconIv = convertView.findViewById(R.id.image);
        TextView menuNameTv = convertView.findViewById(R.id.text);
        // A null item leaves the recycled icon and label as they were.
        if (gzbEmojicon != null) {
            Glide.with(convertView.getContext())
                    .load(gzbEmojicon.getIconUrl())
                    .apply(new RequestOptions().placeholder(gzbEmojicon.getIcon()).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL))
                    .into(menuIconIv);
            menuNameTv.setText(gzbEmojicon.getName());
        }
        return convertView;
    }

    @Override
    public void setItemHeight(int itemRowHeight) {
        // An unchanged height returns early, so no refresh is triggered.
        if (itemRowHeight == mItemHeight)
            return;

        mItemHeight = itemRowHeight;
        // The rebuilt params are picked up by getView for new and rebound rows once
        // notifyDataSetChanged runs.
        mItemViewLayoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight);
        notifyDataSetChanged();
    }
}
