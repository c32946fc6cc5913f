/*
 * Full-screen launch screen that decides where a starting user goes. It reads the saved corp info
 * and sets the login server address, then opens the main screen, starts an SSO or saved-credential
 * login, or sends the user to the login or corp-code screens. initView registers with the toolkit
 * before loadData can start a login, so that login's ConnectionEvent reaches onEvent, which routes
 * to main or login. Every goto method unregisters the listener and finishes the activity. A
 * background task refreshes the launch image while the cached one is shown.
 */
package com.jm.gzb.account.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.jm.gzb.R;
import com.jm.gzb.account.ui.model.LaunchImageContainer;
import com.jm.gzb.data.LocalConfigs;
import com.jm.gzb.main.ui.MainActivity;
import com.jm.gzb.system.GzbApplication;
import com.jm.gzb.system.ui.activity.ChangeCorpCodeActivity;
import com.jm.gzb.utils.ExecutorHelper;
import com.jm.gzb.utils.IPCUtils;
import com.jm.toolkit.JMErrorCode;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.manager.JSONRPC.entity.GetDomainResponse;
import com.jm.toolkit.manager.login.event.ConnectionEvent;

import java.io.File;
import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 连接界面
 */
public class ConnectingActivity extends AppCompatActivity {

    private static String TAG = "ConnectingActivity";

    /**
     * Shows the cached launch image at once and is later updated by GetImageTask, which posts to
     * it from a worker thread.
     */
    private ImageView iv_launch_image;

