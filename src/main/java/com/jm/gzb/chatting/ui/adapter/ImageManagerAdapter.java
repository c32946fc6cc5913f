/*
 * Shows a chat's image and video messages as a four-column grid for a file manager screen, with
 * date header rows and blank cells mixed in. Each FileWrapper in the list picks its own row type:
 * a wrapper that carries a message becomes an image or video cell, one that shows a time becomes a
 * full-width header, and any other becomes a blank cell. The lazily built GridLayoutManager asks
 * the adapter for these same types to size each cell. Each image holder shares the
 * ChattingFilePresenter given to the adapter, which handles online preview and item selection when
 * cells are tapped.
 */
package com.jm.gzb.chatting.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestOptions;
import com.jm.gzb.R;
import com.jm.gzb.chatting.presenter.ChattingFilePresenter;
import com.jm.gzb.chatting.ui.activity.ImageViewerActivity;
import com.jm.gzb.chatting.ui.activity.VideoViewerActivity;
import com.jm.gzb.chatting.ui.model.FileWrapper;
import com.jm.gzb.skin.base.SkinBaseRecyclerViewHolder;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.gzb.utils.glide.GlideUrlNoCacheToken;
import com.jm.toolkit.manager.message.entity.BaseMessage;
import com.jm.toolkit.manager.message.entity.ImageMessage;
import com.jm.toolkit.manager.message.entity.VideoMessage;
import com.jm.voiptoolkit.JMVoIPToolkit;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Image Manager Adapter
 *
 */
public class ImageManagerAdapter extends RecyclerView.Adapter<SkinBaseRecyclerViewHolder<FileWrapper>>{

    /**
     * Used only to build the grid layout manager.
     */
    private Context mContext;
    private GridLayoutManager mGridLayoutManager;
    /**
     * Handed to every image holder; it decides online preview and accepts or refuses selections.
     */
    private ChattingFilePresenter mChattingFilePresenter;
    /**
     * One wrapper per grid cell, in display order; setImageWrappers replaces the whole list.
     */
    private List<FileWrapper> imageWrappers = new ArrayList<>();

    /** time item ,display time */
    private final int TIME_ITEM = 0;
    /** blank item, put of blank*/
    private final int BLANK_ITEM = 1;
    /** normal item ,display image or video*/
    private final int NORMAL_ITEM = 2;


    public ImageManagerAdapter(Context context ,ChattingFilePresenter filePresenter) {
        this.mContext = context;
        this.mChattingFilePresenter = filePresenter;
    }

    /**
     * Keeps the caller's list itself rather than a copy, then redraws every cell.
     */
    public void setImageWrappers(List<FileWrapper> imageWrappers) {
        this.imageWrappers = imageWrappers;
        notifyDataSetChanged();
    }

