package com.velreren.gzbx;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.velreren.gzbx.channel.GzbChannel;
import com.velreren.gzbx.channel.MediaChannel;
import com.velreren.gzbx.channel.SystemChannel;
import com.velreren.gzbx.logger.MyLog;
import com.velreren.gzbx.push.PushMessageIntentManager;
import com.velreren.gzbx.share.ShareManager;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

/**
 * The Flutter screen. It shows the application's engine and registers the three method channels
 * on it; a launch from a push notification or a share is handed to Flutter through GzbChannel.
 */
public class MainActivity extends FlutterActivity {
    private static final String TAG = "MainActivity";

    public static final String SHARE_ACTION = "gzb.intent.SHARE_ACTION";
    /** Where this launch came from, as told to Flutter on system.channelComplete. */
    public static final int LAUNCH_FROM_LAUNCHER = 0;
    public static final int LAUNCH_FROM_PUSH = 1;
    public static final int LAUNCH_FROM_SHARE = 2;

    private GzbChannel gzbChannel;
    private SystemChannel systemChannel;
    private MediaChannel mediaChannel;
    private int launchFrom = LAUNCH_FROM_LAUNCHER;

    public static void startActivity(Context context, Intent intent) {
        Intent start = new Intent(intent);
        start.setClass(context, MainActivity.class);
        start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(start);
    }

    @Override
    public FlutterEngine provideFlutterEngine(@NonNull Context context) {
        return GzbFlutterApplication.instance().getFlutterEngine();
    }

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        Context appContext = getApplicationContext();
        GzbFlutterApplication app = GzbFlutterApplication.instance();
        if (app.gzbChannel == null) {
            app.gzbChannel = new GzbChannel(appContext, flutterEngine.getDartExecutor());
        }
        gzbChannel = app.gzbChannel;
        systemChannel = new SystemChannel(appContext, flutterEngine.getDartExecutor());
        mediaChannel = new MediaChannel(appContext, flutterEngine.getDartExecutor());
        gzbChannel.attachActivity(this);
        systemChannel.attachActivity(this);
        mediaChannel.attachActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launchFrom = handleIntent(getIntent());
        MyLog.i(TAG, "onCreate launchFrom:" + launchFrom);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    private int handleIntent(Intent intent) {
        if (intent == null) {
            return LAUNCH_FROM_LAUNCHER;
        }
        if (TextUtils.equals(SHARE_ACTION, intent.getAction())) {
            ShareManager.getInstance().dealSharedInfo(this, intent);
            return LAUNCH_FROM_SHARE;
        }
        gzbChannel.onNFCAction(intent);
        if (intent.getExtras() != null && PushMessageIntentManager.getInstance().analyseMessageIntent(intent)) {
            return LAUNCH_FROM_PUSH;
        }
        return LAUNCH_FROM_LAUNCHER;
    }

    public int getLaunchFrom() {
        return launchFrom;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ShareManager.getInstance().onRequestSharePermission(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onStart() {
        super.onStart();
        gzbChannel.onStart();
        systemChannel.onStart();
        mediaChannel.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        gzbChannel.onResume();
        systemChannel.onResume();
        mediaChannel.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        gzbChannel.onPause();
        systemChannel.onPause();
        mediaChannel.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        gzbChannel.onStop();
        systemChannel.onStop();
        mediaChannel.onStop();
    }

    @Override
    protected void onDestroy() {
        gzbChannel.onDestroy();
        systemChannel.onDestroy();
        mediaChannel.onDestroy();
        super.onDestroy();
    }
}
