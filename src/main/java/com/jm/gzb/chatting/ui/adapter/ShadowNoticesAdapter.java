/*
 * Lists shadow notices as a vertical column of skinned rows, each with an icon, the alert text and
 * a right arrow, and passes taps to an optional listener. setShadowNotices swaps in a new list and
 * redraws, but a null list is ignored and the previous notices stay. Each holder receives the
 * click listener when it is created, so the listener should be set before the RecyclerView first
 * creates rows; one set later reaches only holders made after it. getLinearLayoutManager supplies
 * a cached vertical manager for the caller to attach.
 */
package com.jm.gzb.chatting.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jm.gzb.R;
import com.jm.gzb.skin.base.SkinBaseRecyclerViewHolder;
import com.jm.gzb.skin.loader.SkinManager;
import com.jm.gzb.utils.LanguageUtils;
import com.jm.gzb.utils.glide.GlideUtils;
import com.jm.toolkit.manager.notice.entity.ShadowNotice;

import java.util.ArrayList;
import java.util.List;

public class ShadowNoticesAdapter extends RecyclerView.Adapter<SkinBaseRecyclerViewHolder<ShadowNotice>>{

    /**
     * Starts as an empty list rather than null, so counting and binding need no null check.
     * setShadowNotices replaces it by reference.
     */
    private List<ShadowNotice> shadowNotices = new ArrayList<>();
    private LinearLayoutManager linearLayoutManager;
    private OnShadowNoticeItemClickListener itemClickListener;

    public void setShadowNotices(List<ShadowNotice> shadowNotices) {
        if(shadowNotices != null){
            this.shadowNotices = shadowNotices;
            notifyDataSetChanged();
        }
    }

    public void setItemClickListener(OnShadowNoticeItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * The context is used only on the first call. Later calls return the cached manager whatever
     * context they pass.
     */
    public LinearLayoutManager getLinearLayoutManager(Context context) {
        if(linearLayoutManager == null){
            linearLayoutManager = new LinearLayoutManager(context);
        }
        return linearLayoutManager;
    }

    @NonNull
    @Override
    public SkinBaseRecyclerViewHolder<ShadowNotice> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses the parent's context, so inflation picks up the RecyclerView's theme.
        return ItemViewHolder.from(parent.getContext(), itemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull SkinBaseRecyclerViewHolder<ShadowNotice> holder, int position) {
        holder.onBindViewHolder(shadowNotices.get(position), position);
    }

    @Override
    public int getItemCount() {
        return shadowNotices.size();
    }

    public interface OnShadowNoticeItemClickListener{
        void onItemClick(ShadowNotice shadowNotice);
    }

    private static class ItemViewHolder extends SkinBaseRecyclerViewHolder<ShadowNotice>{

        private OnShadowNoticeItemClickListener itemClickListener;
        private ImageView iv_icon;
        private ImageView iv_right_arrow;
        private TextView tv_content;
        private View v_line;

        public ItemViewHolder(@NonNull View itemView, OnShadowNoticeItemClickListener clickListener) {
            super(itemView);
            this.iv_icon = itemView.findViewById(R.id.iv_icon);
            this.iv_right_arrow = itemView.findViewById(R.id.iv_right_arrow);
            this.tv_content = itemView.findViewById(R.id.tv_content);
            this.v_line = itemView.findViewById(R.id.v_line);
            this.itemClickListener = clickListener;
            setUpSkin();
        }

        static ItemViewHolder from(Context context, OnShadowNoticeItemClickListener clickListener){
            // Inflated with no parent, so the layout width and height declared on the layout's
            // root are not applied.
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_shadow_notice_item, null);
            return new ItemViewHolder(view, clickListener);
        }

        @Override
        public void setUpSkin() {
            // Calls super first, then registers skin colours for the text, the divider line and
            // the row background.
            super.setUpSkin();
            dynamicAddView(tv_content, "textColor", R.color.color_tip_text);
            dynamicAddView(v_line, "background", R.color.color_sub);
            dynamicAddView(itemView, "background", R.color.color_tip_bar);

            // The arrow is tinted directly with the skin's current tip-text colour once, when the
            // holder is built, and is not re-tinted on later binds.
            DrawableCompat.setTint(iv_right_arrow.getDrawable(),SkinManager.getInstance().getColor(R.color.color_tip_text));
        }

        @Override
        public void onBindViewHolder(ShadowNotice shadowNotice, int position) {
            super.onBindViewHolder(shadowNotice, position);
            // The notice's fields are read without null checks, so every entry in the list must be
            // non-null.
            GlideUtils.loadSmallImage(itemView.getContext(), shadowNotice.getIconUrl(), iv_icon, false, 0);
            // LanguageUtils picks one of the three alert variants using the item's context.
            tv_content.setText(LanguageUtils.getMatchedLanguageText(itemView.getContext(), shadowNotice.getAlertCn(),
                    shadowNotice.getAlertEn(), shadowNotice.getAlertTw()));
            // Set again on every bind so a tap reports the notice this row currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemClickListener != null){
                        itemClickListener.onItemClick(shadowNotice);
                    }
                }
            });
        }
    }

}
