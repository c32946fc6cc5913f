/*
 * Shows member avatars in a grid inside one settings row. Each bind creates a new
 * MemberGridAdapter holding at most one entry, built from the given VCard, and wires the grid's
 * item-click, blank-touch and delete-button listeners to that adapter. Tapping an entry whose jid
 * is "delete_btn" toggles delete mode. Tapping any other entry except "add_btn" opens that
 * member's name card through the shared listener. Touching blank grid space leaves delete mode.
 */
package com.jm.gzb.chatting.ui.adapter.setting.holder;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jm.gzb.R;
import com.jm.gzb.chatting.ui.adapter.MemberGridAdapter;
import com.jm.gzb.chatting.ui.adapter.setting.item.GridListItem;
import com.jm.gzb.ui.view.CustomGridView;
import com.jm.toolkit.manager.organization.entity.VCard;

import java.util.ArrayList;
import java.util.List;

public final class GridViewHolder<LISTITEM extends GridListItem> extends BaseSettingListViewHolder<LISTITEM> {

    private CustomGridView mGridView;

    private TextView mMoreMemberText;

    private MemberGridAdapter mMemberGridAdapter;

    public GridViewHolder(Context context, View itemView) {
        super(context, itemView);
        mGridView = (CustomGridView) itemView.findViewById(R.id.gridview);

        mMoreMemberText = (TextView) itemView.findViewById(R.id.more_member);
        // The "more members" text starts hidden, and nothing in this holder makes it visible.
        mMoreMemberText.setVisibility(View.GONE);

        setUpSkin();
    }


    @Override
    public void onBindViewHolder(LISTITEM customListItem, int position) {
        // The plain bind passes no VCard, so the adapter is created with a null list.
        onBindViewHolder(customListItem, position, null);
    }

    public void onBindViewHolder(GridListItem customListItem, int position, VCard vCard) {
        itemView.setId(customListItem.getId());
        List<MemberGridAdapter.MemberGridData> memberGridDataList = null;
        // With a VCard the list holds exactly one member, carrying its jid, name and avatar URL;
        // without one the adapter receives null.
        if (vCard != null) {
            memberGridDataList = new ArrayList();
            MemberGridAdapter.MemberGridData data = new MemberGridAdapter.MemberGridData();
            data.setJid(vCard.getJid());
            data.setName(vCard.getName());
            data.setAvatarUrl(vCard.getAvatarUrl());
            memberGridDataList.add(data);
        }
        // Every bind replaces the adapter, so delete-mode state from an earlier bind is lost.
        mMemberGridAdapter = new MemberGridAdapter(mContext, memberGridDataList);
        mGridView.setAdapter(mMemberGridAdapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
                if (mMemberGridAdapter == null)
                    return;
                // Calls equals on the jid at the tapped position, so an entry with a null jid
                // would throw here.
                String memberId = mMemberGridAdapter.getDatas().get(position).getJid();
                if (memberId.equals("add_btn")) {
                    // the add button does nothing here
                } else if (memberId.equals("delete_btn")) {
                    // When the adapter holds more than 10 entries, tapping delete does nothing.
                    // For example, with 11 entries the handler returns before toggling.
                    if (isRealMemberCountMoreThanMAX()) {
                        return;
                    }

                    // Flips delete mode and refreshes the grid so the entries redraw in the new
                    // mode.
                    mMemberGridAdapter.setDelStatus(!mMemberGridAdapter.isDelBtnShow());
                    mMemberGridAdapter.notifyDataSetChanged();
                } else {
                    if (mOnItemEventListener != null) {
                        mOnItemEventListener.onOpenNameCard(memberId);
                    }
                }
            }
        });

        mGridView.setOnTouchBlankPositionListener(new CustomGridView.OnTouchBlankPositionListener() {
            @Override
            public boolean onTouchBlankPosition() {
                if (mMemberGridAdapter.isDelBtnShow()) {
                    mMemberGridAdapter.setDelStatus(false);
                    mMemberGridAdapter.notifyDataSetChanged();
                }
                return false;
            }
        });

        mMemberGridAdapter.setDelButtonClickListener(new MemberGridAdapter.ClickDelButtonListener() {
            @Override
            public void onClick(MemberGridAdapter.MemberGridData memberGridData) {
                // Casts the holder's context to Activity, so the holder must be created with an
                // Activity context or a tap on a delete button throws ClassCastException.
                Activity activity = (Activity) mContext;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });

        mMoreMemberText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private boolean isRealMemberCountMoreThanMAX() {

        // Counts every adapter entry, which may include the add and delete button entries as well
        // as members.
        return mMemberGridAdapter.getCount() > 10;
    }

    @Override
    public void setUpSkin() {
        super.setUpSkin();
        dynamicAddView(itemView, "background", R.color.color_main_bg);
        dynamicAddView(mGridView, "background", R.color.color_main_bg);

        dynamicAddView(mMoreMemberText, "textColor", R.color.color_maintext);
        dynamicAddView(mMoreMemberText, "background", R.color.color_sub_bg);
    }
}