    /**
     * Built on first call and reused afterwards, so the span lookup is attached only once.
     */
    public GridLayoutManager getGridLayoutManager() {
        if (mGridLayoutManager == null) {
            final int spanCount = 4;
            mGridLayoutManager = new GridLayoutManager(mContext, spanCount);
            mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Span size follows the same view type that picks the holder, so a header and
                    // its layout always agree.
                    int viewType = getItemViewType(position);
                    switch (viewType) {
                        // A time header fills all 4 columns, which forces each date group to start
                        // on a new row.
                        case TIME_ITEM:
                            return spanCount;
                        case NORMAL_ITEM:
                        case BLANK_ITEM:
                            return 1;
                    }
                    // Reached only for a type outside the three known ones.
                    return 1;
                }
            });
        }
        return mGridLayoutManager;
    }


    @NonNull
    @Override
    public SkinBaseRecyclerViewHolder<FileWrapper> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each view type maps to its holder; the presenter goes only to image cells, the only ones
        // that react to taps.
        switch (viewType) {
            case TIME_ITEM:
                return TimeViewHolder.from(parent);
            case BLANK_ITEM:
                return BlankViewHolder.from(parent);
            case NORMAL_ITEM:
                return ImageViewHolder.from(parent ,mChattingFilePresenter);
        }
        // An unknown type falls back to an empty blank cell.
        return BlankViewHolder.from(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull SkinBaseRecyclerViewHolder<FileWrapper> holder, int position) {
        // Each holder binds its own wrapper; this adapter does no view work itself.
        holder.onBindViewHolder(imageWrappers.get(position), position);
    }

    @Override
    public int getItemViewType(int position) {
        // The message is checked first, so a wrapper with both a message and showTime set becomes
        // an image cell, not a header.
        FileWrapper fileWrapper = imageWrappers.get(position);
        if (fileWrapper != null) {
            if (fileWrapper.getBaseMessage() != null) {
                return NORMAL_ITEM;
            } else if (fileWrapper.isShowTime()) {
                return TIME_ITEM;
            } else {
                return BLANK_ITEM;
            }
        }
        // A null wrapper gets the superclass default of 0, the same value as TIME_ITEM, so it is
        // given a time holder, which ignores null data.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return imageWrappers.size();
    }

    /**
     * Blank View Holder
     */
    private static class BlankViewHolder extends SkinBaseRecyclerViewHolder<FileWrapper> {
        public BlankViewHolder(View itemView) {
            super(itemView);
            setUpSkin();
        }

        /**
         * Inflates the blank cell layout without attaching it, as RecyclerView requires.
         */
        static BlankViewHolder from (ViewGroup parent){
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_file_manager_image_blank_item, parent , false);
            return new BlankViewHolder(itemView);
        }

        /**
         * Blank cells only fill spare grid positions and show nothing.
         */
        @Override
        public void onBindViewHolder(FileWrapper itemData, int position) {

        }

        @Override
        public void setUpSkin() {
            // Registers the background so a skin change recolours this cell.
            dynamicAddView(itemView,"background",R.color.color_sub_bg);
        }
    }

    /**
     * Image View Holder
     */
    private static class ImageViewHolder extends SkinBaseRecyclerViewHolder<FileWrapper> {

        ImageView image;
        CheckBox check_image_select;
        ImageView video_play;
        ChattingFilePresenter mChattingFilePresenter;

        public ImageViewHolder(View itemView, ChattingFilePresenter chattingFilePresenter) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            video_play = itemView.findViewById(R.id.video_play);
            check_image_select = itemView.findViewById(R.id.check_image_select);
            this.mChattingFilePresenter = chattingFilePresenter;
            setUpSkin();
        }

        static ImageViewHolder from (ViewGroup parent , ChattingFilePresenter chattingFilePresenter){
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_file_manager_image_item, parent , false);
            return new ImageViewHolder(inflate ,chattingFilePresenter);
        }

        @Override
        public void onBindViewHolder(FileWrapper itemData, int position) {
            // Cells without a message are left exactly as they were last bound.
            if (itemData != null && itemData.getBaseMessage() != null) {
                if (itemData.getBaseMessage() instanceof ImageMessage) {
                    // Holders are reused, so the play overlay must be hidden again here after it
                    // was shown for a video.
                    video_play.setVisibility(View.GONE);
                    ImageMessage imageMessage = (ImageMessage) itemData.getBaseMessage();
                    // Asks the server for the small thumbnail through a query parameter on the
                    // image URL.
                    GlideUrl glideUrl = new GlideUrlNoCacheToken.Builder()
                            .url(imageMessage.getUrl())
                            .appendQueryParameter("thumbnail", "small")
                            .build();
                    Glide.with(image).load(glideUrl).apply(new RequestOptions()
                            .placeholder(R.drawable.gzb_default_image)).into(image);
                    // The listener is set again on every bind so a reused holder never opens the
                    // item it showed before.
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // When online preview is enabled it takes over and the local viewer is
                            // not opened.
                            if (mChattingFilePresenter.isOnlinePreviewEnable()) {
                                mChattingFilePresenter.openOnlinePreview(itemData);
                                return;
                            }
                            // The viewer is opened by session and message id and loads the images
                            // itself.
                            ImageViewerActivity.showMessageImages(v.getContext(), itemData.getBaseMessage().getSession(), itemData.getBaseMessage().getId());
                        }
                    });

                }
                else if (itemData.getBaseMessage() instanceof VideoMessage) {
                    video_play.setVisibility(View.VISIBLE);
                    VideoMessage videoMessage = (VideoMessage) itemData.getBaseMessage();
                    Glide.with(image).load(videoMessage.getThumbnailUrl()).apply(new RequestOptions()
                            .placeholder(R.drawable.gzb_default_image)).into(image);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // check sip status
                            if (JMVoIPToolkit.instance()
                                    .getSipCallManager()
                                    .isBusy()) {
                                // While the SIP call manager reports a call in progress, playback
                                // is refused with a long toast.
                                GzbToastUtils.show(v.getContext(),R.string.qx_callisbusy_tryitlater,Toast.LENGTH_LONG);
                                return;
                            }

                            // The message is read again at click time rather than reusing the
                            // bound cast.
                            BaseMessage imMessage = itemData.getBaseMessage();
                            if (imMessage instanceof VideoMessage) {
                                // 视频消息
                                String path = ((VideoMessage) imMessage).getPath();
                                File file = new File(path);
                                // The local file path is passed only when result is 0, process is
                                // 3 and the file exists; otherwise the viewer gets an empty path
                                // and must work from the file id.
                                if (((VideoMessage) imMessage).getResult() == 0 && ((VideoMessage) imMessage).getProcess() == 3 && file.exists()) {
                                    VideoViewerActivity.startActivity(v.getContext(), ((VideoMessage) imMessage).getPath(), "", "", imMessage.getId(), ((VideoMessage) imMessage).getFileId(), false);
                                } else {
                                    VideoViewerActivity.startActivity(v.getContext(), "", "", "", imMessage.getId(), ((VideoMessage) imMessage).getFileId(), false);
                                }
                            }
                        }
                    });

                }
                // 选中状态指示器初始化
                if (itemData.getSelectedDrawable() != null) {
                    // A selected drawable on the wrapper is what marks the item as chosen; without
                    // one the default check box look is restored.
                    check_image_select.setButtonDrawable(itemData.getSelectedDrawable());
                    check_image_select.setChecked(true);
                } else {
                    check_image_select.setButtonDrawable(R.drawable.gzb_file_checkbox_bg);
                    check_image_select.setChecked(false);
                }
                // A CheckBox flips its own state before onClick runs, so isChecked here already
                // holds the new state the user asked for.
                check_image_select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (check_image_select.isChecked()) {
                            // The presenter may refuse a selection; the box is then unticked so it
                            // matches the presenter.
                            boolean result = mChattingFilePresenter.selectItem(itemData);
                            if (!result) {
                                //选中失败
                                check_image_select.setChecked(false);
                            }
                        } else {
                            // Unticking always goes to the presenter, which keeps the selection
                            // list.
                            mChattingFilePresenter.unSelectItem(itemData);
                        }
                    }
                });
            }
        }

        @Override
        public void setUpSkin() {
            // Same background registration as the other cell types.
            dynamicAddView(itemView,"background",R.color.color_sub_bg);
        }
    }

    /**
     * Time View Holder
     */
    private static class TimeViewHolder extends SkinBaseRecyclerViewHolder<FileWrapper> {

        TextView tv_time;

        public TimeViewHolder(View itemView) {
            super(itemView);
            tv_time = itemView.findViewById(R.id.tv_time);
            setUpSkin();
        }

        static TimeViewHolder from( ViewGroup parent){
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_file_manager_image_time_item, parent, false);
            return new TimeViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(FileWrapper itemData, int position) {
            if (itemData != null) {
                // The header shows only the wrapper's time text; a null wrapper leaves the last
                // text in place.
                tv_time.setText(itemData.getTime());
            }
        }

        @Override
        public void setUpSkin() {
            dynamicAddView(itemView,"background",R.color.color_sub_bg);
            // The time text colour follows the skin as well as the background.
            dynamicAddView(tv_time,"textColor",R.color.color_subtext);
        }
    }

}
