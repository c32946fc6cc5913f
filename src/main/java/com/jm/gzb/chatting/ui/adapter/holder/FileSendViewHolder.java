/*
 * Binds a sent file message into one chat row: name, size, icon, expiry text, send state and a
 * progress bar driven by the wrapper's ProgressInfo. Each bind first clears the click listeners on
 * the balloon and action text. It then sets them according to online preview, whether a complete
 * local copy exists, and the message's result and process codes, which can swap in the
 * cancel-transfer or resend listener. processState from the base class handles the unread, failure
 * and spinner views. Listeners read mFileMessage when clicked, so they always act on the message
 * bound last.
 */
package com.jm.gzb.chatting.ui.adapter.holder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.jm.gzb.R;
import com.jm.gzb.chatting.presenter.ChattingPresenter;
import com.jm.gzb.chatting.ui.activity.FileDownloadManagerActivity;
import com.jm.gzb.chatting.ui.activity.PlayerActivity;
import com.jm.gzb.chatting.ui.activity.VideoViewerActivity;
import com.jm.gzb.chatting.ui.model.MessageWrapper;
import com.jm.gzb.chatting.ui.model.ProgressInfo;
import com.jm.gzb.chatting.ui.view.NumberProgressBar;
import com.jm.gzb.skin.loader.SkinManager;
import com.jm.gzb.utils.FileManageUtils;
import com.jm.gzb.utils.FileUtils;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.message.entity.BaseMessage;
import com.jm.toolkit.manager.message.entity.FileMessage;

import java.io.File;

/**
 * Row holder for outgoing files; the views are found once and reused, as the holder is rebound to
 * other messages.
 */
public class FileSendViewHolder extends BaseChattingSendViewHolder {

    /**
     * The message bound last; the resend and cancel listeners read it when clicked, not when they
     * are attached.
     */
    private FileMessage mFileMessage;
    private TextView file_name;
    private TextView file_expire_date;
    private TextView file_size;
    private TextView action_type;
    private ImageView file_icon;
    private NumberProgressBar custom_progress;
    private ProgressBar progress_bar;
    private ImageView fail_view;
    private LinearLayout balloon;
    private MessageWrapper messageWrapper;

    public FileSendViewHolder(View v, ChattingPresenter chattingPresenter) {
        super(v, chattingPresenter);
        file_name = (TextView) v.findViewById(R.id.file_name);
        file_expire_date = (TextView) v.findViewById(R.id.file_expire_date);
        file_size = (TextView) v.findViewById(R.id.file_size);
        action_type = (TextView) v.findViewById(R.id.action_type);
        file_icon = (ImageView) v.findViewById(R.id.file_icon);
        custom_progress = (NumberProgressBar) v.findViewById(R.id.custom_progress);
        custom_progress.setProgressBarRoundCornerRadius(v.getResources().getDimensionPixelSize(R.dimen.dim_2_dp));
        custom_progress.setUnreachedBarColor(SkinManager.getInstance().getColor(R.color.color_sub));
        custom_progress.setReachedBarColor(Color.parseColor("#1CD418"));

        progress_bar = (ProgressBar) v.findViewById(R.id.progress_bar);
        fail_view = (ImageView) v.findViewById(R.id.fail_view);
        balloon = (LinearLayout) v.findViewById(R.id.balloon);
        // Tints the balloon background with the skin colour for outgoing bubbles, replacing the
        // layout's own background colour.
        DrawableCompat.setTint(balloon.getBackground(), SkinManager.getInstance().getColor(R.color.color_dialog_box_me));
        dynamicAddView(file_name, "textColor", R.color.color_dialog_text_me);
        dynamicAddView(file_size, "textColor", R.color.color_dialog_text_me);
        dynamicAddView(file_expire_date, "textColor", R.color.color_dialog_text_me);
    }

    public static FileSendViewHolder from(Context context, ChattingPresenter chattingPresenter) {
        // A null parent means the XML root's layout parameters are ignored until the list attaches
        // the row.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_chatting_send_file_item, null);
        return new FileSendViewHolder(view, chattingPresenter);
    }

