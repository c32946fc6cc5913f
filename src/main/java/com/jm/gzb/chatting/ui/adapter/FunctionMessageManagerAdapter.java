/*
 * Shows function messages, each with a title, a picture and a URL, in a RecyclerView and opens the
 * message URL when a row is tapped. The adapter holds the list given to setFunctionMessageWrappers
 * and passes each wrapper to a FunctionMessageViewItemHolder. The holder fills in the title,
 * picture, date, time header and description text. Null items and items whose message is not a
 * FunctionMessage are skipped by the holder.
 */
package com.jm.gzb.chatting.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jm.gzb.R;
import com.jm.gzb.chatting.ui.model.FunctionMessageWrapper;
import com.jm.gzb.chatting.ui.view.NumberProgressBar;
import com.jm.gzb.skin.base.SkinBaseRecyclerViewHolder;
import com.jm.gzb.utils.OpenUrlUtils;
import com.jm.gzb.utils.glide.GlideUtils;
import com.jm.toolkit.manager.message.entity.FunctionMessage;

import java.util.ArrayList;
import java.util.List;

public class FunctionMessageManagerAdapter extends RecyclerView.Adapter<SkinBaseRecyclerViewHolder<FunctionMessageWrapper>> {
    /**
     * Empty until setFunctionMessageWrappers is called; after that it is the caller's list object
     * itself.
     */
    private List<FunctionMessageWrapper> functionMessageWrappers = new ArrayList<>();
    private LinearLayoutManager mLinearLayoutManager;
    private Context mContext;


    public FunctionMessageManagerAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces the list and redraws all rows.
     */
    public void setFunctionMessageWrappers(List<FunctionMessageWrapper> functionMessageWrappers) {
        this.functionMessageWrappers = functionMessageWrappers;
        notifyDataSetChanged();
    }

    /**
     * Built once and cached, so each call returns the same manager; a LayoutManager can be
     * attached to only one RecyclerView at a time.
     */
    public LinearLayoutManager getLayoutManager() {
        if(mLinearLayoutManager == null) {
            mLinearLayoutManager = new LinearLayoutManager(mContext);
        }
        return mLinearLayoutManager;
    }

    @Override
    public SkinBaseRecyclerViewHolder<FunctionMessageWrapper> onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, whatever the viewType.
        return FunctionMessageViewItemHolder.from(mContext);
    }

    @Override
    public void onBindViewHolder(SkinBaseRecyclerViewHolder<FunctionMessageWrapper> holder, int position) {
        holder.onBindViewHolder(functionMessageWrappers.get(position), position);
    }

    @Override
    public int getItemCount() {
        return functionMessageWrappers.size();
    }

    private static class FunctionMessageViewItemHolder extends SkinBaseRecyclerViewHolder<FunctionMessageWrapper> {
        private String TAG = FunctionMessageViewItemHolder.class.getSimpleName();

        RelativeLayout rl_time;
        TextView tv_time;
        TextView txt_filename;
        TextView txt_participant_name;
        TextView txt_date;
        ImageView img_file_icon;
        ImageView file_status_icon;
        CheckBox check_file_select;
        NumberProgressBar progress_number;

        public FunctionMessageViewItemHolder(View itemView) {
            super(itemView);
            rl_time = itemView.findViewById(R.id.rl_time);
            tv_time = itemView.findViewById(R.id.tv_time);
            txt_filename = itemView.findViewById(R.id.txt_filename);
            txt_participant_name =  itemView.findViewById(R.id.txt_participant_name);
            txt_date = itemView.findViewById(R.id.txt_date);
            img_file_icon = itemView.findViewById(R.id.img_file_icon);
            file_status_icon = itemView.findViewById(R.id.file_status_icon);
            check_file_select = itemView.findViewById(R.id.check_file_select);
            progress_number = itemView.findViewById(R.id.progress_number);
            // Must come after the lookups, since setUpSkin passes these fields to dynamicAddView.
            setUpSkin();
        }
        @Override
        public void setUpSkin() {
            dynamicAddView(itemView,"background",R.drawable.skin_selector_listview_item_bg_color);
            dynamicAddView(txt_filename, "textColor", R.color.color_maintext);
            dynamicAddView(txt_participant_name, "textColor", R.color.color_subtext);
            dynamicAddView(txt_date, "textColor", R.color.color_subtext);
            dynamicAddView(tv_time, "textColor", R.color.color_subtext);
        }

        public static FunctionMessageViewItemHolder from(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_function_message_manager_item, null);
            return new FunctionMessageViewItemHolder(view);
        }

        @Override
        public void onBindViewHolder(FunctionMessageWrapper itemData, int position) {
            // Skipped items return before any view is set, so the reused row keeps what it was
            // last bound to.
            if(itemData == null) return;
            if(!(itemData.getBaseMessage() instanceof FunctionMessage)) return;
            final FunctionMessage message = (FunctionMessage) itemData.getBaseMessage();
            txt_filename.setText(message.getTitle());
            // Loads the message picture URL into the icon, passing icon_default_link as the
            // default resource.
            GlideUtils.loadSmallImage(itemView.getContext(),message.getPicUrl(),img_file_icon , false,R.drawable.icon_default_link);
            // Set to empty rather than skipped so a reused row drops an earlier date.
            if (!TextUtils.isEmpty(itemData.getItemTime())){
                txt_date.setText(itemData.getItemTime());
            } else {
                txt_date.setText("");
            }
            // rl_time is shown or hidden on each bind because holders are reused.
            if (itemData.isShowTime()) {
                rl_time.setVisibility(View.VISIBLE);
                tv_time.setText(itemData.getTime());
            } else {
                rl_time.setVisibility(View.GONE);
            }
            txt_participant_name.setText(itemData.getDesc());
            // A new listener per bind captures this message, so a reused row opens the URL of the
            // item it now shows; the true flag is passed straight to OpenUrlUtils.openUrl.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OpenUrlUtils.openUrl(itemView.getContext(),message.getUrl() , true);
                }
            });
        }



    }
}
