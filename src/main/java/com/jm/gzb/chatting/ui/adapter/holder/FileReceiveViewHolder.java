/*
 * Binds a received file message into one chat row: it shows the name, size, icon and expiry text,
 * and shows the sender name only in chat rooms. It picks what tapping the balloon does: online
 * preview, opening a complete local copy, or opening the download manager. It also colours and
 * sizes the progress bar from the message's result and process codes and from the wrapper's
 * ProgressInfo. The holder is reused for other rows, so mFileMessage and messageWrapper hold the
 * item bound last. Listeners read those fields when they fire, not when they were created.
 */
package com.jm.gzb.chatting.ui.adapter.holder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.jm.gzb.system.AppDirectory;
import com.jm.gzb.utils.FileManageUtils;
import com.jm.gzb.utils.FileUtils;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.gzb.utils.OrgTools.CompositeInfoController;
import com.jm.gzb.utils.OrgTools.TargetValue;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.conversation.entity.IdType;
import com.jm.toolkit.manager.message.entity.BaseMessage;
import com.jm.toolkit.manager.message.entity.FileMessage;

import java.io.File;

/**
 * Row holder for incoming files; all views are looked up once in the constructor and reconfigured
 * on each bind.
 */
public class FileReceiveViewHolder extends BaseChattingViewHolder {

    /**
     * The message bound last; click listeners read it at click time, so after a rebind they act on
     * the new message.
     */
    private FileMessage mFileMessage;
    private TextView file_name;
    private TextView participant_name;
    private TextView file_expire_date;
    private TextView file_size;
    private ImageView file_icon;
    private TextView action_type;
    private NumberProgressBar custom_progress;
    private LinearLayout balloon;
    private MessageWrapper messageWrapper;

    public FileReceiveViewHolder(View v, ChattingPresenter chattingPresenter) {
        super(v, chattingPresenter);

        file_name = (TextView) v.findViewById(R.id.file_name);
        participant_name = (TextView) v.findViewById(R.id.participant_name);
        file_expire_date = (TextView) v.findViewById(R.id.file_expire_date);
        file_size = (TextView) v.findViewById(R.id.file_size);
        file_icon = (ImageView) v.findViewById(R.id.file_icon);
        action_type = (TextView) v.findViewById(R.id.action_type);
        custom_progress = (NumberProgressBar) v.findViewById(R.id.custom_progress);
        // The corner radius comes from a dimension resource, so it scales with screen density
        // instead of being a fixed pixel count.
        custom_progress.setProgressBarRoundCornerRadius(v.getResources().getDimensionPixelSize(R.dimen.dim_2_dp));
        balloon = (LinearLayout) v.findViewById(R.id.balloon);
        // Tints the balloon's background drawable in place with the skin colour for incoming
        // bubbles, so the layout's own background colour is replaced.
        DrawableCompat.setTint(balloon.getBackground(), SkinManager.getInstance().getColor(R.color.color_dialog_box_he));
        custom_progress.setUnreachedBarColor(SkinManager.getInstance().getColor(R.color.color_sub));
        custom_progress.setReachedBarColor(Color.parseColor("#1CD418"));
        dynamicAddView(file_name, "textColor", R.color.color_dialog_text_he);
        dynamicAddView(file_size, "textColor", R.color.color_dialog_text_he);
        dynamicAddView(file_expire_date, "textColor", R.color.color_dialog_text_he);
        dynamicAddView(participant_name, "textColor", R.color.color_subtext);
    }

    public static FileReceiveViewHolder from(Context context, ChattingPresenter chattingPresenter) {
        // Inflating with a null parent means the root layout parameters in the XML are not applied
        // here; the adapter's list sets them when the row is attached.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_chatting_receive_file_item, null);
        return new FileReceiveViewHolder(view, chattingPresenter);
    }

