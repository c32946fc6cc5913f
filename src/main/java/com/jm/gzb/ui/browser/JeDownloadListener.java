/*
 * Handles downloads started inside a WebView. It asks the user to confirm, shows a progress
 * dialog, downloads the file through OkHttpUtils into the app's file directory, then tries to open
 * it. The file name comes from the Content-Disposition header when there is one, otherwise from
 * the last URL path segment, and is cut down to a bare name before use. Transfer callbacks only
 * post messages to InternalHandler, which runs on the main looper, so the dialog and toasts are
 * touched only on the main thread. mDialog is the shared state, and this class never keeps more
 * than one progress dialog at a time.
 */
package com.jm.gzb.ui.browser;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.DownloadListener;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jm.gzb.R;
import com.jm.gzb.system.AppDirectory;
import com.jm.gzb.ui.dialog.JMDialogs;
import com.jm.gzb.utils.FileManageUtils;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.gzb.utils.okhttp.ITransferListener;
import com.jm.gzb.utils.okhttp.OkHttpUtils;
import com.jm.toolkit.Log;

import java.io.File;
import java.net.URL;
import java.net.URLDecoder;
import java.util.UUID;

import okhttp3.Response;

public class JeDownloadListener implements DownloadListener {

    private static final String TAG = "JeDownloadListener";

    /**
     * Message codes for InternalHandler, numbered 0 to 3; MESSAGE_DOWNLOAD_BEGIN has no case there
     * and falls through to default, doing nothing.
     */
    private static final int MESSAGE_DOWNLOAD_BEGIN = 0;
    private static final int MESSAGE_DOWNLOAD_FAILED = MESSAGE_DOWNLOAD_BEGIN + 1;
    private static final int MESSAGE_DOWNLOAD_SUCCESSFULLY = MESSAGE_DOWNLOAD_FAILED + 1;
    private static final int MESSAGE_UPDATE_PROGRESS = MESSAGE_DOWNLOAD_SUCCESSFULLY + 1;

    private Context mContext;
    /**
     * Current progress dialog, or null when none is shown; both closeProgressDialog and the
     * dialog's own dismiss listener set it back to null.
     */
    private ProgressDialog mDialog;

    private String mDownloadId;

    private InternalHandler mHandler;

    public JeDownloadListener(Context context) {
        mContext = context;
        mHandler = new InternalHandler();
        mDownloadId = UUID.randomUUID().toString();
    }

