/*
 * Displays contact search results in a RecyclerView and reports taps on them. updateData replaces
 * the backing list without notifying, so the caller must trigger a redraw. Each ItemViewHolder
 * fills the avatar and name by id through CompositeInfoController for types 0 and 5. It then
 * switches between a title-plus-description layout and a centered title, depending on extra info,
 * and forwards clicks to OnItemClickListener.
 */
package com.jm.gzb.chatroom.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jm.gzb.R;
import com.jm.gzb.skin.base.SkinBaseRecyclerViewHolder;
import com.jm.gzb.utils.OrgTools.CompositeInfoController;
import com.jm.gzb.utils.OrgTools.TargetValue;
import com.jm.toolkit.manager.search.entity.SearchContactResult;

import java.util.ArrayList;
import java.util.List;

public class SearchChatRoomMemberResultAdapter extends RecyclerView.Adapter<SearchChatRoomMemberResultAdapter.ItemViewHolder> {


    private List<SearchContactResult> mData = new ArrayList<>();
    private Context mContext;
    private LinearLayoutManager mLinearLayoutManager;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(SearchContactResult searchContactResult);
    }

    public SearchChatRoomMemberResultAdapter(Context context, OnItemClickListener onItemClickListener) {
        mContext = context;
        mOnItemClickListener = onItemClickListener;

    }

    /**
     * Created lazily and then returned as the same instance, so it should be attached to only one
     * RecyclerView.
     */
    public LinearLayoutManager getLinearLayoutManager(){
        if (mLinearLayoutManager == null){
            mLinearLayoutManager = new LinearLayoutManager(mContext);
        }
        return mLinearLayoutManager;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; every row uses the same layout and shares the adapter's listener.
        return ItemViewHolder.from(mContext, mOnItemClickListener);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.onBindViewHolder(mData.get(position), position);
    }

    /**
     * Copies the elements, so later changes to the caller's list do not affect this adapter; a
     * null argument makes addAll throw.
     */
    public void updateData(List<SearchContactResult> searchContactResults) {
        mData.clear();
        mData.addAll(searchContactResults);
    }

    @Override
    public int getItemCount() {
        if (mData == null) {
            return 0;
        }
        return mData.size();
    }

    static class ItemViewHolder extends SkinBaseRecyclerViewHolder<SearchContactResult> {
        View mBaseLayout;
        ImageView iv_icon;
        TextView tv_title;
        TextView tv_center_title;
        TextView sub_title;
        TextView description_text;
        View v_line;
        OnItemClickListener mOnItemClickListener;

        public  ItemViewHolder(View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            mBaseLayout = itemView.findViewById(R.id.baseLayout);
            v_line = itemView.findViewById(R.id.v_line);
            iv_icon = (ImageView) itemView.findViewById(android.R.id.icon);
            tv_title = (TextView) itemView.findViewById(android.R.id.title);
            tv_center_title = (TextView) itemView.findViewById(R.id.tv_center_title);
            sub_title = (TextView) itemView.findViewById(R.id.sub_title);
            description_text = (TextView) itemView.findViewById(R.id.description_text);

            mOnItemClickListener = onItemClickListener;
            setUpSkin();
        }

        @Override
        public void setUpSkin() {
            super.setUpSkin();
            dynamicAddView(mBaseLayout, "background", R.color.color_main_bg);
            dynamicAddView(tv_title, "textColor", R.color.color_maintext);
            dynamicAddView(sub_title, "textColor", R.color.color_subtext);
            dynamicAddView(description_text, "textColor", R.color.color_subtext);
            dynamicAddView(v_line, "background", R.color.color_sub);
        }

        /**
         * Inflates without a parent, so the root's layout parameters from the XML are not applied.
         */
        static ItemViewHolder from(Context context, OnItemClickListener onItemClickListener) {
            View view = LayoutInflater.from(context).inflate(R.layout.list_item_search_result, null);
            return new ItemViewHolder(view, onItemClickListener);
        }

        @Override
        public void onBindViewHolder(final SearchContactResult searchContactResult, int position) {
            // A null result leaves the recycled row showing its previous content.
            if (searchContactResult!=null){
                int type = searchContactResult.getType();
                // Only types 0 and 5 load the avatar and both name views by id; other types leave
                // these views untouched.
                if (type == 0 || type == 5) {
                    CompositeInfoController.getInstance().fitView(itemView.getContext(), searchContactResult.getId(),iv_icon, TargetValue.VCARD_AVATAR_URL);
                    CompositeInfoController.getInstance().fitView(itemView.getContext(), searchContactResult.getId(),tv_title, TargetValue.VCARD_NAME);
                    CompositeInfoController.getInstance().fitView(itemView.getContext(), searchContactResult.getId(),tv_center_title, TargetValue.VCARD_NAME);
                }
                // With extra info, the title and description show and the centered title hides.
                // Without it, the pair is made INVISIBLE so the row keeps its height while the
                // centered title shows.
                if(!TextUtils.isEmpty(searchContactResult.getExtraInfo1())){
                    description_text.setText(searchContactResult.getExtraInfo1());
                    tv_title.setVisibility(View.VISIBLE);
                    description_text.setVisibility(View.VISIBLE);
                    tv_center_title.setVisibility(View.GONE);
                }else {
                    tv_title.setVisibility(View.INVISIBLE);
                    description_text.setVisibility(View.INVISIBLE);
                    tv_center_title.setVisibility(View.VISIBLE);
                }
                // The listener is rebound on every bind, so a tap always reports the result bound
                // last to this row.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(searchContactResult);
                        }
                    }
                });
            }
        }
    }
}
