/*
 * Binds an outgoing video message row whose widgets depend on a numeric send state. State 0 shows
 * the play icon and, when the wrapper asks for it, a read or unread label. For chat rooms that
 * label can be tapped to fetch an unread-list URL asynchronously and open it on the UI thread.
 * State 1 shows the progress bar, which is driven by a ProgressInfo stored in the wrapper's obj.
 * State 2 shows a fail icon that resends the message. Thumbnail loading, the long press and the
 * tap that opens preview or the viewer follow the same flow as the receive holder, with one extra
 * true argument passed to the viewer.
 */
package com.jm.gzb.chatting.ui.adapter.holder;

import android.content.Context;
import android.graphics.Color;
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
import com.jm.gzb.chatting.ui.model.ProgressInfo;
import com.jm.gzb.chatting.ui.view.CircleProgressBar;
import com.jm.gzb.skin.loader.SkinManager;
import com.jm.gzb.utils.DateUtils;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.gzb.utils.OpenUrlUtils;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.conversation.entity.IdType;
import com.jm.toolkit.manager.message.entity.BaseMessage;
import com.jm.toolkit.manager.message.entity.VideoMessage;

import java.io.File;

public class VideoSendViewHolder extends BaseChattingSendViewHolder {
    /**
     * The view fields are found once in the constructor and reused across binds; tv_unread comes
     * from the base send holder.
     */
    private ImageView thumbnail_view;

    private ImageView video_play;

    private CircleProgressBar send_video_progressbar;

    private TextView video_length;

    private ImageView fail_view;

    private ImageView cancel_view;

    private View fl_content;

    /**
     * Besides finding the views, the constructor tints the content background once with the skin
     * colour.
     */
    public VideoSendViewHolder(View itemView, ChattingPresenter chattingPresenter) {
        super(itemView, chattingPresenter);

        thumbnail_view = (ImageView) itemView.findViewById(R.id.thumbnail_view);
        video_play = (ImageView)itemView.findViewById(R.id.video_play);
        send_video_progressbar = (CircleProgressBar) itemView.findViewById(R.id.send_video_progressbar);
        video_length = (TextView)itemView.findViewById(R.id.video_length);
        fail_view = (ImageView) itemView.findViewById(R.id.fail_view);
        cancel_view = (ImageView) itemView.findViewById(R.id.cancel_view);
        fl_content = itemView.findViewById(R.id.fl_content);

        DrawableCompat.setTint(fl_content.getBackground(), SkinManager.getInstance().getColor(R.color.color_dialog_box_he));
    }

    /**
     * Factory that inflates the sent-video layout and builds the holder around it.
     */
    public static VideoSendViewHolder from(Context context, ChattingPresenter chattingPresenter){
        View view =  LayoutInflater.from(context).inflate(R.layout.adapter_chatting_send_video_item, null);
        return new VideoSendViewHolder(view,chattingPresenter);
    }

