/*
 * Binds a sent image chat row: it sets the outgoing bubble mask, shows a default image, hands the
 * sending state to the base class, then loads the thumbnail from the local file or the remote URL.
 * An optional ProgressInfo attached to the wrapper drives a percentage label over the image.
 * Clicks follow the same path as received images, to the presenter's online preview or to
 * ImageViewerActivity, and long presses go to the presenter. The private constructor means
 * instances come from the static from method.
 */
package com.jm.gzb.chatting.ui.adapter.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jm.gzb.R;
import com.jm.gzb.chatting.presenter.ChattingPresenter;
import com.jm.gzb.chatting.ui.activity.ImageViewerActivity;
import com.jm.gzb.chatting.ui.model.MessageWrapper;
import com.jm.gzb.chatting.ui.model.ProgressInfo;
import com.jm.gzb.chatting.ui.view.MaskImageView;
import com.jm.gzb.utils.BitmapUtils;
import com.jm.gzb.utils.FileUtils;
import com.jm.toolkit.manager.message.entity.BaseMessage;
import com.jm.toolkit.manager.message.entity.ImageMessage;

public class ImageSendViewHolder extends BaseChattingSendViewHolder {
    private CheckBox multi_selected;
    private MaskImageView progress_view;
    private ProgressBar progress_bar;
    private ImageView fail_view;
    private TextView tv_progress;

    private ImageSendViewHolder(View itemView, ChattingPresenter chattingPresenter) {
        super(itemView, chattingPresenter);
        // Besides its own views, the constructor assigns several fields declared in the base class
        // from this layout.
        v_line_left = itemView.findViewById(R.id.v_line_left);
        v_line_right = itemView.findViewById(R.id.v_line_right);
        tv_today_msg_tips = itemView.findViewById(R.id.tv_today_msg_tips);
        tv_time = itemView.findViewById(R.id.tv_time);
        multi_selected = itemView.findViewById(R.id.multi_selected);
        progress_view = itemView.findViewById(R.id.progress_view);
        tv_unread = itemView.findViewById(R.id.tv_unread);
        progress_bar = itemView.findViewById(R.id.progress_bar);
        fail_view = itemView.findViewById(R.id.fail_view);
        tv_progress = itemView.findViewById(R.id.tv_progress);
    }

    public static ImageSendViewHolder from(@NonNull Context context, ChattingPresenter chattingPresenter) {
        View view = LayoutInflater.from(context).
                inflate(R.layout.adapter_chatting_send_image_item, null);
        return new ImageSendViewHolder(view, chattingPresenter);
    }

    @Override
    public void onBindViewHolder(final MessageWrapper itemData, int position) {
        super.onBindViewHolder(itemData, position);
        if (itemData != null) {
            BaseMessage message = itemData.getMessage();
            Bitmap mask = BitmapFactory.decodeResource(progress_view.getResources(), R.drawable.gzb_chatto_bg_n);
            if (message instanceof ImageMessage) {
                progress_view.setMaskBitmap(mask);
                // The default image is set before any thumbnail load, replacing whatever bitmap
                // the recycled view held from its previous message.
                progress_view.setImageBitmap(BitmapUtils.getDefaultImage(progress_view.getContext()));
                processState(itemData, message, tv_unread, fail_view, progress_bar);
                ImageMessage imageMessage = (ImageMessage) message;
                // Unlike the received row, the file loader is chosen by FileUtils.isFileExist on
                // the thumbnail path rather than by a non-empty check; otherwise the image URL is
                // used.
                if (FileUtils.isFileExist(imageMessage.getThumbnailPath())) {
                    loadThumbnailByFile(imageMessage.getWidth(), imageMessage.getHeight(),
                            mMinThumbnailSize, mMaxThumbnailSize, imageMessage.getThumbnailPath(), progress_view);
                } else {
                    loadThumbnailByUrl(imageMessage.getWidth(), imageMessage.getHeight(),
                            mMinThumbnailSize, mMaxThumbnailSize, imageMessage.getUrl(), progress_view);
                }
                progress_view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mChattingPresenter.handleMessageLongClick(itemData.getMessage());
                        return true;
                    }
                });
            }
            // The label is driven by the wrapper's extra object: an unfinished ProgressInfo shows
            // a percentage, while a finished one, a null or any other object hides the label with
            // INVISIBLE, so it keeps its space in the layout.
            if (itemData.getObj() != null && itemData.getObj() instanceof ProgressInfo) {
                ProgressInfo info = ((ProgressInfo) itemData.getObj());
                if (((ProgressInfo) itemData.getObj()).isFinish()) {
                    tv_progress.setVisibility(View.INVISIBLE);
                } else {
                    tv_progress.setVisibility(View.VISIBLE);
                    // Computed in float, then truncated toward zero: progress 2 of max 3 gives
                    // 66.66, shown as 66%; progress equal to max gives 100%.
                    int mPercent = (int) (info.getProgress() * 100.f / info.getMax());
                    String percentStr = String.valueOf(mPercent) + "%";
                    tv_progress.setText(percentStr);
                }
            } else {
                tv_progress.setVisibility(View.INVISIBLE);
            }

            // Set even when the message is not an ImageMessage; the online preview gets the whole
            // wrapper, and the viewer gets the session and message id.
            progress_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mChattingPresenter.isOnlinePreviewEnable()) {
                        mChattingPresenter.openOnlinePreview(itemData);
                    } else {
                        ImageViewerActivity.showMessageImages(v.getContext(), itemData.getMessage().getSession(), itemData.getMessage().getId());
                    }
                }
            });
        }
    }
}
