/*
 * Implements the file API by handing work to FileOpener, NewFileHandler and one shared
 * SdkReceiver. Listeners are cached by action name, and the save and close actions also register
 * the receiver on the application context until removeEventListener unregisters it. The
 * three-argument openFile works out a MIME type from the URI's extension through several
 * fallbacks. It then calls the four-argument overload, which adds broadcast flags to the bundle
 * before opening.
 */
package cn.norvavio.moffice.sdk.api.impl;

import app.receiver.SdkReceiver;

import app.file.FileOpener;
import app.file.NewFileHandler;

import sdk.core.ValueCache;
import sdk.core.WpsConfig;

import sdk.filetype.FileCategory;
import sdk.filetype.FileTypeUtils;

import sdk.log.WpsLog;

import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import cn.norvavio.moffice.sdk.api.bean.FileType;
import cn.norvavio.moffice.sdk.api.bean.Result;
import cn.norvavio.moffice.sdk.api.common.EventListener;
import cn.norvavio.moffice.sdk.api.common.FileApi;

import java.io.File;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.List;

public class FileApiImpl implements FileApi {
    /**
     * Created lazily and reused for every action, then reset to null once unregistered, so a later
     * registration builds a new one.
     */
    private SdkReceiver receiver;

    @Override
    public void addEventListener(Context context, String action, EventListener l) {
        // Cached for any action, though registerBroadcast only registers the receiver for
        // DocumentAfterSave and DocumentAfterClose.
        ValueCache.getInstance().cache.put(action, l);

        registerBroadcast(context, action);
    }

    @Override
    public Result newFile(Context context, FileType fileType) {
        boolean installDialogShown = WpsConfig.installDialogShown;
        String extension;
        // Maps each document family to a legacy binary extension, e.g. WPP gives "ppt"; any other
        // constant throws NullPointerException before a file is created.
        switch (fileType) {
            case WPS:
                extension = "doc";
                break;
            case WPP:
                extension = "ppt";
                break;
            case ET:
                extension = "xls";
                break;
            default:
                throw new NullPointerException();
        }
        return NewFileHandler.createFile(context, extension, installDialogShown);
    }

    @Override
    public Result openFile(Context context, Uri filePath, Bundle bundle) {
        WpsLog.debug("FileApiImpl openFile file=" + filePath + " bundle=" + bundle);

        String url = filePath.toString();
        String mimeType;
        if (url != null) {
            // 通过后缀补全mime-type
            String webExtension = FileTypeUtils.getExtension(url).toLowerCase();

            // WPS-native extensions are rewritten to their Microsoft equivalents before lookup,
            // e.g. "report.DPT" lowercases to "dpt", becomes "ppt" and is looked up as
            // "Share.ppt".
            if ("dps".equals(webExtension) || "dpt".equals(webExtension)) {
                webExtension = "ppt";
            } else if ("wps".equals(webExtension) || "wpt".equals(webExtension)) {
                webExtension = "doc";
            } else if ("et".equals(webExtension) || "ett".equals(webExtension)) {
                webExtension = "xls";
            }
            String fileName = "Share." + webExtension;
            FileNameMap fileNameMap = URLConnection.getFileNameMap();
            mimeType = fileNameMap.getContentTypeFor(fileName);

            if (mimeType == null) {
                // Second source is the SDK's own table, keyed by the rewritten extension.
                mimeType = FileTypeUtils.mimeTypes.get(webExtension);
            }

            if (mimeType == null) {
                // Re-reads the original extension, so "wps" is checked here as "wps", not "doc"; a
                // match in the text or web list is typed as the map's entry for "Share.txt".
                String extension = FileTypeUtils.getExtension(url).toLowerCase();

                boolean es = false;
                for (String s : FileTypeUtils.textExtensions) {
                    if (s.equals(extension)) {
                        es = true;
                        break;
                    }
                }

                if (!es) {
                    for (String s : FileTypeUtils.webExtensions) {
                        if (s.equals(extension)) {
                            es = true;
                            break;
                        }
                    }
                }

                if (es) {
                    mimeType = fileNameMap.getContentTypeFor("Share.txt");
                }
            }

            // The last fallback applies only when the URI string names an existing file; otherwise
            // mimeType stays null.
            if (mimeType == null) {
                File file = new File(url);
                if (file.exists()) {
                    String ext = FileTypeUtils.getExtension(file.getName()).toLowerCase();

                    if (ext.equals("pdf")) {
                        mimeType = "application/pdf";
                    } else if (FileCategory.audio.extensions.contains(ext)) {
                        mimeType = "audio/*";
                    } else if (FileCategory.video.extensions.contains(ext)) {
                        mimeType = "video/*";
                    } else if (FileCategory.image.extensions.contains(ext)) {
                        mimeType = "image/*";
                    } else if (FileCategory.archive.extensions.contains(ext)) {
                        // Archives get a type built from the extension, e.g. "zip" gives
                        // "application/zip".
                        mimeType = "application/" + ext;
                    } else {
                        mimeType = null;
                    }


                }
            }
        } else {
            mimeType = null;
        }
        // The derived type, possibly null, is passed as openFileUrl, and the same bundle instance
        // goes along to receive the broadcast flags.
        return openFile(context, filePath, mimeType, bundle);
    }