    @Override
    public void onBindViewHolder(final MessageWrapper itemData, int position) {
        super.onBindViewHolder(itemData, position);
        if (itemData != null) {
            // With no progress object in the wrapper, the bar is reset to 0 of 100, so a recycled
            // holder does not show another message's progress.
            if (itemData.getObj() == null) {
                send_video_progressbar.setMax(100);
                send_video_progressbar.setProgress(0);
            }
            final BaseMessage message = itemData.getMessage();
            if (message instanceof VideoMessage) {
                // The bar is hidden first; only the state 1 branch shows it again.
                send_video_progressbar.setVisibility(View.GONE);
                VideoMessage videoMessage = (VideoMessage) message;
                video_length.setText(DateUtils.formatTimes(videoMessage.getLength()));
                // Both listeners are cleared before the state branches, so only the branch for the
                // current state reattaches a handler.
                fail_view.setOnClickListener(null);
                cancel_view.setOnClickListener(null);
                // State 0 shows the play icon and hides the send-time widgets; its unread listener
                // is also cleared before the read tips are applied.
                if (message.getState() == 0) {
                    video_play.setVisibility(View.VISIBLE);
                    tv_unread.setVisibility(View.VISIBLE);
                    fail_view.setVisibility(View.GONE);
                    send_video_progressbar.setVisibility(View.GONE);
                    cancel_view.setVisibility(View.GONE);
                    tv_unread.setOnClickListener(null);

                    // Read tips appear only when the wrapper requests them; otherwise the label is
                    // GONE.
                    if (itemData.isNecessaryShowReadTips()) {
                        tv_unread.setVisibility(View.VISIBLE);
                        if (itemData.isRead()) {
                            // For a read message the label keeps its space as INVISIBLE while
                            // still holding the read text and gray colour.
                            tv_unread.setVisibility(View.INVISIBLE);
                            tv_unread.setText(R.string.message_log_read);
                            tv_unread.setTextColor(tv_unread.getResources().getColor(R.color.gray_7e7e7e));
                        } else {
                            // An unread count and the tap to the unread list exist only for session
                            // type CHAT_ROOM with a count above zero. All other unread cases show
                            // the plain unread text with no listener, since the listener was
                            // cleared above.
                            if(itemData.getSessionIdType() == IdType.CHAT_ROOM){
                                if(itemData.getUnReadCount() > 0){
                                    // The count is put into the unread-number format string; for
                                    // example, a count of 3 fills the placeholder with "3".
                                    tv_unread.setText(String.format(itemView.getResources().getString(R.string.message_log_unread_number), String.valueOf(itemData.getUnReadCount())));
                                    tv_unread.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Requests the unread-list URL for this message id
                                            // from the toolkit; the result arrives in the callback
                                            // below.
                                            JMToolkit.instance().getMessageManager().getMessageUnReadUrl(itemData.getMessage().getId(), new IJMCallback<String, JMResult>() {
                                                @Override
                                                public void onSuccess(final String result) {
                                                    // View.post runs the URL opening on the UI thread,
                                                    // whichever thread delivers the callback.
                                                    itemView.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Log.i(TAG,"getMessageUnReadUrl:" + result);
                                                            OpenUrlUtils.openUrl(itemView.getContext(), result, true);
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onError(JMResult error) {
                                                    // A failure is only logged; nothing is shown to the
                                                    // user.
                                                    Log.e(TAG,"getMessageUnReadUrl FAILED:" + error);
                                                }
                                            });
                                        }
                                    });
                                }else{
                                    tv_unread.setText(R.string.message_log_unread);
                                }
                            }else{
                                tv_unread.setText(R.string.message_log_unread);
                            }
                            // Every unread case, whether counted or plain, uses the same fixed
                            // colour.
                            tv_unread.setTextColor(Color.parseColor("#45B1FF"));
                        }
                    } else {
                        tv_unread.setVisibility(View.GONE);
                    }
                } else if (message.getState() == 1) {
                    tv_unread.setVisibility(View.GONE);
                    fail_view.setVisibility(View.GONE);
                    cancel_view.setVisibility(View.GONE);
                    send_video_progressbar.setVisibility(View.VISIBLE);
                    cancel_view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Cancelling is passed to the presenter with the message id.
                            mChattingPresenter.cancelSendFile(message.getId(), ((VideoMessage) message).getId());
                        }
                    });
                    if (itemData.getObj() != null && itemData.getObj() instanceof ProgressInfo) {
                        // A finished ProgressInfo hides the bar. Otherwise its max and progress
                        // are copied over, so max 100 with progress 40 shows the bar at 40
                        // percent.
                        if(((ProgressInfo) itemData.getObj()).isFinish()){
                            send_video_progressbar.setVisibility(View.GONE);
                        }else{
                            send_video_progressbar.setMax(((ProgressInfo) itemData.getObj()).getMax());
                            send_video_progressbar.setProgress(((ProgressInfo) itemData.getObj()).getProgress());
                        }
                    }
                } else if (message.getState() == 2) {
                    fail_view.setVisibility(View.VISIBLE);
                    fail_view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mChattingPresenter.resendMessage(message.getId());
                        }
                    });
                    tv_unread.setVisibility(View.GONE);
                    cancel_view.setVisibility(View.GONE);
                    send_video_progressbar.setVisibility(View.GONE);
                }
                // As in the receive holder, a non-empty local thumbnail path is used before the
                // remote URL.
                if(!TextUtils.isEmpty(videoMessage.getThumbnailPath())){
                    loadThumbnailByFile(videoMessage.getThumbnailWidth(), videoMessage.getThumbnailHeight(), mMinThumbnailSize, mMaxThumbnailSize, videoMessage.getThumbnailPath(), thumbnail_view);
                }else{
                    loadThumbnailByUrl(videoMessage.getThumbnailWidth(), videoMessage.getThumbnailHeight(), mMinThumbnailSize, mMaxThumbnailSize, videoMessage.getThumbnailUrl(), thumbnail_view);
                }
                // Returning true consumes the long press, so the tap handler below does not also
                // fire.
                fl_content.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mChattingPresenter.handleMessageLongClick(itemData.getMessage());
                        return true;
                    }
                });
                fl_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // While a call is active, the tap only shows a toast.
                        if (mChattingPresenter.isOnCall()) {
                            GzbToastUtils.show(v.getContext(), R.string.qx_callisbusy_tryitlater, Toast.LENGTH_LONG);
                            return;
                        }
                        if (mChattingPresenter.isOnlinePreviewEnable()) {
                            mChattingPresenter.openOnlinePreview(itemData);
                        } else {
                            BaseMessage message = itemData.getMessage();
                            if (message instanceof VideoMessage) {
                                File file = new File(((VideoMessage) message).getPath());
                                // A local path is passed only when the file exists and its length
                                // equals the message size; otherwise the viewer gets an empty path
                                // with the message id and file id.
                                if (file.exists() && file.length() == ((VideoMessage) message).getSize()) {
                                    // The call matches the receive holder's except for the extra
                                    // final true argument.
                                    VideoViewerActivity.startActivity(v.getContext(),
                                            ((VideoMessage) message).getPath(),
                                            "",
                                            "",
                                            message.getId(),
                                            ((VideoMessage) message).getFileId(),
                                            false,
                                            true);
                                } else {
                                    VideoViewerActivity.startActivity(v.getContext(),
                                            "",
                                            "",
                                            "",
                                            message.getId(),
                                            ((VideoMessage) message).getFileId(),
                                            false,
                                            true);
                                }
                            }
                        }
                    }
                });
            }
        }
    }
}
