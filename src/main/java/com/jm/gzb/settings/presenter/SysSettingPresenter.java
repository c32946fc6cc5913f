/*
 * Backs a system settings view. It reads and writes per-user switches in UserConfigs, passes
 * general config, vCard, version, password URL and record-clearing results from JMToolkit to
 * ISysSettingView, and runs a log upload. The upload moves through mUploadLogState on a worker
 * thread: copy the log files into a temp folder, zip it, fetch a token, then send the zip with
 * OkHttpUtils. Progress 1 to 30 is simulated and 30 to 100 follows the real transfer. The state
 * returns to INIT only on upload success or through notifyUploadLogFail, which is what lets the
 * next uploadLogs call start.
 */
package com.jm.gzb.settings.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.syvitec.utils.DateUtils;
import com.syvitec.utils.JidUtils;
import com.jm.gzb.base.GzbBasePresenter;
import com.jm.gzb.data.UserConfigs;
import com.jm.gzb.main.presenter.BackgroundPresenter;
import com.jm.gzb.settings.ui.ISysSettingView;
import com.jm.gzb.system.AppDirectory;
import com.jm.gzb.utils.AndroidContactUtils;
import com.jm.gzb.utils.FileUtils;
import com.jm.gzb.utils.VersionUtils;
import com.jm.gzb.utils.okhttp.ITransferListener;
import com.jm.gzb.utils.okhttp.OkHttpUtils;
import com.jm.gzb.voip.utils.PhoneUtils;
import com.jm.pushtoolkit.JMPushToolkit;
import com.jm.toolkit.JMErrorCode;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.localcontacts.entity.LocalContact;
import com.jm.toolkit.manager.organization.entity.VCard;
import com.jm.toolkit.manager.organization.event.UpdateVCardEvent;
import com.jm.toolkit.manager.organization.event.UpdateVCardRawEvent;
import com.jm.toolkit.manager.privacy.entity.WebUrlResult;
import com.jm.toolkit.manager.version.entity.VersionInfo;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SysSettingPresenter extends GzbBasePresenter<ISysSettingView> {

    /**
     * States of one log upload. uploadLogs starts only from UPLOAD_LOG_INIT, and
     * notifyFakeUploadProgress keeps ticking only while the state is COLLECTING or COMPRESSING.
     */
    private static final int UPLOAD_LOG_INIT = 0;
    private static final int UPLOAD_LOG_COLLECTING = 1;
    private static final int UPLOAD_LOG_COMPRESSING = 2;
    private static final int UPLOAD_LOG_UPLOADING = 3;

    /**
     * Atomic because the upload thread and the HTTP callbacks write it and UI-thread runnables
     * read it; compareAndSet in uploadLogs keeps a second upload from starting.
     */
    private AtomicInteger mUploadLogState = new AtomicInteger(UPLOAD_LOG_INIT);
    /**
     * Captured once at construction; used to filter vCard events and to name the diagnostic
     * folder.
     */
    private String mUserJId;

    public SysSettingPresenter(ISysSettingView iSysSettingView) {
        super(iSysSettingView);
        mUserJId = JMToolkit.instance().getSystemManager().getMyJid();
    }

    @Override
    public void attach(ISysSettingView iSysSettingView) {
        super.attach(iSysSettingView);
        JMToolkit.instance().registerListener(this);
    }

    @Override
    public void detach() {
        super.detach();
        JMToolkit.instance().unregisterListener(this);
    }

    /**
     * The five overloads pass the key and default straight to the toolkit's system manager; only
     * the default's type chooses which one runs.
     */
    public String getGeneralConfig(String key, String defValue) {
        return JMToolkit.instance().getSystemManager().getGeneralConfig(key, defValue);
    }

    public int getGeneralConfig(String key, int defValue) {
        return JMToolkit.instance().getSystemManager().getGeneralConfig(key, defValue);
    }

    public long getGeneralConfig(String key, long defValue) {
        return JMToolkit.instance().getSystemManager().getGeneralConfig(key, defValue);
    }

    public double getGeneralConfig(String key, double defValue) {
        return JMToolkit.instance().getSystemManager().getGeneralConfig(key, defValue);
    }

    public boolean getGeneralConfig(String key, boolean defValue) {
        return JMToolkit.instance().getSystemManager().getGeneralConfig(key, defValue);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateVCardEvent event) {
        if (getAttachView() == null) return;
        if (null == event || null == event.getVCard()) {
            return;
        }

        // Only the signed-in user's vCard is forwarded; updates for other JIDs are ignored.
        if (TextUtils.equals(event.getVCard().getJid(), mUserJId)) {
            getAttachView().getVCardSuccess(event.getVCard());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateVCardRawEvent event) {
        if (getAttachView() == null) return;
        if (null == event) {
            return;
        }
        event.getRawData();
    }

    public void getMyVcard() {
        JMToolkit.instance().getOrgManager().getVCard(JMToolkit.instance().getSystemManager().getMyJid(), true, new IJMCallback<VCard, JMResult>() {
            @Override
            public void onSuccess(final VCard result) {
                // Posted to the UI thread, where the view is checked again because it may have
                // detached in the meantime; failures are not reported.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getAttachView() == null) return;
                        getAttachView().getVCardSuccess(result);
                    }
                });
            }

            @Override
            public void onError(JMResult error) {
            }
        });
    }

    /**
     * These getters and setters use the attached view's Context without a null check, so they
     * require an attached view.
     */
    public boolean isAllowedSound() {
        return UserConfigs.getNewMsgHasSound(getAttachView().getContext());
    }

    public void setIsAllowedSound(boolean isChecked) {
        UserConfigs.saveNewMsgHasSound(getAttachView().getContext(), isChecked);
        // Sound and vibrate changes are followed by setPushUserExtra; the digest, dial tone and
        // call log setters only save the flag.
        BackgroundPresenter.instance().setPushUserExtra();
    }

    public boolean isAllowedVibrate() {
        return UserConfigs.getNewMsgHasVibrate(getAttachView().getContext());
    }

    public void setIsAllowedVibrate(boolean isChecked) {
        UserConfigs.saveNewMsgHasVibrate(getAttachView().getContext(), isChecked);
        BackgroundPresenter.instance().setPushUserExtra();
    }

    public boolean isShowMsgDigest() {
        return UserConfigs.getShowMsgDigest(getAttachView().getContext());
    }

    public void setIsShowMsgDigest(boolean isChecked) {
        UserConfigs.saveShowMsgDigest(getAttachView().getContext(), isChecked);
    }

    public boolean isAllowedDialTone() {
        return UserConfigs.getDialToneEnable(getAttachView().getContext());
    }

    public void setIsAllowedDialTone(boolean isChecked) {
        UserConfigs.saveDialToneEnable(getAttachView().getContext(), isChecked);
    }

    public boolean isAllowedAutoAnswer() {
        return false;
    }

    public void setIsAllowedAutoAnswer(boolean isChecked) {
    }

    public boolean isAllowedSyncLocalContacts() {
        return UserConfigs.getSyncLocalContactsEnable(getAttachView().getContext());
    }

    public void setIsAllowedSyncLocalContacts(boolean isChecked) {
        UserConfigs.saveSyncLocalContactsEnable(getAttachView().getContext(), isChecked);
        // Turning sync on starts a contact import; turning it off only saves the flag and touches
        // no stored contacts here.
        if (isChecked) {
            loadContactWhileChange();
        }
    }

    public boolean isAllowedSyncLocalCallLogs() {
        return UserConfigs.getSyncLocalCallLogsEnable(getAttachView().getContext());
    }

    public void setIsAllowedSyncLocalCallLogs(boolean isChecked) {
        UserConfigs.saveSyncLocalCallLogsEnable(getAttachView().getContext(), isChecked);
    }

    /**
     * Compares the locally stored contacts version with the system contacts version and re-reads
     * the Android contacts only when they differ, so an unchanged address book costs one lookup. A
     * detached view or a missing Context ends the callback early, and errors from getLocalVersion
     * are dropped.
     */
    private void loadContactWhileChange() {
        JMToolkit.instance().getLocalContactsManager().getLocalVersion(new IJMCallback<String, JMErrorCode>() {
            @Override
            public void onSuccess(String preVersion) {
                if (getAttachView() == null || getAttachView().getContext() == null) {
                    return;
                }
                String version = AndroidContactUtils.getSystemContactVersion(getAttachView().getContext());
                // For example, a stored version "5" against a system version "6" re-imports, while
                // "6" against "6" does nothing. preVersion must be non-null here or equals throws.
                if (!preVersion.equals(version)) {
                    List<LocalContact> localContactList = AndroidContactUtils.getAndroidContact(getAttachView().getContext());
                    List<LocalContact> contactList = PhoneUtils.filtration(localContactList);
                    updateLocalContactsInDB(version, contactList);
                }
            }

            @Override
            public void onError(JMErrorCode error) {
            }
        });
    }

    /**
     * Writes the filtered contacts together with the system version they were read at; success and
     * failure are both ignored.
     */
    private void updateLocalContactsInDB(String version, List<LocalContact> contacts) {
        JMToolkit.instance().getLocalContactsManager().setLocalContacts(version, contacts, new IJMCallback<Void, JMResult>() {
            @Override
            public void onSuccess(Void result) {
            }

            @Override
            public void onError(JMResult error) {
            }
        });
    }

    /**
     * Builds a folder under the temp directory named
     * Android-diagnose-<user>-<yyyyMMdd_HHmmss>-<app version name>. It copies the log directory's
     * .txt, .xml and .log files into it, plus files ending in gzip that pass the age check, and
     * skips all other files. Log.flush runs first so recent entries are on disk before copying.
     */
    private File collectLogs() throws IOException {
        Log.i(TAG, "begin to upload logs");
        Log.flush();
        // Returns null when no view is attached; compressDir turns that into a null zip, which
        // getUploadUrl reports as a failure.
        if (getAttachView() == null) {
            return null;
        }
        String user = JidUtils.parseLocalPart(mUserJId);
        Date date = new Date(System.currentTimeMillis());
        // Locale.ENGLISH keeps the timestamp in the folder name independent of the device locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);
        Context context = getAttachView().getContext();
        File[] logFiles = AppDirectory.getLogDirectory().listFiles();
        File tmpLogDir = new File(AppDirectory.getTempDirectory(), "Android-diagnose-" + user + "-" + dateFormat.format(date) + "-" + VersionUtils.getAppVersionName(context));
        // When listFiles returns null the folder is never created, so compressDir sees a missing
        // folder and returns null.
        if (logFiles != null) {
            tmpLogDir.mkdirs();
            for (File srcLogFile : logFiles) {
                File copy = new File(tmpLogDir, srcLogFile.getName());
                if (srcLogFile.getName().endsWith(".txt") || srcLogFile.getName().endsWith(".xml") || srcLogFile.getName().endsWith(".log")) {
                    FileUtils.copyFile(srcLogFile, copy);
                } else if (srcLogFile.getName().endsWith("gzip")) { //归档日志只上传最近7天的
                    long lastModifiedTime = srcLogFile.lastModified();
                    if (DateUtils.compareDate(new Date(lastModifiedTime), new Date()) <= 7) {
                        FileUtils.copyFile(srcLogFile, copy);
                    }
                }
            }
        }
        return tmpLogDir;
    }

    /**
     * Resets the state before notifying, so a new upload can start even when no view is attached
     * to hear of the failure.
     */
    private void notifyUploadLogFail(final Exception e) {
        mUploadLogState.set(UPLOAD_LOG_INIT);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getAttachView() != null) {
                    getAttachView().finishUploadLogs(false, e);
                }
            }
        });
    }

    private File compressDir(File logDir) throws IOException {
        if (null == logDir || !logDir.exists()) {
            return null;
        }
        // The zip sits beside the folder with .zip appended, so Android-diagnose-x becomes
        // Android-diagnose-x.zip in the same temp directory.
        File zip = new File(logDir.getParent(), logDir.getName() + ".zip");
        FileUtils.compressDir(logDir, zip);
        return zip;
    }

    /**
     * Sends the zip with OkHttpUtils and deletes it on both success and failure, so no archive
     * stays behind either way.
     */
    private void doUploadLogs(String url, final File zipFile) {
        OkHttpUtils.uploadFile(url, zipFile.getAbsolutePath(), new ITransferListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(final int progress) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getAttachView() != null) {
                            // Maps transfer progress 0 to 100 onto 30 to 100, after the simulated
                            // phase: 0 gives 30, 50 gives 35+30=65, 100 gives 70+30=100.
                            getAttachView().uploadLogUploadingProgress((int) (progress * 0.7f) + 30);
                        }
                    }
                });
            }

            @Override
            public void onSuccess(Response response, File target) {
                FileUtils.deleteFile(zipFile);
                // Back to INIT so uploadLogs accepts a new request.
                mUploadLogState.set(UPLOAD_LOG_INIT);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getAttachView() != null) {
                            getAttachView().finishUploadLogs(true, null);
                        }
                    }
                });
                Log.i(TAG, "upload log success");
            }

            @Override
            public void onFailed(Exception e) {
                Log.e(TAG, "upload log failed:", e);
                FileUtils.deleteFile(zipFile);
                notifyUploadLogFail(e);
            }
        });
    }

    /**
     * Fails at once on a null zip or an empty configured upload URL, then fetches a file token and
     * builds the target URL from it. Each failure passes an exception with an empty message to the
     * view.
     */
    private void getUploadUrl(final File zipFile) {
        if (zipFile == null) {
            Log.e(TAG, "upload logs error, zip is empty");
            notifyUploadLogFail(new Exception(""));
            return;
        }

        String url = JMToolkit.instance().getSystemManager().getUserStringConfig("client.log.bakbox.upload.url", "");
        if (TextUtils.isEmpty(url)) {
            Log.e(TAG, "doUploadLogs failed because url is empty");
            notifyUploadLogFail(new Exception(""));
            return;
        }

        JMToolkit.instance().getFileManager().getToken(new IJMCallback<String, JMResult>() {
            @Override
            public void onSuccess(String result) {
                // The zip name is added as a path segment. The token is added with & if the
                // configured URL already contains ? and with ? otherwise, so base B and zip z.zip
                // give B/z.zip?token=T. replaceUrl then rewrites the result before the upload.
                String realUrl = url + "/" + zipFile.getName();
                if (url.contains("?")) {
                    realUrl = realUrl + "&token=" + result;
                } else {
                    realUrl = realUrl + "?token=" + result;
                }
                realUrl = JMToolkit.instance().getPrivacyManager().replaceUrl(realUrl);
                doUploadLogs(realUrl, zipFile);

            }

            @Override
            public void onError(JMResult error) {
                Log.e(TAG, "on getToken error:" + error);
                notifyUploadLogFail(new Exception(""));
            }
        });
    }

    // 收集和压缩阶段每秒推进一次进度，最多到30
    private void notifyFakeUploadProgress(final int progress) {
        // Each tick is posted one second later and schedules the next, starting at 1 from
        // uploadLogs. 30 is the last value sent, and once the state is UPLOADING or INIT the chain
        // stops without sending.
        runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                int currentState = mUploadLogState.get();
                if (currentState == UPLOAD_LOG_COLLECTING || currentState == UPLOAD_LOG_COMPRESSING) {
                    if (getAttachView() != null) {
                        Log.i(TAG, "notifyFakeUploadProgress:" + (progress + 1));
                        getAttachView().uploadLogUploadingProgress(progress);
                    }

                    if (progress >= 30) {
                        return;
                    }
                    notifyFakeUploadProgress(progress + 1);

                }
            }
        }, 1000L);
    }

    public void uploadLogs() {
        // Only one upload runs at a time: while another upload holds a non-INIT state the swap
        // from INIT to COLLECTING fails, and the call only logs and returns.
        if (!mUploadLogState.compareAndSet(UPLOAD_LOG_INIT, UPLOAD_LOG_COLLECTING)) {
            Log.e(TAG, "ANOTHER UPLOAD LOG TASK IS RUNNING");
            return;
        }

        if (getAttachView() != null) {
            getAttachView().startUploadLogs();
        }

        // The push toolkit flushes its log here on the calling thread, before the worker starts
        // copying files.
        JMPushToolkit.instance().flushLog(getAttachView().getContext());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The one-second pause runs after the push toolkit flush and before any log
                    // file is copied.
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
                try {
                    // The worker runs the steps in order: COLLECTING while copying, COMPRESSING
                    // while zipping, then UPLOADING before the asynchronous token and upload
                    // calls. The temporary folder is deleted once it is zipped. Any exception here
                    // resets the state through notifyUploadLogFail.
                    mUploadLogState.set(UPLOAD_LOG_COLLECTING);
                    notifyFakeUploadProgress(1);
                    Log.i(TAG, "begin collect logs");
                    File logDir = collectLogs();
                    mUploadLogState.set(UPLOAD_LOG_COMPRESSING);
                    Log.i(TAG, "begin compress log dir");
                    File logZip = compressDir(logDir);
                    FileUtils.deleteFile(logDir);
                    Log.i(TAG, "begin upload logs");
                    mUploadLogState.set(UPLOAD_LOG_UPLOADING);
                    getUploadUrl(logZip);
                } catch (Exception e) {
                    notifyUploadLogFail(e);
                }
            }
        }, "uploadLogsThread").start();
    }

    public void cancelUploadLogs() {

    }

    /**
     * Passes the account to the privacy manager and gives the resulting URL, or an error, to the
     * view if one is still attached.
     */
    public void queryModifyPasswordUrl(String account) {
        JMToolkit.instance().getPrivacyManager().queryModifyPasswordUrl(account, new IJMCallback<String, JMResult>() {
            @Override
            public void onSuccess(String result) {
                if (getAttachView() == null) {
                    return;
                }
                getAttachView().onQueryModifyPasswordUrlSuccess(result);
            }

            @Override
            public void onError(JMResult error) {
                if (getAttachView() == null) {
                    return;
                }
                getAttachView().onQueryModifyPasswordUrlError();
            }
        });
    }

    public void queryVersion() {
        JMToolkit.instance().getVersionManager().queryVersion(new IJMCallback<VersionInfo, JMResult>() {
            @Override
            public void onSuccess(VersionInfo result) {
                if (getAttachView() == null) {
                    return;
                }
                getAttachView().onQueryVersionSuccess(result);
            }

            @Override
            public void onError(JMResult error) {
                if (getAttachView() == null) {
                    return;
                }
                getAttachView().onQueryVersionError();
            }
        });
    }

    /**
     * The result goes to the view as a success or error callback; with no view attached it is
     * dropped.
     */
    public void clearAllRecord() {
        JMToolkit.instance().getMiscDataManager().clearAllRecord(new IJMCallback<Void, JMResult>() {
            @Override
            public void onSuccess(Void result) {
                if (getAttachView() == null) {
                    return;
                }
                getAttachView().onClearAllRecordSuccess();
            }

            @Override
            public void onError(JMResult error) {
                if (getAttachView() == null) {
                    return;
                }
                getAttachView().onClearAllRecordError();
            }
        });
    }

    /**
     * Same handling as in MySettingPresenter: a null WebUrlResult is reported as an error.
     */
    public void getOnlineTerminalUrl() {
        JMToolkit.instance().getPrivacyManager().getOnlineTerminalUrl(new IJMCallback<WebUrlResult, JMResult>() {
            @Override
            public void onSuccess(WebUrlResult result) {
                if (getAttachView() == null) {
                    return;
                }
                if (result != null) {
                    getAttachView().onGetOnlineTerminalUrlSuccess(result.getValue());
                } else {
                    getAttachView().onGetOnlineTerminalUrlError();
                }
            }

            @Override
            public void onError(JMResult error) {
                if (getAttachView() == null) {
                    return;
                }
                getAttachView().onGetOnlineTerminalUrlError();
            }
        });
    }
}