    //文件下载到本地
    private View.OnClickListener downloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mFileMessage == null)
                return;
            if (mFileMessage.getResult() == 4) {
                //提示：文件发送或接收失败，文件已过期
                GzbToastUtils.show(itemView.getContext(), R.string.file_sending_receiving_file_expired, Toast.LENGTH_SHORT);
                return;
            }
            File file = new File(AppDirectory.getFileDirectory(), localFileName(mFileMessage.getName()));
            while (file.exists()) {
                file = new File(file.getParent(), FileUtils.renameIncrementFilename(file.getName()));
            }
            final File dstFile = file;
            JMToolkit.instance().getMessageManager().downloadMessageFile(mFileMessage.getId(), mFileMessage.getId(), dstFile.getAbsolutePath(), new IJMCallback<Void, JMResult>() {
                @Override
                public void onSuccess(Void aVoid) {
                    action_type.post(new Runnable() {
                        @Override
                        public void run() {
                            action_type.setText(R.string.look_over);
                            View.OnClickListener onClickListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String type = FileManageUtils.getMIMEType(dstFile);
                                    if (TextUtils.equals(type, "video/mp4") && mFileMessage != null) {
                                        VideoViewerActivity.startActivity(itemView.getContext(), dstFile.getAbsolutePath(), "", "", mFileMessage.getId(), "", false, true);
                                    } else if (TextUtils.equals(type, "audio/x-mpeg") && mFileMessage != null) {
                                        PlayerActivity.startActivity(itemView.getContext(), dstFile.getName(), dstFile.getAbsolutePath(), mFileMessage.getId());
                                    } else
                                        FileManageUtils.openFileByType(itemView.getContext(), dstFile);
                                }
                            };
                            action_type.setOnClickListener(onClickListener);
                            balloon.setOnClickListener(onClickListener);
                        }
                    });
                }

                @Override
                public void onError(JMResult error) {
                    Log.d(TAG, "download file onError");
                    if (itemView != null) {
                        itemView.postDelayed(checkErrorRunnable, 300);
                    }
                }
            });
        }
    };

    /**
     * Reduces a message-supplied name to its last path element, so a name such as
     * "docs/report.pdf" becomes "report.pdf" and cannot point into another directory; a bare "."
     * or ".." becomes "_" or "__", and null becomes an empty string.
     */
    private static String localFileName(String name) {
        if (name == null) {
            return "";
        }
        String baseName = new File(name).getName();
        if (".".equals(baseName) || "..".equals(baseName)) {
            baseName = baseName.replace('.', '_');
        }
        return baseName;
    }

    /**
     * Checks mFileMessage when it runs, not when it was posted, and shows the expired toast only
     * if the message bound at that moment still has result 4.
     */
    private Runnable checkErrorRunnable = new Runnable() {
        @Override
        public void run() {
            if (mFileMessage != null && mFileMessage.getResult() == 4) {
                //提示：文件发送或接收失败，文件已过期
                GzbToastUtils.show(itemView.getContext(), R.string.file_sending_receiving_file_expired, Toast.LENGTH_SHORT);
            }
        }
    };

    //取消文件传输
    private View.OnClickListener cancelDownloadClickListener = new View.OnClickListener() {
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

    @Override
    public void onBindViewHolder(final MessageWrapper itemData, int position) {
        // The base bind runs first so shared row state is set before this holder overrides its own
        // views.
        super.onBindViewHolder(itemData, position);
        if (itemData != null) {
            messageWrapper = itemData;
            final BaseMessage message = itemData.getMessage();
            if (message instanceof FileMessage) {

                // The sender name is shown only for session type CHAT_ROOM and only when the avatar
                // is shown.
                if (mChattingPresenter.getSessionIdType() == IdType.CHAT_ROOM && itemData.isShowAvatar()) {
                    participant_name.setVisibility(View.VISIBLE);
                    CompositeInfoController.getInstance().fitView(itemView.getContext(), message.getSender(),
                            participant_name, TargetValue.VCARD_NAME);
                } else {
                    participant_name.setVisibility(View.GONE);
                }
                // The field is assigned before any listener below is built, because those
                // listeners and the switch read mFileMessage rather than the local variable.
                mFileMessage = (FileMessage) message;
                // With online preview on, tapping always goes to the presenter; the
                // progress-colour switch is skipped, so the reached-bar colour keeps whatever the
                // last bind of this reused holder set.
                if (mChattingPresenter.isOnlinePreviewEnable()) {
                    balloon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mChattingPresenter.openOnlinePreview(messageWrapper);
                        }
                    });
                } else {
                    final File file = new File(mFileMessage.getPath());
                    // The local copy counts as present only when its on-disk length equals the
                    // message size; a partial file, say 500 of 1000 bytes, falls to the
                    // download-manager branch.
                    if (file.exists() && file.length() == mFileMessage.getSize()) {
                        View.OnClickListener onClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Chooses the viewer by MIME type: "video/mp4" opens
                                // VideoViewerActivity and "audio/x-mpeg" opens PlayerActivity; any
                                // other type, or a null mFileMessage, goes to the generic
                                // open-by-type handler.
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
                                // Reads mFileMessage at click time, so the download manager opens
                                // for the message currently bound to this row.
                                FileDownloadManagerActivity.startActivity(itemView.getContext(), mFileMessage.getId());
                            }
                        });
                    }

                    int process = ((FileMessage) message).getProcess();
                    int result = ((FileMessage) message).getResult();
                    Log.d(TAG, "process--> " + process + " ---result---> " + result);
                    // Only the reached-bar colour changes here. With result 0, process 2 sets the
                    // first colour. With results 1, 2, 3, 5 or 6, process 3 sets "#EC4E28" and
                    // process 2 sets the first colour. Any other result or process leaves the
                    // colour from the previous bind. For example, result 6 with process 3 gives
                    // "#EC4E28".
                    switch (result) {
                        case 0:
                            if (process == 2) {
                                custom_progress.setReachedBarColor(Color.parseColor("#1CD418"));
                            }
                            break;
                        case 1:
                        case 2:
                        case 3:
                        case 5:
                        case 6:
                            if (process == 3) {
                                custom_progress.setReachedBarColor(Color.parseColor("#EC4E28"));

                            } else if (process == 2) {
                                custom_progress.setReachedBarColor(Color.parseColor("#1CD418"));
                            }
                            break;
                        default:
                            break;
                    }
                }

                // Name, size and icon are set for every file message, whichever click branch ran;
                // the icon is matched from the file name, with R.drawable.gzb_file passed as the
                // default.
                file_name.setText(((FileMessage) message).getName());
                file_size.setText(FileUtils.convertSize(((FileMessage) message).getSize()));
                file_icon.setImageResource(FileUtils.matchFileIconID(file_icon.getContext(), ((FileMessage) message).getName(), R.drawable.gzb_file));

                // The bar shows only while the wrapper carries an unfinished ProgressInfo; for
                // example, max 200 and progress 50 draws a quarter-filled bar with its number text
                // hidden; a finished ProgressInfo or any other object hides it.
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

            // The expiry text is set for any non-null wrapper, even when the message is not a file
            // message.
            file_expire_date.setText(fileExpireDateString);

            //长按事件
            balloon.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mChattingPresenter.handleMessageLongClick(itemData.getMessage());
                    return true;
                }
            });
        }
    }
}
