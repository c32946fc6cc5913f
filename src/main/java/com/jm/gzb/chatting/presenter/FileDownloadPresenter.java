/*
 * Drives the download screen for one file message. getFileMessageById loads the message, fills the
 * view and may start a transfer through autoDownload. The cached mFileMessage is the shared state:
 * ChangeFileStateEvent updates it, progress events move the bar, a canceled message closes the
 * screen, and a successful ConnectionEvent retries the download. handleOperationClick turns a tap
 * into download, cancel or open, depending on the message's result and process codes. Listening
 * begins in the constructor and ends in detach.
 */
package com.jm.gzb.chatting.presenter;

import android.text.TextUtils;
import android.widget.Toast;

import com.jm.gzb.R;
import com.jm.gzb.base.GzbBasePresenter;
import com.jm.gzb.chatting.ui.IFileDownloadManagerView;
import com.jm.gzb.chatting.ui.activity.PlayerActivity;
import com.jm.gzb.chatting.ui.activity.VideoViewerActivity;
import com.jm.gzb.chatting.ui.model.ProgressInfo;
import com.jm.gzb.main.presenter.BackgroundPresenter;
import com.jm.gzb.system.AppDirectory;
import com.jm.gzb.utils.FileManageUtils;
import com.jm.gzb.utils.FileUtils;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.toolkit.JMErrorCode;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.login.event.ConnectionEvent;
import com.jm.toolkit.manager.message.entity.BaseMessage;
import com.jm.toolkit.manager.message.entity.FileMessage;
import com.jm.toolkit.manager.message.event.ChangeFileStateEvent;
import com.jm.toolkit.manager.message.event.OfflineUpdateMessageEvent;
import com.jm.toolkit.manager.message.event.UpdateMessageEvent;
import com.jm.toolkit.manager.message.event.UpdateMessageFileProgressEvent;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FileDownloadPresenter extends GzbBasePresenter<IFileDownloadManagerView> {

    /**
     * Null until getFileMessageById succeeds with a FileMessage; each action and event handler
     * does nothing while it is null. ChangeFileStateEvent changes it in place.
     */
    private FileMessage mFileMessage;


    public FileDownloadPresenter(IFileDownloadManagerView view) {
        super(view);
        // Registering here rather than in attach means events can arrive before a view is
        // attached. The handlers stay inert until mFileMessage is loaded, and they check
        // getAttachView before touching the UI.
        JMToolkit.instance().registerListener(this);
    }

    @Override
    public void detach() {
        super.detach();
        JMToolkit.instance().unregisterListener(this);
    }

    public void getFileMessageById(String messageId) {
        JMToolkit.instance().getMessageManager().getMessageById(messageId, new IJMCallback<BaseMessage, JMResult>() {
            @Override
            public void onSuccess(BaseMessage message) {
                // A message of any other type is ignored silently: the screen is neither filled
                // nor closed.
                if (message instanceof FileMessage) {
                    mFileMessage = (FileMessage) message;

                    IFileDownloadManagerView downloadManagerView = getAttachView();
                    if (downloadManagerView != null) {
                        downloadManagerView.setFileName(mFileMessage.getName());
                        downloadManagerView.setFileIcon(FileUtils.matchFileIconID(downloadManagerView.getContext(), mFileMessage.getName(), R.drawable.gzb_file));
                        // Process, result, size and path are handed over as raw codes and values;
                        // the view decides how to render them.
                        downloadManagerView.changeDownloadFileState(mFileMessage.getProcess(), mFileMessage.getResult(), mFileMessage.getSize(), mFileMessage.getPath());

                        // Automatic download only runs when a view was attached at load time.
                        autoDownload();
                    }
                }
            }

            @Override
            public void onError(JMResult result) {
                Log.d(TAG, "get file message by id onError: " + result);
                IFileDownloadManagerView downloadManagerView = getAttachView();
                if (downloadManagerView != null) {
                    // If the message cannot be loaded, the screen closes.
                    downloadManagerView.exit();
                }
            }
        });
    }


    private void downloadFile() {

        IFileDownloadManagerView downloadManagerView = getAttachView();
        ConnectionEvent event = BackgroundPresenter.instance().getCurrentConnectionEvent();
        // A null connection event counts as connected. Any code other than LOGIN_SUCCESS aborts
        // with a network-error toast, and a later successful ConnectionEvent retries.
        if (event != null && event.getCode() != JMErrorCode.LOGIN_SUCCESS) {
            if(downloadManagerView != null && downloadManagerView.getContext() != null) {
                downloadManagerView.toast(downloadManagerView.getContext().getString(R.string.dial_number_network_error));
            }
            return;
        }

        if (mFileMessage != null) {
            // Only the last path segment of the message's name is kept, so "a/b/report.pdf" is
            // saved as report.pdf in the app file directory. "." and ".." are refused because they
            // name directories, not files.
            String fileName = new File(mFileMessage.getName()).getName();
            if (".".equals(fileName) || "..".equals(fileName)) {
                Log.d(TAG, "download file name is not a file");
                return;
            }
            File file = new File(AppDirectory.getFileDirectory(), fileName);
            // An existing file is never overwritten; the name is passed through
            // FileUtils.renameIncrementFilename again and again until no file has that name.
            while (file.exists()) {
                file = new File(file.getParent(), FileUtils.renameIncrementFilename(file.getName()));
            }
            // Both callbacks are empty; the screen changes only through the event handlers below.
            JMToolkit.instance().getMessageManager().downloadMessageFile(mFileMessage.getId(), mFileMessage.getFileId(),
                    file.getAbsolutePath(), new IJMCallback<Void, JMResult>() {
                @Override
                public void onSuccess(Void aVoid) {

                }

                @Override
                public void onError(JMResult result) {

                }
            });
        }
    }

    private void cancelDownload() {
        if (mFileMessage != null) {
            // The outcome of the cancel is only logged; the screen state is updated by the events
            // that follow, if any.
            JMToolkit.instance().getMessageManager().cancelMessageFileTransfer(mFileMessage.getId(),
                    mFileMessage.getId(), new IJMCallback<Void, JMResult>() {

                        @Override
                        public void onSuccess(Void aVoid) {
                            Log.d(TAG, "cancel download file onSuccess");
                        }

                        @Override
                        public void onError(JMResult result) {
                            Log.d(TAG, "cancel download file onError");
                        }
                    });
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateMessageEvent event) {
        // Only events for the loaded message count. If it has been canceled, a long toast is shown
        // and the screen closes.
        if (mFileMessage != null && TextUtils.equals(mFileMessage.getId(), event.getBaseMessage().getId())) {
            if (event.getBaseMessage().isCanceled()) {
                IFileDownloadManagerView iView = getAttachView();
                if (iView != null) {
                    GzbToastUtils.show(iView.getContext(), R.string.message_quote_message_tip, Toast.LENGTH_LONG);
                    iView.exit();
                }
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OfflineUpdateMessageEvent event) {
        List<BaseMessage> baseMessageList = event.getBaseMessages();
        // Scans the batch for the loaded message. The loop stops once the screen has been closed;
        // with no view attached it keeps scanning without acting.
        for (BaseMessage baseMessage : baseMessageList) {
            if (mFileMessage != null && TextUtils.equals(mFileMessage.getId(), baseMessage.getId())) {
                if (baseMessage.isCanceled()) {
                    IFileDownloadManagerView iView = getAttachView();
                    if (iView != null) {
                        GzbToastUtils.show(iView.getContext(), R.string.message_quote_message_tip, Toast.LENGTH_LONG);
                        iView.exit();
                        break;
                    }
                }
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateMessageFileProgressEvent event) {
        String id = event.getId();

        if (mFileMessage != null && TextUtils.equals(id, mFileMessage.getId())) {
            ProgressInfo info;
            int max;
            int progress;
            // A transfer where now equals total, including 0/0, is pinned to 100/100, so it reads
            // as complete whatever the size.
            if (event.getTotal() == event.getNow()) {
                max = 100;
                progress = 100;
            } else {
                // scale sizes beyond int range down so they fit the progress bar
                if (event.getTotal() > Integer.MAX_VALUE) {
                    // Example: total = 5,000,000,000 gives temp = 5,000,000,000 / 2,147,483,647 =
                    // 2, so max = 5,000,000,000 / 2 / 10 = 250,000,000. With now = 1,000,000,000,
                    // progress = 50,000,000, which is 20%.
                    long temp = event.getTotal() / Integer.MAX_VALUE;
                    // temp itself only exceeds int for totals above about 4.6e18
                    // (Integer.MAX_VALUE squared). Then both values are divided by
                    // Integer.MAX_VALUE and then by 10.
                    if (temp > Integer.MAX_VALUE) {
                        max = (int) (temp / 10);
                        progress = (int) (event.getNow() / Integer.MAX_VALUE / 10);
                    } else {
                        max = (int) (event.getTotal() / temp / 10);
                        progress = (int) (event.getNow() / temp / 10);
                    }
                } else {
                    // Sizes that fit in an int are used directly as bar units, so 300 of 1000
                    // bytes gives 300/1000.
                    max = (int) event.getTotal();
                    progress = (int) event.getNow();
                }
            }
            // The done flag is computed from the scaled values, so it is true for the pinned
            // 100/100 case and whenever integer division makes the two equal.
            info = new ProgressInfo(progress, max, progress == max);

            IFileDownloadManagerView downloadManagerView = getAttachView();
            if (downloadManagerView != null) {
                // The text label uses the raw byte counts, not the scaled bar values.
                String fileSize = FileUtils.convertSize(event.getNow()) + "/" + FileUtils.convertSize(event.getTotal());
                downloadManagerView.setDownloadSize(fileSize);
                downloadManagerView.updateDownloadFileProgress(info);
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChangeFileStateEvent event) {

        if (mFileMessage != null && event != null) {
            String id = event.getId();
            if (TextUtils.equals(id, mFileMessage.getId())) {
                // The event's values overwrite the cache, so later autoDownload and
                // handleOperationClick decisions see the latest process, result and path. Size
                // keeps the value from the original message.
                mFileMessage.setProcess(event.getProcess());
                mFileMessage.setResult(event.getResult());

                mFileMessage.setPath(event.getPath());
                mFileMessage.setUrl(event.getUrl());
                mFileMessage.setId(event.getId());

                IFileDownloadManagerView downloadManagerView = getAttachView();
                if (downloadManagerView != null) {
                    downloadManagerView.changeDownloadFileState(mFileMessage.getProcess(), mFileMessage.getResult(), mFileMessage.getSize(), mFileMessage.getPath());
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectionEvent event) {

        // Reconnects only trigger a retry while a screen is attached.
        if(getAttachView() == null) {
            return;
        }
        if(event.getCode() == JMErrorCode.LOGIN_SUCCESS) {
            autoDownload();
        }
    }

    /**
     * Decides whether to download without user input. Result 0 downloads only when process is 0 or
     * 3 and there is no non-empty file at the path. Results 1, 2, 3, 5 and 6 download only at
     * process 3. Result 4 always downloads. Any other result does nothing.
     */
    private void autoDownload() {
        if (mFileMessage == null)
            return;

        int process = mFileMessage.getProcess();
        switch (mFileMessage.getResult()) {
            case 0:
                if (process == 3 || process == 0) {
                    File file = new File(mFileMessage.getPath());
                    // A missing or zero-length local file counts as not downloaded; a non-empty
                    // file stops the automatic download.
                    if (!file.exists() || file.length() <= 0) {
                        downloadFile();
                    }
                }
                break;
            case 1:
            case 2:
            case 3:
            case 5:
            case 6:
                if (process == 3) {
                    downloadFile();
                }
                break;
            case 4:
                downloadFile();
                break;
        }
    }


    /**
     * Uses the same code table as autoDownload, with extra actions for a tap. At result 0, process
     * 2 cancels the transfer and a non-empty local file is opened instead of downloaded.
     */
    public void handleOperationClick() {
        IFileDownloadManagerView downloadManagerView = getAttachView();
        if (downloadManagerView != null && mFileMessage != null) {

            int process = mFileMessage.getProcess();

            switch (mFileMessage.getResult()) {
                case 0:
                    if (process == 2) {
                        cancelDownload();
                    } else if (process == 3 || process == 0) {
                        File file = new File(mFileMessage.getPath());
                        if (!file.exists() || file.length() <= 0) {
                            downloadFile();
                        } else if (file.exists() && file.length() > 0) {
                            // The file is opened according to its MIME type: video/mp4 goes to
                            // VideoViewerActivity, audio/x-mpeg to PlayerActivity, and any other
                            // type to FileManageUtils.openFileByType.
                            String mimeType = FileManageUtils.getMIMEType(file);
                            if (TextUtils.equals(mimeType, "video/mp4") && mFileMessage != null) {
                                VideoViewerActivity.startActivity(downloadManagerView.getContext(), file.getAbsolutePath(), "", "",
                                        mFileMessage.getId(), "", false, true);
                            } else if (TextUtils.equals(mimeType, "audio/x-mpeg") && mFileMessage != null) {
                                PlayerActivity.startActivity(downloadManagerView.getContext(),
                                        file.getName(), file.getAbsolutePath(), mFileMessage.getId());
                            } else {
                                FileManageUtils.openFileByType(downloadManagerView.getContext(), file);
                            }
                        }
                    }
                    break;
                case 1:
                case 2:
                case 3:
                case 5:
                case 6:
                    // For these results a tap restarts the download at process 3 or cancels it at
                    // process 2; any other process value does nothing.
                    if (process == 3) {
                        downloadFile();
                    } else if (process == 2) {
                        cancelDownload();
                    }
                    break;
                // Result 4 downloads on every tap, whatever the process code.
                case 4:
                    downloadFile();
                    break;
            }
        }
    }

}
