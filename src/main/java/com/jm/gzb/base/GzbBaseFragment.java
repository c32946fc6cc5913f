package com.jm.gzb.base;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.jm.gzb.R;
import com.jm.gzb.skin.base.SkinBaseFragment;
import com.jm.gzb.utils.GzbDialogUtils;
import com.jm.gzb.utils.GzbToastUtils;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;

import java.util.List;

/**
 * Base of the app's fragments (each registers itself on the messaging core's event bus where it
 * listens): posts work to the main thread only while attached, and asks for permissions the way
 * GzbBaseActivity does (the granted/denied hooks are for subclasses).
 */
public class GzbBaseFragment extends SkinBaseFragment implements View.OnClickListener {
    protected String TAG = getClass().getSimpleName();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMainHandler.removeCallbacksAndMessages(null);
    }

    private boolean mFirstVisibleDone = false;

    @Override
    public void onResume() {
        super.onResume();
        checkFirstUserVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        checkFirstUserVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        checkFirstUserVisible();
    }

    private void checkFirstUserVisible() {
        if (!mFirstVisibleDone && isResumed() && getUserVisibleHint() && !isHidden()) {
            mFirstVisibleDone = true;
            onFirstUserVisible();
        }
    }

    /** Called once, the first time the fragment is shown to the user (pages of a pager load late). */
    protected void onFirstUserVisible() {
    }

    public GzbBaseActivity getBaseActivity() {
        return (GzbBaseActivity) getActivity();
    }

    /** The view with the id inside root (null when root is null or has none). */
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(View root, int id) {
        return root == null ? null : (T) root.findViewById(id);
    }

    public <T extends View> T getViewById(View root, int id) {
        return findViewById(root, id);
    }

    /** Clicks on views that use the fragment as their listener; subclasses handle them. */
    @Override
    public void onClick(View v) {
    }

    /** Hardware keys forwarded by the host activity; true when consumed. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    private boolean isAlive() {
        return isAdded() && getActivity() != null && !getActivity().isFinishing();
    }

    /** Runs the runnable on the main thread if the fragment is still attached then. */
    public void runOnMainThreadSafety(final Runnable runnable) {
        runOnMainThreadSafety(runnable, 0);
    }

    public void runOnMainThreadSafety(final Runnable runnable, long delayMillis) {
        if (runnable == null) {
            return;
        }
        Runnable guarded = new SafeRunnable(runnable);
        if (delayMillis <= 0 && Looper.myLooper() == Looper.getMainLooper()) {
            guarded.run();
        } else {
            mMainHandler.postAtTime(guarded, runnable,
                    android.os.SystemClock.uptimeMillis() + Math.max(0, delayMillis));
        }
    }

    /** Cancels a runnable posted with runOnMainThreadSafety and not run yet. */
    public void removeCallBacks(Runnable runnable) {
        if (runnable != null) {
            mMainHandler.removeCallbacksAndMessages(runnable);
        }
    }

    private final class SafeRunnable implements Runnable {
        private final Runnable mTarget;

        SafeRunnable(Runnable target) {
            mTarget = target;
        }

        @Override
        public void run() {
            if (isAlive()) {
                mTarget.run();
            }
        }
    }

    public boolean isPermissionGranted(String permission) {
        return getContext() != null
                && ContextCompat.checkSelfPermission(getContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    private interface Result {
        void granted();

        void denied();
    }

    private void request(String permission, final Result result) {
        if (isPermissionGranted(permission)) {
            result.granted();
            return;
        }
        PermissionX.init(this).permissions(permission).request(new RequestCallback() {
            @Override
            public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                if (allGranted) {
                    result.granted();
                } else {
                    result.denied();
                }
            }
        });
    }

    public void requestCameraPermission() {
        request(Manifest.permission.CAMERA, new Result() {
            public void granted() { cameraGranted(); }

            public void denied() { cameraDenied(); }
        });
    }

    public void cameraGranted() {
    }

    public void cameraDenied() {
        GzbToastUtils.show(getContext(), R.string.permission_camera_dialog_content, Toast.LENGTH_SHORT);
    }

    public void requestAudioPermission() {
        request(Manifest.permission.RECORD_AUDIO, new Result() {
            public void granted() { audioGranted(); }

            public void denied() { audioDenied(); }
        });
    }

    public void audioGranted() {
    }

    public void audioDenied() {
        GzbToastUtils.show(getContext(), R.string.permission_microphone_dialog_content, Toast.LENGTH_SHORT);
    }

    public void requestInstallPackagesPermission() {
        request(Manifest.permission.REQUEST_INSTALL_PACKAGES, new Result() {
            public void granted() { installPackagesGranted(); }

            public void denied() { installPackagesDenied(); }
        });
    }

    public void installPackagesGranted() {
    }

    public void installPackagesDenied() {
        if (getActivity() != null) {
            GzbDialogUtils.showPermissionsDeniedDialog(getActivity(),
                    getString(R.string.permission_permissions_install_dialog_content), null, null);
        }
    }
}