    @Override
    public void onDownloadStart(final String url, String userAgent, final String contentDisposition, final String mimetype,
                                long contentLength) {
        Log.d(TAG, "onDownloadStart url: " + url + "   userAgent: " + userAgent + "     contentDisposition: " + contentDisposition + "    mimeType:" + mimetype + "   contentLength: " + contentLength);

        // The name is worked out before confirmation from the URL and header the WebView reported;
        // the download may still rename the file later from the response header.
        final String fileName = guessFileName(url, contentDisposition);
        JMDialogs.showCommonDialog(mContext, mContext.getString(R.string.tip),
                mContext.getString(R.string.confirm_download_file),
                mContext.getString(R.string.ok),
                mContext.getString(R.string.cancel),
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The dialog is created before the request starts, because
                        // onUpdateProgress drops any progress that arrives while mDialog is null.
                        showProgressDialog();
                        downloadFile(url, fileName, mimetype);
                    }
                },
                null
        );
    }

    private String guessFileName(String url, String contentDisposition) {
        String fileName = "unknownFile.bin";
        if (contentDisposition == null || contentDisposition.length() < 1) {
            try {
                URL downloadUrl = new URL(url);
                fileName = downloadUrl.getFile();
                int startIndex = fileName.lastIndexOf("/");
                int endIndex = fileName.indexOf("?", startIndex);
                if (endIndex == -1) {
                    endIndex = fileName.indexOf("&", startIndex);
                }
                if (endIndex != -1) {
                    fileName = fileName.substring(startIndex + 1, endIndex);
                } else {
                    fileName = fileName.substring(startIndex + 1);
                }
            } catch (Exception e) {
                Log.e(TAG, "CAN NOT PARSE URL, USE DEFAULT FILE NAME:" + url);
            }
        } else {
            try {
                contentDisposition = contentDisposition.toLowerCase();
                fileName = contentDisposition.substring(contentDisposition.indexOf("filename=") + 9);
                fileName = URLDecoder.decode(fileName, "UTF-8");
                fileName = fileName.replaceAll("\"", "");
            } catch (Exception e) {
                Log.e(TAG, "CAN NOT DECODE FILE NAME, USE DEFAULT FILE NAME:" + contentDisposition);
            }
        }

        return baseName(fileName);
    }

    /**
     * Keeps only the text after the last '/' or '\', so '../../x.txt' gives 'x.txt' and 'a\b.txt'
     * gives 'b.txt'. It returns unknownFile.bin for null, empty, '.' or '..', so the result is
     * always a single name for new File(dir, name).
     */
    private static String baseName(String fileName) {
        if (fileName == null) {
            return "unknownFile.bin";
        }
        String name = fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1);
        if (name.isEmpty() || ".".equals(name) || "..".equals(name)) {
            return "unknownFile.bin";
        }
        return name;
    }

    private void downloadFile(final String url, String fileName, final String mimeType) {
        final File dir = AppDirectory.getFileDirectory();
        final File downloadFile = new File(dir, fileName);
        OkHttpUtils.downloadFile(url, downloadFile.getAbsolutePath(), new ITransferListener() {
            @Override
            public void onStart() {
                mHandler.obtainMessage(MESSAGE_DOWNLOAD_BEGIN).sendToTarget();
            }

            @Override
            public void onProgress(int progress) {
                mHandler.obtainMessage(MESSAGE_UPDATE_PROGRESS, progress).sendToTarget();
            }

            @Override
            public void onSuccess(Response response, File file) {
                File successfulFile = file;

                // The response's Content-Disposition can differ from the one the WebView passed,
                // so when present the file is renamed to the name taken from it; if renameTo
                // returns false or throws, the first file is kept and reported.
                String contentDisposition = response.header("Content-Disposition");
                if (!TextUtils.isEmpty(contentDisposition)) {
                    try {
                        String fileName = guessFileName(url, contentDisposition);
                        final File destFile = new File(dir, fileName);
                        if (downloadFile.renameTo(destFile)) {
                            successfulFile = destFile;
                        }
                    } catch (Exception e) {
                    }
                }

                mHandler.obtainMessage(MESSAGE_DOWNLOAD_SUCCESSFULLY, successfulFile).sendToTarget();
            }

            @Override
            public void onFailed(Exception e) {
                // The exception is not passed on; the user sees only the generic failure toast.
                mHandler.obtainMessage(MESSAGE_DOWNLOAD_FAILED).sendToTarget();
            }
        });
    }

    /**
     * 下载文件失败
     */
    private void onDownloadFailed() {
        closeProgressDialog();
        GzbToastUtils.show(mContext, mContext.getResources().getString(R.string.cannot_open_link), 1);
    }

    /**
     * 下载文件成功，打开文件
     */
    private void onDownloadSuccessful(File file) {
        // The dialog closes before the file is opened; if opening throws, a toast is shown
        // instead.
        closeProgressDialog();
        try {
            FileManageUtils.openFileByType(mContext, file);
        } catch (Exception e) {
            GzbToastUtils.show(mContext, mContext.getResources().getString(R.string.cannot_find_open), 1);
        }
    }

    private void onUpdateProgress(int progress) {
        if (mDialog != null) {
            String message = String.format(mContext.getResources().getString(R.string.downloading_file), progress);
            mDialog.setMessage(message);
        }
    }

    private void showProgressDialog() {
        // A second confirmed download while the dialog is still open reuses it rather than
        // stacking another.
        if (mDialog == null) {
            String message = String.format(mContext.getResources().getString(R.string.downloading_file), 0);

            mDialog = new ProgressDialog(mContext);
            mDialog.setTitle(mContext.getResources().getString(R.string.tip));
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.setMessage(message);
            mDialog.setIndeterminate(false);
            // Back press and outside touches cannot close it, so it stays until
            // closeProgressDialog runs.
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Clearing the field here as well lets showProgressDialog build a fresh dialog
                    // however this one was dismissed.
                    mDialog = null;
                }
            });

            mDialog.show();
        }
    }

    private void closeProgressDialog() {
        // dismiss can throw IllegalArgumentException once the dialog's window is detached, for
        // example after its Activity has gone; that case is printed and ignored.
        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whichever thread sends the
     * message.
     */
    private class InternalHandler extends Handler {
        public InternalHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_DOWNLOAD_FAILED:
                    onDownloadFailed();
                    break;
                case MESSAGE_DOWNLOAD_SUCCESSFULLY:
                    onDownloadSuccessful((File) msg.obj);
                    break;
                case MESSAGE_UPDATE_PROGRESS:
                    // The progress int was boxed into msg.obj by obtainMessage, hence the Integer
                    // cast.
                    onUpdateProgress((Integer) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }
}
