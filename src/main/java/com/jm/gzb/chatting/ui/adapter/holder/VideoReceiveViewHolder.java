/*
 * Binds an incoming video message row. The constructor finds the views, tints the bubble
 * background with the skin colour, and registers the participant name for skin text-colour
 * updates. On bind, the thumbnail is loaded from a local path when one exists and otherwise from a
 * URL, and the duration is formatted. A long press goes to the presenter, and the sender name is
 * shown for chat-room rows. A tap is blocked during a call, then opens online preview if the
 * presenter enables it, and otherwise opens VideoViewerActivity with either the local path or an
 * empty path.
 */
package com.jm.gzb.chatting.ui.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.drawable.DrawableCompat;

import com.jm.gzb.R;
import com.jm.gzb.chatting.presenter.ChattingPresenter;
import com.jm.gzb.chatting.ui.activity.VideoViewerActivity;
import com.jm.gzb.chatting.ui.model.MessageWrapper;
import com.jm.gzb.chatting.ui.view.CircleProgressBar;
import com.jm.gzb.skin.loader.SkinManager;
import com.jm.gzb.utils.DateUtils;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.gzb.utils.OrgTools.CompositeInfoController;
import com.jm.gzb.utils.OrgTools.TargetValue;
import com.jm.toolkit.manager.conversation.entity.IdType;
import com.jm.toolkit.manager.message.entity.BaseMessage;
import com.jm.toolkit.manager.message.entity.VideoMessage;

import java.io.File;

public class VideoReceiveViewHolder extends BaseChattingViewHolder {

    private TextView video_length;

    private TextView participant_name;

    private ImageView thumbnail_view;

    private ImageView video_play;

    private CircleProgressBar send_video_progressbar;

    private View video_framelayout;


    public VideoReceiveViewHolder(View itemView, ChattingPresenter chattingPresenter) {
        super(itemView, chattingPresenter);
        video_length = (TextView)itemView.findViewById(R.id.video_length);
        participant_name = (TextView)itemView.findViewById(R.id.participant_name);
        thumbnail_view = (ImageView) itemView.findViewById(R.id.thumbnail_view);
        video_play = (ImageView)itemView.findViewById(R.id.video_play);
        send_video_progressbar = (CircleProgressBar) itemView.findViewById(R.id.send_video_progressbar);
        video_framelayout = itemView.findViewById(R.id.video_framelayout);

        // The tint colour comes from SkinManager and is applied once, when the holder is created,
        // not on each bind.
        DrawableCompat.setTint(video_framelayout.getBackground(), SkinManager.getInstance().getColor(R.color.color_dialog_box_he));
        // Registers the name view with the base holder under the textColor attribute and the
        // subtext colour.
        dynamicAddView(participant_name, "textColor", R.color.color_subtext);
    }

    /**
     * Factory that inflates the received-video layout and builds the holder around it.
     */
    public static VideoReceiveViewHolder from(Context context, ChattingPresenter chattingPresenter){
        View view =  LayoutInflater.from(context).inflate(R.layout.adapter_chatting_receive_video_item, null);
        return new VideoReceiveViewHolder(view, chattingPresenter);
    }


    @Override
    public void onBindViewHolder(final MessageWrapper itemData, int position) {
        super.onBindViewHolder(itemData, position);
        if (itemData != null) {
            final BaseMessage message = itemData.getMessage();
            if (message instanceof VideoMessage) {
                VideoMessage videoMessage = (VideoMessage) message;
                // A non-empty local thumbnail path wins. Only when it is empty is the remote URL
                // used, and both loads use the same size bounds.
                if(!TextUtils.isEmpty(videoMessage.getThumbnailPath())){
                    loadThumbnailByFile(videoMessage.getThumbnailWidth(), videoMessage.getThumbnailHeight(), mMinThumbnailSize, mMaxThumbnailSize, videoMessage.getThumbnailPath(), thumbnail_view);
                }else{
                    loadThumbnailByUrl(videoMessage.getThumbnailWidth(), videoMessage.getThumbnailHeight(), mMinThumbnailSize, mMaxThumbnailSize, videoMessage.getThumbnailUrl(), thumbnail_view);
                }
                // The displayed duration is the message length passed through
                // DateUtils.formatTimes.
                video_length.setText(DateUtils.formatTimes(((VideoMessage) message).getLength()));
                video_framelayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mChattingPresenter.handleMessageLongClick(itemData.getMessage());
                        return true;
                    }
                });
                // The name is shown only for session type CHAT_ROOM rows that show an avatar.
                // Otherwise it is GONE, so a recycled holder does not keep the previous sender's
                // name.
                if(mChattingPresenter.getSessionIdType() == IdType.CHAT_ROOM && itemData.isShowAvatar()){
                    participant_name.setVisibility(View.VISIBLE);
                    CompositeInfoController.getInstance().fitView(itemView.getContext(), message.getSender(), participant_name, TargetValue.VCARD_NAME);
                }else{
                    participant_name.setVisibility(View.GONE);
                }
            }
            // This click listener is attached for any non-null wrapper, even one whose message is
            // not a VideoMessage.
            video_framelayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While a call is active, the tap only shows a long toast and opens nothing.
                    if (mChattingPresenter.isOnCall()) {
                        GzbToastUtils.show(v.getContext(), R.string.qx_callisbusy_tryitlater, Toast.LENGTH_LONG);
                        return;
                    }
                    if (mChattingPresenter.isOnlinePreviewEnable()) {
                        mChattingPresenter.openOnlinePreview(itemData);
                    } else {
                        // The message is read again from the wrapper at click time, so the tap
                        // uses whatever message the wrapper holds at that moment.
                        BaseMessage message = itemData.getMessage();
                        if (message instanceof VideoMessage) {
                            String path = ((VideoMessage) message).getPath();
                            File file = new File(path);
                            // The local file is used only if it exists and its byte length equals
                            // the message size. For example, a partial 524288-byte file for a
                            // 1048576-byte video fails the check, so the viewer gets an empty path
                            // plus the message id and file id.
                            if (file.exists() && file.length() == ((VideoMessage) message).getSize()) {
                                VideoViewerActivity.startActivity(v.getContext(),
                                        ((VideoMessage) message).getPath(),
                                        "",
                                        "",
                                        message.getId(),
                                        ((VideoMessage) message).getFileId(),
                                        false);
                            } else {
                                VideoViewerActivity.startActivity(v.getContext(),
                                        "",
                                        "",
                                        "",
                                        message.getId(),
                                        ((VideoMessage) message).getFileId(),
                                        false);
                            }
                        }
                    }
                }
            });
        }
    }
}