    /**
     * Sets SendSaveBroad or SendCloseBroad when ValueCache returns a listener under
     * DocumentAfterSave or DocumentAfterClose. Any exception, such as a null bundle or a cached
     * value that is not an EventListener, is printed and ignored, so opening continues.
     */
    private void addBroadCastParams(Bundle bundle) {
        try {
            EventListener listener = (EventListener) ValueCache.getInstance().get("DocumentAfterSave");
            if (listener != null) {
                bundle.putBoolean("SendSaveBroad", true);
            }

            EventListener closeListener = (EventListener) ValueCache.getInstance().get("DocumentAfterClose");
            if (closeListener != null) {
                bundle.putBoolean("SendCloseBroad", true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerBroadcast(Context context, String action) {
        if (receiver == null) {
            receiver = new SdkReceiver();
        }
        // Both actions share the same receiver instance.
        if ("DocumentAfterSave".equals(action)) {
            registerReceiver(context, receiver, "cn.norvavio.moffice.broadcast.AfterSaved");
        }

        if ("DocumentAfterClose".equals(action)) {
            registerReceiver(context, receiver, "cn.norvavio.moffice.broadcast.AfterClosed");
        }
    }

    private void registerReceiver(Context context, SdkReceiver receiver, String action) {
        IntentFilter filter = new IntentFilter(action);

        int version = Build.VERSION.SDK_INT;
        // Registering on the application context ties the receiver to the app rather than the
        // calling Activity, so unRegisterBroadcast also unregisters through the application
        // context.
        Context appContext = context.getApplicationContext();
        // From API 33 an export flag is required. RECEIVER_EXPORTED is needed because the
        // broadcasts come from the WPS app.
        if (version >= Build.VERSION_CODES.TIRAMISU) {
            appContext.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            appContext.registerReceiver(receiver, filter);
        }
    }

    private void unRegisterBroadcast(Context context) {
        if (receiver != null) {
            // Clearing the field makes a second removeEventListener call do nothing.
            context.getApplicationContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public Result openFile(Context context, Uri filePath) {
        WpsLog.debug("FileApiImpl openFile file=" + filePath);
        // A fresh Bundle keeps the broadcast flags off any bundle the caller owns.
        return openFile(context, filePath, new Bundle());
    }

    @Override
    public Result openFile(Context context, Uri filePath, String openFileUrl, Bundle saveFileBody) {
        WpsLog.debug("FileApiImpl openFile file=" + filePath + " bundle=" + saveFileBody);

        addBroadCastParams(saveFileBody);
        return FileOpener.openFile(context, filePath, openFileUrl, saveFileBody);
    }

    @Override
    public Result openFiles(Context context, List<Uri> filePaths) {
        // Multiple files skip the bundle and the broadcast flags.
        return FileOpener.openMultiple(context, filePaths);
    }

    @Override
    public void removeEventListener(Context context) {
        // Only the receiver is unregistered; listeners cached in ValueCache stay where they are.
        unRegisterBroadcast(context);
    }
}
