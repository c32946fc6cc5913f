/*
 * Base activity that can wrap each screen's layout in a watermark frame, can set the window secure
 * flag from a global switch, and logs lifecycle steps with the task id. setContentView asks
 * WaterMarkUtils for a config. If one exists, it installs a wrapper layout, inflates the screen
 * layout into the wrapper's container and draws the watermark into mWaterMarkView; otherwise it
 * sets the layout directly. Status-bar helpers choose dark or light status icons from the color's
 * brightness. The runOnWeakMainThread variants post work to the main thread.
 */
package com.velreren.gzbx.base;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.velreren.gzb.R;
import com.velreren.gzbx.logger.MyLog;
import com.velreren.gzbx.watermark.WaterMarkCfg;
import com.velreren.gzbx.watermark.WaterMarkUtils;

public class GzbBaseActivity extends AppCompatActivity {

    /**
     * Taken from the runtime subclass, so log lines name the concrete screen rather than this base
     * class.
     */
    protected String TAG = getClass().getSimpleName();

    /**
     * Assigned only by setContentView when a watermark config exists; otherwise it stays null.
     */
    protected ViewGroup mWaterMarkView;

    private boolean mAdaptCurvedScreen = true;


    public void setAdaptCurvedScreen(boolean adaptCurvedScreen) {
        mAdaptCurvedScreen = adaptCurvedScreen;
    }

    public void setLayoutExtendShortEdges() {
        // layoutInDisplayCutoutMode exists only from API 28, so older devices skip this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //延伸到挖孔的短边
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams
                    .LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    /**
     * Replaces the normal content setup: with a watermark config, the wrapper layout becomes the
     * window content and the caller's layout is placed inside it.
     */
    public void setContentView(int layoutResID){
        WaterMarkCfg waterMarkCfg = WaterMarkUtils.getWaterMarkConfig(this);
        if (waterMarkCfg != null) {
            super.setContentView(R.layout.gzb_fragment_water_mark);
            // getContentView reads the first child of android.R.id.content, which is the wrapper
            // root only after the super.setContentView call above, so these lookups must come
            // after it.
            ViewGroup contentView = getContentView().findViewById(R.id.watermark_container);
            mWaterMarkView = getContentView().findViewById(R.id.watermark_view);
            // Passing the container as parent attaches the inflated layout to it directly.
            LayoutInflater.from(this).inflate(layoutResID, contentView);
            initWaterMark(waterMarkCfg);
        }else{
            super.setContentView(layoutResID);
        }
    }

    /**
     * Exceptions from building the watermark are logged and not rethrown, so the screen still
     * shows without a watermark.
     */
    public void initWaterMark(WaterMarkCfg waterMarkCfg) {
        if (waterMarkCfg == null) {
            MyLog.e(TAG, "cfg is null");
            return;
        }
        try {
            WaterMarkUtils.buildWaterMark(this, waterMarkCfg, mWaterMarkView);
        } catch (Exception e) {
            MyLog.e(TAG, "CAN NOT BUILD WATER MARK, config:" + WaterMarkUtils.getWaterMarkString(), e);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // Passes null instead of savedInstanceState, so super.onCreate gets no saved state; the
        // log below still reports whether a bundle arrived.
        super.onCreate(null);

        if (WaterMarkUtils.getSecureEnabled()) {
            setWindowSecure(this, true);
        }

        MyLog.i(TAG, "onCreate savedInstanceState is " + (savedInstanceState == null ? "null" : "not null") + ", taskId:" + getTaskId());
    }


    /**
     * Reads the current flag bits first and returns early when the window is already in the
     * requested state, so repeated calls change nothing.
     */
    public static void setWindowSecure(Activity activity, boolean isSecure) {
        if (isSecure) {
            if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0) {
                return;
            }
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) == 0) {
                return;
            }
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * Weighted brightness: white gives 1 - 255/255 = 0 (light), black gives 1 (dark); gray 128
     * gives about 0.498 (light) while 127 gives about 0.502 (dark).
     */
    public boolean isLightColor(int color) {
        return 1 - (Color.red(color) * 0.299 + Color.green(color) * 0.587
                + Color.blue(color) * 0.114) / 255 < 0.5;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyLog.i(TAG, "onDestroy, taskId:" + getTaskId());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyLog.i(TAG, "onResume, taskId:" + getTaskId());

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        MyLog.i(TAG, "onRestoreInstanceState, taskId:" + getTaskId());
    }

    /**
     * Returns null if no layout has been set yet, since android.R.id.content then has no child.
     */
    public final View getContentView() {
        return ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
    }

    protected void runOnWeakMainThread(Runnable runnable) {
        // Returns early only when the activity is both finishing and destroyed.
        if (isFinishing() && isDestroyed()) {
            return;
        }
        runOnUiThread(runnable);
    }

    protected void runOnWeakMainThread(Runnable runnable, long delayMillis) {
        if (isFinishing() && isDestroyed()) {
            return;
        }
        new Handler(getMainLooper()).postDelayed(runnable, delayMillis);
    }

    public void setStatusBarColor(int color) {
        // Pure white returns early and leaves the status bar untouched.
        if (color == Color.WHITE) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // set status text dark on light colors
            if (isLightColor(color)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // setSystemUiVisibility replaces the whole flag set, so only the
                    // light-status-bar flag remains.
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }

            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getWindow().getDecorView().setSystemUiVisibility(0);
                }
            }
            // finally change the color
            window.setStatusBarColor(color);
        }
    }

    public void initWindowSecure() {
        WaterMarkUtils.initWindowSecure(GzbBaseActivity.this);
    }


    /**
     * Unlike initWaterMark(cfg), this looks up watermark_view by id each time, so the view must
     * exist in the current layout; it logs with android Log rather than MyLog.
     */
    public void initWaterMark() {
        WaterMarkCfg waterMarkCfg = WaterMarkUtils.getWaterMarkConfig(GzbBaseActivity.this);
        ViewGroup waterMarkView = findViewById(R.id.watermark_view);

        if (waterMarkCfg == null) {
            Log.e(TAG, "cfg is null");
            return;
        }
        try {
            WaterMarkUtils.buildWaterMark(GzbBaseActivity.this, waterMarkCfg, waterMarkView);
        } catch (Exception e) {
            Log.e(TAG, "CAN NOT BUILD WATER MARK, config:" + WaterMarkUtils.getWaterMarkString(), e);
        }
    }


}
