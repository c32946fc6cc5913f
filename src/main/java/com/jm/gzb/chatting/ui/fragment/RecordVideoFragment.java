package com.jm.gzb.chatting.ui.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jm.gzb.R;
import com.jm.gzb.listener.IOnFragmentInteractionBaseListener;
import com.jm.gzb.system.AppDirectory;
import com.jm.toolkit.Log;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Camera screen of the chat: a preview, a shutter button and a switch-camera button. A tap takes
 * a photo (unless only video is allowed); holding the shutter records a video, which ends when it
 * is released or the maximum length is reached. A video shorter than the minimum is dropped.
 * Results go to the activity through IRecordVideoFragmentInteractionListener.
 */
public class RecordVideoFragment extends Fragment implements SurfaceHolder.Callback {
    private static final String TAG = "RecordVideoFragment";
    private static final String ARG_MAX = "max_duration";
    private static final String ARG_MIN = "min_duration";
    private static final String ARG_ONLY_VIDEO = "only_video";

    public interface IRecordVideoFragmentInteractionListener extends IOnFragmentInteractionBaseListener {
        void cameraGranted();

        void cameraDenied();

        void onShowPlayView(String localPath);

        void onShowPlayImage(String localPath, Bitmap bitmap);

        void setLastCameraId(String cameraId);

        String getLastCameraId();
    }

    private IRecordVideoFragmentInteractionListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private SurfaceView mSurfaceView;
    private TextView mHint;
    private Camera mCamera;
    private MediaRecorder mRecorder;
    private int mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    private int maxDuration;
    private int minDuration;
    private boolean isOnlySupportVideo;
    private boolean isRecording;
    private boolean mSurfaceCreated;
    private long mRecordStart;
    private File mVideoFile;

    private final Runnable mStopAtMax = this::stopRecording;

    public static RecordVideoFragment newInstance(int maxDuration, int minDuration, boolean isOnlySupportVideo) {
        RecordVideoFragment fragment = new RecordVideoFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_MAX, maxDuration);
        args.putInt(ARG_MIN, minDuration);
        args.putBoolean(ARG_ONLY_VIDEO, isOnlySupportVideo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof IRecordVideoFragmentInteractionListener) {
            mListener = (IRecordVideoFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context + " must implement IRecordVideoFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener.onDetachFragment(this);
        mListener = null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        maxDuration = args.getInt(ARG_MAX, 10);
        minDuration = args.getInt(ARG_MIN, 1);
        isOnlySupportVideo = args.getBoolean(ARG_ONLY_VIDEO, false);
        String last = mListener == null ? null : mListener.getLastCameraId();
        if (last != null) {
            try {
                mCameraId = Integer.parseInt(last);
            } catch (NumberFormatException ignored) {
            }
        }

        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(this);
        root.addView(mSurfaceView, new FrameLayout.LayoutParams(-1, -1));

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.VERTICAL);
        bar.setGravity(Gravity.CENTER_HORIZONTAL);
        mHint = new TextView(context);
        mHint.setText(isOnlySupportVideo ? R.string.p4_record_hint_video : R.string.p4_record_hint);
        bar.addView(mHint);
        Button shutter = new Button(context);
        shutter.setText(R.string.p4_record_shutter);
        bar.addView(shutter);
        Button switchCamera = new Button(context);
        switchCamera.setText(R.string.p4_record_switch_camera);
        bar.addView(switchCamera);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM);
        root.addView(bar, lp);

        shutter.setOnClickListener(v -> {
            if (!isOnlySupportVideo && !isRecording) {
                takePicture();
            }
        });
        shutter.setOnLongClickListener(v -> {
            startRecording();
            return true;
        });
        shutter.setOnTouchListener((v, event) -> {
            if (isRecording && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
                stopRecording();
            }
            return false;
        });
        switchCamera.setOnClickListener(v -> switchCamera());
        return root;
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        mSurfaceCreated = true;
        openCamera();
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        mSurfaceCreated = false;
        releaseAll();
    }

    @Override
    public void onPause() {
        super.onPause();
        releaseAll();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mCamera == null && mSurfaceCreated) {
            openCamera();
        }
    }

    private void openCamera() {
        try {
            mCamera = Camera.open(mCameraId);
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(mSurfaceView.getHolder());
            mCamera.startPreview();
            if (mListener != null) {
                mListener.setLastCameraId(String.valueOf(mCameraId));
            }
        } catch (Exception e) {
            Log.e(TAG, "open camera " + mCameraId + ": " + e);
            mCamera = null;
            if (mListener != null) {
                mListener.cameraDenied();
            }
        }
    }

    private void switchCamera() {
        if (isRecording || Camera.getNumberOfCameras() < 2) {
            return;
        }
        releaseAll();
        mCameraId = mCameraId == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        openCamera();
    }

    private void takePicture() {
        if (mCamera == null) {
            return;
        }
        mCamera.takePicture(null, null, (data, camera) -> {
            File file = new File(AppDirectory.getImageDirectory(), "IMG_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
            } catch (Exception e) {
                Log.e(TAG, "save photo: " + e);
                return;
            }
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (mListener != null) {
                mListener.onShowPlayImage(file.getAbsolutePath(), bitmap);
            }
        });
    }

    private void startRecording() {
        if (mCamera == null || isRecording) {
            return;
        }
        mVideoFile = new File(AppDirectory.getVideoDirectory(), "VID_" + System.currentTimeMillis() + ".mp4");
        try {
            mCamera.unlock();
            mRecorder = new MediaRecorder();
            mRecorder.setCamera(mCamera);
            mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mRecorder.setProfile(CamcorderProfile.get(mCameraId, CamcorderProfile.QUALITY_480P));
            mRecorder.setOutputFile(mVideoFile.getAbsolutePath());
            mRecorder.setOrientationHint(mCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90);
            mRecorder.setPreviewDisplay(mSurfaceView.getHolder().getSurface());
            mRecorder.prepare();
            mRecorder.start();
            isRecording = true;
            mRecordStart = System.currentTimeMillis();
            mHint.setText(R.string.p4_record_recording);
            mHandler.postDelayed(mStopAtMax, maxDuration * 1000L);
        } catch (Exception e) {
            Log.e(TAG, "start recording: " + e);
            releaseRecorder();
        }
    }

    private void stopRecording() {
        if (!isRecording) {
            return;
        }
        mHandler.removeCallbacks(mStopAtMax);
        isRecording = false;
        long length = System.currentTimeMillis() - mRecordStart;
        boolean ok = true;
        try {
            mRecorder.stop();
        } catch (Exception e) {
            ok = false;
        }
        releaseRecorder();
        mHint.setText(isOnlySupportVideo ? R.string.p4_record_hint_video : R.string.p4_record_hint);
        if (!ok || length < minDuration * 1000L) {
            if (mVideoFile != null && mVideoFile.exists() && !mVideoFile.delete()) {
                Log.w(TAG, "can't delete " + mVideoFile);
            }
            return;
        }
        if (mListener != null) {
            mListener.onShowPlayView(mVideoFile.getAbsolutePath());
        }
    }

    private void releaseRecorder() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
        if (mCamera != null) {
            try {
                mCamera.lock();
            } catch (Exception ignored) {
            }
        }
    }

    private void releaseAll() {
        if (isRecording) {
            stopRecording();
        }
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }
}