    @Override
    public void onBindViewHolder(final MessageWrapper itemData, int position) {
        super.onBindViewHolder(itemData, position);
        if (itemData != null) {
            messageWrapper = itemData;
            BaseMessage message = itemData.getMessage();
            if (message instanceof FileMessage) {
                mFileMessage = (FileMessage) message;
                file_name.setText(((FileMessage) message).getName());
                file_size.setText(FileUtils.convertSize(((FileMessage) message).getSize()));
                file_icon.setImageResource(FileUtils.matchFileIconID(file_icon.getContext(), ((FileMessage) message).getName(), R.drawable.gzb_file));

                balloon.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mChattingPresenter.handleMessageLongClick(itemData.getMessage());
                        return true;
                    }
                });
                // Both listeners are cleared first because a recycled holder may still carry a
                // cancel or resend listener from an earlier message; the action text is not always
                // reassigned below.
                action_type.setOnClickListener(null);
                balloon.setOnClickListener(null);
                // Built before the branch because the switch also checks the file's existence and
                // length.
                final File file = new File(mFileMessage.getPath());
                // With online preview on, only the balloon gets a listener, the action text stays
                // cleared, and the progress-colour switch is skipped.
                if (mChattingPresenter.isOnlinePreviewEnable()) {
                    balloon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mChattingPresenter.openOnlinePreview(messageWrapper);
                        }
                    });
                } else {
                    // A local copy counts as complete only when its length equals the message
                    // size; otherwise tapping opens the download manager.
                    if (file.exists() && file.length() == mFileMessage.getSize()) {
                        View.OnClickListener onClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // "video/mp4" goes to VideoViewerActivity and "audio/x-mpeg" to
                                // PlayerActivity; any other type, or a null mFileMessage, goes to
                                // the generic opener.
                                String type = FileManageUtils.getMIMEType(file);
                                if (TextUtils.equals(type, "video/mp4") && mFileMessage != null) {
                                    VideoViewerActivity.startActivity(itemView.getContext(), file.getAbsolutePath(), "", "", mFileMessage.getId(), "", false, true);
                                } else if (TextUtils.equals(type, "audio/x-mpeg") && mFileMessage != null) {
                                    PlayerActivity.startActivity(itemView.getContext(), file.getName(), file.getAbsolutePath(), mFileMessage.getId());
                                } else
                                    FileManageUtils.openFileByType(itemView.getContext(), file);
                            }
                        };
                        balloon.setOnClickListener(onClickListener);

                    } else {
                        balloon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                FileDownloadManagerActivity.startActivity(itemView.getContext(), mFileMessage.getId());
                            }
                        });
                    }

                    int process = ((FileMessage) message).getProcess();
                    int result = ((FileMessage) message).getResult();
                    Log.d(TAG, "process--> " + process + " ---result---> " + result);
                    // These cases can replace the open-file listener set just above. With result 0
                    // and process 2, a ProgressInfo wrapper plus a complete local file attaches
                    // the cancel listener. With results 1, 2, 3, 5 or 6, process 3 attaches resend
                    // when the direction is 1 and the file is complete. Any other process attaches
                    // cancel under the same ProgressInfo condition. For example, result 5, process
                    // 1, a ProgressInfo and a complete file means a tap cancels the transfer.
                    switch (result) {
                        case 0:
                            if (process == 2) {
                                custom_progress.setReachedBarColor(Color.parseColor("#1CD418"));
                                if (itemData.getObj() instanceof ProgressInfo && file.exists() && file.length() == mFileMessage.getSize()) {
                                    action_type.setOnClickListener(cancelFileTransferClickListener);
                                    balloon.setOnClickListener(cancelFileTransferClickListener);
                                }
                            }
                            break;
                        case 1:
                        case 2:
                        case 3:
                        case 5:
                        case 6:
                            if (process == 3) {
                                custom_progress.setReachedBarColor(Color.parseColor("#EC4E28"));
                                if (mFileMessage.getDirection() == 1 && file.exists() && file.length() == mFileMessage.getSize()) {
                                    action_type.setOnClickListener(resendMessageListener);
                                    balloon.setOnClickListener(resendMessageListener);
                                }
                            } else {
                                custom_progress.setReachedBarColor(Color.parseColor("#1CD418"));
                                if (itemData.getObj() instanceof ProgressInfo && file.exists() && file.length() == mFileMessage.getSize()) {
                                    action_type.setOnClickListener(cancelFileTransferClickListener);
                                    balloon.setOnClickListener(cancelFileTransferClickListener);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            }

            // Runs for every non-null wrapper, including non-file messages, after the
            // file-specific listeners are set.
            processState(itemData, message, tv_unread, fail_view, progress_bar);
            file_expire_date.setText(fileExpireDateString);
            // The bar is visible only for an unfinished ProgressInfo; for example, max 100 and
            // progress 30 draws 30 percent with the text hidden; otherwise it is hidden.
            if (itemData.getObj() != null && itemData.getObj() instanceof ProgressInfo) {
                if (((ProgressInfo) itemData.getObj()).isFinish()) {
                    custom_progress.setVisibility(View.GONE);
                } else {
                    custom_progress.setVisibility(View.VISIBLE);
                    custom_progress.setProgressTextVisibility(NumberProgressBar.ProgressTextVisibility.Invisible);
                    custom_progress.setMax(((ProgressInfo) itemData.getObj()).getMax());
                    custom_progress.setProgress(((ProgressInfo) itemData.getObj()).getProgress());
                }
            } else {
                custom_progress.setVisibility(View.GONE);
            }
        }
    }

    //重新发送消息
    private View.OnClickListener resendMessageListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mFileMessage == null)
                return;
            if (mFileMessage.getDirection() == 1)
                //重新发送消息
                mChattingPresenter.resendMessage(mFileMessage.getId());
        }
    };

    //取消文件传输
    private View.OnClickListener cancelFileTransferClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mFileMessage == null)
                return;
            JMToolkit.instance().getMessageManager().cancelMessageFileTransfer(mFileMessage.getId(), mFileMessage.getId(), new IJMCallback<Void, JMResult>() {
                @Override
                public void onSuccess(Void aVoid) {
                    Log.d(TAG, "cancel download file onSuccess");
                }

                @Override
                public void onError(JMResult error) {
                    Log.d(TAG, "cancel download file onError");
                }
            });
        }
    };
}
