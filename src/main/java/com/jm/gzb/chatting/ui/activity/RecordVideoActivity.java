/*
 * Hosts one full-screen fragment at a time in R.id.container: first the recorder, then a video or
 * image preview picked by the fragments' callbacks. It finishes with the recorded file's details
 * as the result. onCreate reads the durations and the video-only flag, then shows the recorder at
 * once or asks for the camera permission first. A grant shows the recorder after a one-second
 * delay on the main handler, which onDestroy cancels; a denial shows a dialog that cancels with a
 * reason. The recorder instance is kept so onShowRecordView can put the same one back, and this
 * activity holds the last camera id for it.
 */
package com.jm.gzb.chatting.ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.chatting.ui.fragment.PreViewImageFragment;
import com.jm.gzb.chatting.ui.fragment.PreViewVideoFragment;
import com.jm.gzb.chatting.ui.fragment.RecordVideoFragment;
import com.jm.gzb.ui.dialog.JMDialogs;
import com.jm.gzb.utils.ContextUtils;
import com.jm.gzb.utils.OSUtils;
import com.jm.toolkit.Log;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.ExplainReasonCallbackWithBeforeParam;
import com.permissionx.guolindev.callback.ForwardToSettingsCallback;
import com.permissionx.guolindev.callback.RequestCallback;
import com.permissionx.guolindev.request.ExplainScope;
import com.permissionx.guolindev.request.ForwardScope;
import com.smarx.notchlib.NotchScreenManager;

import java.util.List;

public class RecordVideoActivity extends GzbBaseActivity implements RecordVideoFragment.IRecordVideoFragmentInteractionListener, PreViewVideoFragment.IPlayVideoFragmentInteractionListener, PreViewImageFragment.IPlayImageFragmentInteractionListener {

    //从外层传入的是否只允许录制视频：录制只视频：true;录制视频和拍照：false
    public static final String PARAM_IS_ONLY_SUPPORT_VIDEO = "param_is_only_support_video";
    //从外层传入的最大的录制时间
    public static final String PARAM_MAX_DURATION = "param_max_duration";
    /**
     * Extra for the minimum recording length; onCreate defaults it to 1 when it is absent.
     */
    public static final String PARAM_MIN_DURATION = "param_min_duration";
    public static final String VIDEO_PATH = "video_path";
    public static final String THUMBNAIL_PATH = "thumbnail_path";
    public static final String THUMBNAIL_WIDTH = "thumbnail_width";
    public static final String THUMBNAIL_HEIGHT = "thumbnail_heigth";
    public static final String IMAGE_PATH = "image_path";

    /**
     * Extra carrying the duration passed to onReturnVideo.
     */
    public static final String VIDEO_DURATION = "video_duration";
    /**
     * Extra set only on the cancel path after the permission is denied.
     */
    public static final String REASON = "reason";

    private static final int CAMERA_CODE = 7;

    private PreViewVideoFragment mPlayVideoFragment;
    /**
     * Kept after switching to a preview, so onShowRecordView can restore the same recorder.
     */
    private RecordVideoFragment mRecordVideoFragment;
    private PreViewImageFragment mPlayImageFragment;
    /**
     * These defaults are overwritten in onCreate, where missing extras give 30 and 1.
     */
    private int maxDuration = 10;
    private int minDuration = 3;
    /**
     * Null until a fragment reports a non-empty id through setLastCameraId.
     */
    private String mLastCameraId;
    /**
     * Overwritten in onCreate; a missing extra gives false, which allows both photos and video.
     */
    private boolean isOnlySupportVideo = true;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Held in a field so onDestroy can remove exactly this pending callback.
     */
    private final Runnable mSwitchToRecordRunnable = new Runnable() {
        @Override
        public void run() {
            switchToRecordFragment();
        }
    };