    /**
     * Reuses the caller's intent and only retargets it to this activity, so its data and extras
     * survive; loadData later reads a ticket query parameter from that data.
     */
    public static void startConnectingActivity(Context context, Intent intent) {
        intent.setClass(context, ConnectingActivity.class);
        context.startActivity(intent);
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ConnectingActivity.class);
        context.startActivity(intent);
    }

    /**
     * 登录结果
     * @param event
     */
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectionEvent event) {
        // The subscription is not sticky, so only results posted after registration arrive.
        // Offline mode counts as success and opens the main screen; any other code
        // returns to the login screen.
        Log.i(TAG, "receive connection event:" + event.getCode());
        if (event.getCode() == JMErrorCode.LOGIN_SUCCESS) {
            gotoMainActivity();
        } else if (event.getCode() == JMErrorCode.LOGIN_ERR_OFFLINE_MODE){
            gotoMainActivity();
        } else {
            gotoLoginActivity();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_connecting);
        Log.i(TAG, "onCreate, task id:" + getTaskId());
        // initView must run before loadData because it registers the event listener, so the
        // listener is in place before any login call is made.
        initView();
        loadData();
        GzbApplication app = (GzbApplication) getApplication();
        app.setStartFromUser();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy, task id:" + getTaskId());
        // Also reached after a goto method has already unregistered, so on those paths the
        // listener is unregistered twice.
        JMToolkit.instance().unregisterListener(this);
    }

    private void initView() {
        JMToolkit.instance().registerListener(this);
        iv_launch_image = (ImageView) findViewById(R.id.iv_launch_image);
        LaunchImageContainer launchImageContainer = LaunchImageContainer.get();
        // Nothing is shown or fetched when there is no container or it yields an empty URL; the
        // image view then keeps its layout visibility.
        if (launchImageContainer != null) {
            String url = launchImageContainer.getLaunchImageUrl(this);
            if (!TextUtils.isEmpty(url)) {
                //获取缓存图片地址
                String launchImagePath = LocalConfigs.getLaunchImagePath(ConnectingActivity.this);
                // The path saved by an earlier download is shown immediately; on a first run it is
                // empty and the view keeps its layout state until the task finishes.
                if (!TextUtils.isEmpty(launchImagePath)) {
                    iv_launch_image.setVisibility(View.VISIBLE);
                    iv_launch_image.setImageDrawable(Drawable.createFromPath(launchImagePath));
                }
                //异步任务去获取最新的launch图
                ExecutorHelper.execute(new GetImageTask(ConnectingActivity.this, url, iv_launch_image));
            }
        }
    }

    /**
     * Chooses the start path in a fixed order: corp info with no usable address goes to corp-code
     * setup, a session from an earlier login goes to main, and otherwise the address is set and an
     * SSO login, a saved-credential login or the login screen follows. Any exception thrown here,
     * including one from the parse or from reading its result, also sends the user to corp-code
     * setup.
     */
    private void loadData() {
        String json = LocalConfigs.getCorpInfo(this);
        try {
            GetDomainResponse domainInfo = JSON.parseObject(json, GetDomainResponse.class);
            // An address counts only with both a non-empty IP and a non-zero port; for example an
            // inner IP with port 0 and an empty outer IP leaves neither usable.
            boolean hasAddress = !TextUtils.isEmpty(domainInfo.getInnerIp()) && domainInfo.getInnerPort() != 0;
            boolean hasPublicAddress = !TextUtils.isEmpty(domainInfo.getOuterIp()) && domainInfo.getOuterPort() != 0;
            if (!hasAddress && !hasPublicAddress) {
                gotoChnageCorpCodeActivity();
                return;
            }
            // Checked before the address is set, so an existing session goes straight to main
            // without setting the address or starting a login.
            if (JMToolkit.instance().getLoginManager().isLoggedInBefore()) {
                Log.i(TAG, "loadData xmpp is connected, goto MainActivity");
                gotoMainActivity();
                return;
            }
            String account = LocalConfigs.getUserAccount(this);
            String password = LocalConfigs.getUserPassword(this);
            String mobileAccount = LocalConfigs.getUserMobileAccount(this);
            String mobileVerifyTicket = LocalConfigs.getAuthCodeTicket(this);
            boolean isAutoLogin = LocalConfigs.isAutoLogin(this);
            // Both address pairs are passed even if one is empty or zero; the check above
            // guarantees at least one is complete.
            JMToolkit.instance().getLoginManager().setServerAddress(domainInfo.getInnerIp(), domainInfo.getInnerPort(), domainInfo.getOuterIp(), domainInfo.getOuterPort());

            //带 ticket 参数时走 SSO 登录
            Uri qingxinUri = getIntent().getData();
            // The SSO path ignores the saved credentials and the auto-login flag entirely.
            if (qingxinUri != null && !TextUtils.isEmpty(qingxinUri.getQueryParameter("ticket"))) {
                String ticket = qingxinUri.getQueryParameter("ticket");
                JMToolkit.instance().getLoginManager().ssoLogin(ticket, "qxAndroid");
            } else {
                // Falls back to the mobile account and verification ticket as a pair, so a saved
                // account is never mixed with a mobile ticket; for example account "a" with an
                // empty password uses the mobile pair instead.
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                    account = mobileAccount;
                    password = mobileVerifyTicket;
                }
                // Login starts only when auto-login is on and the chosen pair is complete; its
                // result comes back through onEvent, which is why this path neither navigates nor
                // finishes.
                if (isAutoLogin && !TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
                    JMToolkit.instance().getLoginManager().login(account, password);
                } else {
                    //记录扫码加群的Url
                    String ipcJoinChatRoomUrl = IPCUtils.getIpcJoinChatRoomUrl(qingxinUri);

                    // A join URL read from the launch data is handed to the login screen, which
                    // processes it there as a scanned result.
                    if (!TextUtils.isEmpty(ipcJoinChatRoomUrl)) {
                        gotoLoginActivityAndScannerActivity(ipcJoinChatRoomUrl);
                    } else {
                        gotoLoginActivity();
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "loadData error:" + e + ", json:" + json);
            gotoChnageCorpCodeActivity();
        }
    }

    /**
     * Forwards the launching intent to the main screen so its data and extras travel along; an
     * empty intent is used only when none exists. Auto reconnect is switched on after this
     * activity finishes.
     */
    private void gotoMainActivity() {
        Intent intent = getIntent();
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(this, MainActivity.class);
        MainActivity.startActivity(this, intent);
        JMToolkit.instance().unregisterListener(this);
        overridePendingTransition(0, 0); // 去掉activity默认的切换动画
        finish();
        JMToolkit.instance().getLoginManager().setAutoReconnect(true);
    }

    /**
     * The login screen starts in a new, cleared task, so no earlier screen stays behind it.
     */
    private void gotoLoginActivity() {
        LoginPasswordActivity.startLoginActivity(this);
        JMToolkit.instance().unregisterListener(this);
        finish();
    }

    private void gotoLoginActivityAndScannerActivity(String url) {
        LoginPasswordActivity.startLoginActivity(this, url);
        JMToolkit.instance().unregisterListener(this);
        finish();
    }

    private void gotoChnageCorpCodeActivity(){
        ChangeCorpCodeActivity.startActivity(this);
        JMToolkit.instance().unregisterListener(this);
        finish();
    }

    /**
     * Downloads the launch image through Glide on a worker thread, blocking on the future, then
     * saves the file path for the next start and posts the new image to the view. The context and
     * view are held weakly so a finished activity can be collected during the download; a cleared
     * view skips only the display, not the saved path.
     */
    private static class GetImageTask implements Runnable {
        private String url;
        private WeakReference<Context> contextWeakReference;
        private WeakReference<ImageView> imageViewWeakReference;

        GetImageTask(Context context, String url, ImageView imageView) {
            this.url = url;
            this.contextWeakReference = new WeakReference<>(context);
            this.imageViewWeakReference = new WeakReference<>(imageView);
        }

        @Override
        public void run() {
            // Stops early when the activity has been collected before the task runs, since Glide
            // needs a live context.
            if (contextWeakReference == null || contextWeakReference.get() == null) {
                return;
            }

            Log.d(TAG,"url-->"+url);
            Context context = contextWeakReference.get();
            FutureTarget<File> future = Glide.with(context)
                    .asFile()
                    .load(url)
                    .submit();
            try {
                // get() blocks this worker until Glide finishes or fails; a failure throws into
                // the catch and leaves the saved path unchanged.
                final File imageFile = future.get();
                if (imageFile.exists()) {
                    LocalConfigs.saveLaunchImagePath(context, imageFile.getAbsolutePath());
                    final ImageView imageView = imageViewWeakReference.get();
                    if (imageView != null) {
                        // Views may only be changed on their UI thread, so the update is posted
                        // rather than applied from this worker.
                        imageView.post(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setVisibility(View.VISIBLE);
                                imageView.setImageDrawable(Drawable.createFromPath(imageFile.getAbsolutePath()));
                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
