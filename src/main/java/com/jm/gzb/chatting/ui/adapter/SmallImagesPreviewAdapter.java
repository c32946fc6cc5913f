/*
 * Shows a horizontal strip of image thumbnails from a list of URLs, highlights the one equal to
 * the current big preview, and reports taps with the tapped URL. setPreviewList replaces the list
 * and, if no big preview is chosen yet, selects the first URL. setCurrentBigPreviewImage changes
 * the highlight but does not redraw, so the caller must notify the adapter afterwards. Binding
 * computes side margins per position, so the first and last thumbnails sit 15dp from the ends of
 * the strip and neighbouring thumbnails are 7.5dp + 7.5dp = 15dp apart.
 */
package com.jm.gzb.chatting.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jm.gzb.R;
import com.jm.gzb.utils.DensityUtils;

import java.util.ArrayList;

public class SmallImagesPreviewAdapter extends RecyclerView.Adapter {
    /**
     * Replaced by reference in setPreviewList, not copied.
     */
    private ArrayList<String> mPreviewList = new ArrayList<>();
    /**
     * Compared with each URL using TextUtils.equals, so null highlights nothing. If the same URL
     * appears twice, every copy of it is highlighted.
     */
    private String currentBigPreviewImage = null;
    private LinearLayoutManager linearLayoutManager;
    private Context mContext;
    private onItemClickListener onItemClickListener;

    public SmallImagesPreviewAdapter(Context context){
        this.mContext = context;
    }

    public void setPreviewList(ArrayList<String> previewList){
        this.mPreviewList = previewList;
        notifyDataSetChanged();
        // This runs before any layout pass binds the rows, so the first bind already highlights
        // the first image. A selection made earlier is kept even if that URL is not in the new
        // list.
        if(TextUtils.isEmpty(currentBigPreviewImage) && mPreviewList.size() > 0){
            currentBigPreviewImage = previewList.get(0);
        }
    }

    public void setCurrentBigPreviewImage(String currentBigPreviewImage) {
        this.currentBigPreviewImage = currentBigPreviewImage;
    }

    public LinearLayoutManager getLinearLayoutManager() {
        if(linearLayoutManager == null){
            linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        }
        return linearLayoutManager;
    }

    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return ItemViewHolder.from(mContext, onItemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ItemViewHolder){
            String url = mPreviewList.get(position);
            int startMargin;
            // Example with three images: position 0 gets 15dp at the start and 7.5dp at the end,
            // position 1 gets 7.5dp on both sides, and position 2 gets 7.5dp at the start and 15dp
            // at the end. A single image is both first and last, so it gets 15dp on both sides.
            if(position == 0){
                startMargin = DensityUtils.dip2px(mContext, 15);
            }else {
                startMargin = DensityUtils.dip2px(mContext, 7.5f);
            }
            int endMargin;
            if(position == getItemCount() - 1){
                endMargin = DensityUtils.dip2px(mContext, 15);
            }else {
                endMargin = DensityUtils.dip2px(mContext, 7.5f);
            }
            ((ItemViewHolder)holder).onBindViewHolder(url, TextUtils.equals(currentBigPreviewImage, url), startMargin, endMargin);
        }
    }

    @Override
    public int getItemCount() {
        return mPreviewList.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder{

        private onItemClickListener onItemClickListener;
        private ImageView iv_small_image;
        private View v_selected;

        static ItemViewHolder from(Context context, onItemClickListener onItemClickListener){
            // Inflated with no parent, so the layout width and height declared on the layout's
            // root are not applied.
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_small_img_preview_item, null);
            return new ItemViewHolder(view, onItemClickListener);
        }

        public ItemViewHolder(View itemView, onItemClickListener onItemClickListener) {
            super(itemView);
            this.iv_small_image = itemView.findViewById(R.id.iv_small_image);
            this.v_selected = itemView.findViewById(R.id.v_selected);
            this.onItemClickListener = onItemClickListener;
        }

        public void onBindViewHolder(String url, boolean showSelected, int startMargin, int endMargin){
            // Glide ties the request to the ImageView, and the default image shows until the URL
            // has loaded.
            Glide.with(iv_small_image).load(url)
                    .apply(new RequestOptions().placeholder(R.drawable.gzb_default_image)).into(iv_small_image);
            if(showSelected){
                v_selected.setVisibility(View.VISIBLE);
            }else {
                v_selected.setVisibility(View.GONE);
            }
            // This cast requires the thumbnail's parent in the item layout to be a
            // ConstraintLayout.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) iv_small_image.getLayoutParams();
            params.leftMargin = startMargin;
            params.rightMargin = endMargin;
            // Setting the params again makes the recycled view lay itself out with the new
            // margins.
            iv_small_image.setLayoutParams(params);

            // Set again on every bind so a tap reports the URL this row currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onItemClickListener != null){
                        onItemClickListener.onItemClick(url);
                    }
                }
            });
        }
    }

    public interface onItemClickListener{
        void onItemClick(String smallImage);
    }

}