    /**
     * Sets no extras, so onCreate falls back to a maximum of 30, a minimum of 1 and video-only
     * false.
     */
    public static void startActivity(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, RecordVideoActivity.class);
        ContextUtils.startActivityForResult(activity, intent, requestCode);
    }

    /**
     * Both dialog buttons do the same thing: finish with RESULT_CANCELED and a REASON extra.
     */
    @Override
    public void cameraDenied() {
        JMDialogs.showPermissionsDeniedDialog(this, this.getString(R.string.permission_camera_dialog_content), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra(REASON, "privilege grant failed");
                RecordVideoActivity.this.setResult(RESULT_CANCELED, data);
                RecordVideoActivity.this.finish();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra(REASON, "privilege grant failed");
                RecordVideoActivity.this.setResult(RESULT_CANCELED, data);
                RecordVideoActivity.this.finish();
            }
        });
    }

    @Override
    public void cameraGranted() {
        // The record fragment appears one second after the grant; onDestroy removes the callback
        // if the activity goes away first.
        mMainHandler.postDelayed(mSwitchToRecordRunnable, 1000);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void switchToRecordFragment() {
        Log.i(TAG, "switch to record fragment.");
        // Builds a new recorder on each call with the current limits and replaces whatever the
        // container holds.
        mRecordVideoFragment = RecordVideoFragment.newInstance(maxDuration, minDuration, isOnlySupportVideo);
        // Allowing state loss keeps this from throwing when the delayed runnable runs after the
        // state has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, mRecordVideoFragment).commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        // Cancels any pending delayed switch before teardown.
        mMainHandler.removeCallbacks(mSwitchToRecordRunnable);
        super.onDestroy();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_record_video);

        super.setStatusBarColor(0x01000000);
        isSkinAble(false);

        // Missing extras give a maximum of 30 and a minimum of 1, overriding the field defaults.
        maxDuration = getIntent().getIntExtra(PARAM_MAX_DURATION, 30);
        minDuration = getIntent().getIntExtra(PARAM_MIN_DURATION, 1);
        isOnlySupportVideo = getIntent().getBooleanExtra(PARAM_IS_ONLY_SUPPORT_VIDEO, false);

        // Without the camera permission, the recorder is shown only from the request callback; the
        // explain and settings callbacks below do nothing.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            PermissionX.init(this)
                    .permissions(Manifest.permission.CAMERA)
                    .onExplainRequestReason(new ExplainReasonCallbackWithBeforeParam() {
                        @Override
                        public void onExplainReason(@NonNull ExplainScope scope,
                                                    @NonNull List<String> deniedList,
                                                    boolean beforeRequest) {

                        }
                    })
                    .onForwardToSettings(new ForwardToSettingsCallback() {
                        @Override
                        public void onForwardToSettings(@NonNull ForwardScope scope,
                                                        @NonNull List<String> deniedList) {

                        }
                    })
                    .request(new RequestCallback() {
                        @Override
                        public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                            // Only one permission is requested, so allGranted means the camera
                            // permission was granted.
                            if (allGranted) {
                                cameraGranted();
                            } else {
                                cameraDenied();
                            }
                        }
                    });
        } else {
            // 首次创建（没有保存的状态）时显示录像Fragment; also when the container was restored empty.
            if (savedInstanceState == null || getSupportFragmentManager().findFragmentById(R.id.container) == null) {
                // GzbBaseActivity restores no fragment, so after recreation the container is empty.
                // A fragment already there is kept: replacing it would create a second recorder.
                switchToRecordFragment();
            }
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // The notch setting is applied only where OSUtils reports a water-drop screen; the black
        // background is set again on every start.
        if (OSUtils.isWaterDropDisplay()) {
            //适配刘海屏
            NotchScreenManager.getInstance().setDisplayInNotch(this);
        }

        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.black_000000));
    }

    protected void initViews() {
    }

    protected void initToolBar() {
    }

    /**
     * Required by the fragment callback interface; nothing happens on detach.
     */
    @Override
    public void onDetachFragment(Fragment fragment) {
        // no-op at this time.
    }


    @Override
    public void onShowPlayView(String localPath) {
        // A new video preview fragment replaces the container, committed with plain commit()
        // unlike the delayed recorder switch.
        mPlayVideoFragment = PreViewVideoFragment.newInstance(localPath);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, mPlayVideoFragment).commit();
    }

    @Override
    public void onShowRecordView() {
        // Restores the kept recorder; if none was ever created, the call does nothing.
        if (mRecordVideoFragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, mRecordVideoFragment).commit();
        }
    }

    @Override
    public void onShowPlayImage(String localPath, Bitmap bitmap) {
        // The preview fragment receives the path and the bitmap directly.
        mPlayImageFragment = PreViewImageFragment.newInstance(localPath, bitmap);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, mPlayImageFragment).commit();
    }

    @Override
    public void setLastCameraId(String cameraId) {
        // Empty or null ids are ignored, so the last valid id is kept.
        if (!TextUtils.isEmpty(cameraId)) {
            mLastCameraId = cameraId;
        }
    }

    @Override
    public String getLastCameraId() {
        // Returns null until a valid id has been stored.
        return mLastCameraId;
    }

    @Override
    public void onReturnVideo(String vidoPath, String thumbnailPath, int duration, int thumbnailWidth, int thumbnailHeight) {
        Intent data = new Intent();
        data.putExtra(VIDEO_PATH, vidoPath);
        data.putExtra(THUMBNAIL_PATH, thumbnailPath);
        data.putExtra(VIDEO_DURATION, duration);
        data.putExtra(THUMBNAIL_WIDTH, thumbnailWidth);
        data.putExtra(THUMBNAIL_HEIGHT, thumbnailHeight);
        this.setResult(RESULT_OK, data);
        this.finish();
    }

    @Override
    public void onReturnImage(String imagePath) {
        Intent data = new Intent();
        data.putExtra(IMAGE_PATH, imagePath);
        this.setResult(RESULT_OK, data);
        this.finish();
    }
}
