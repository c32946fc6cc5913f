/*
 * Runs a screen-casting flow to a TV box, either from a call or from a conference, depending on
 * which launcher filled the intent. onCreate registers with JMToolkit, reads the extras, builds
 * the presenter and asks it for an already bound box. If a bound box is found, its code is shown
 * and the cast button is enabled; otherwise the user types a code and the presenter looks that box
 * up. Pressing the button (throttled) runs remoteTv, and a presenter success arms a 30-second
 * timeout. A GBoxEvent then cancels that timeout and, on a "success" status, hands over to
 * RemoteControlActivity. Most callbacks meet on mLoadingView's enabled, text and progress state.
 */
package com.jm.gbox.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.alibaba.fastjson.JSON;
import com.jakewharton.rxbinding3.view.RxView;
import com.jm.gbox.presenter.TVScreenCodePresenter;
import com.jm.gbox.selfAuth.bean.GBox;
import com.jm.gbox.ui.widget.CustomerCodeView;
import com.jm.gzb.R;
import com.jm.gzb.main.ui.model.SetCallTipEvent;
import com.jm.gzb.ui.view.FloatWindowManager;
import com.jm.gzb.ui.view.GzbToolbar;
import com.jm.gzb.ui.view.LoadingView;
import com.jm.gzb.ui.view.ProgressConstraintLayout;
import com.jm.gzb.utils.ContextUtils;
import com.jm.gzb.utils.GzbDialogUtils;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.manager.control.entity.GBoxEventJsonObject;
import com.jm.toolkit.manager.control.event.GBoxEvent;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TVScreenCodeActivity extends AppCompatActivity implements ITVScreenCodeView {
    /**
     * Uses the runtime class name, but the input-listener logs in initView pass the literal "TAG"
     * instead.
     */
    protected String TAG = getClass().getSimpleName();

    ProgressConstraintLayout baseLayout;
    GzbToolbar mGzbToolbar;
    LoadingView mLoadingView;
    TextView mTvTitle;
    CustomerCodeView customerCodeView;

    /**
     * Both dialogs are kept in fields so a showing one can be dismissed before it is replaced, and
     * both are dismissed in onDestroy.
     */
    Dialog getGboxErrorDialog;
    Dialog timeOutErrorDialog;
    TVScreenCodePresenter mPresenter;

    /**
     * Keys for the two launch paths: the first three come from the conference launcher, the last
     * two from the call launcher.
     */
    public static final String EXTRA_SERIALNUMBER = "serialNumber";
    public static final String EXTRA_CONFERENCEID = "conferenceId";
    public static final String EXTRA_CONFERENCE_SIP_ACCOUNT = "conferenceSipAccount";
    public static final String EXTRA_CALL_NAUMBER = "callNaumber";
    public static final String EXTRA_CALL_IS_YJHS = "isYJHS";

    /**
     * Filled once by initExtra; remoteTv decides between the call and conference paths only by
     * whether callNumber is empty.
     */
    String serialNumber;
    String conferenceId;
    String conferenceSipAccount;
    String callNumber;
    boolean isYJHS;

    /**
     * Call-path launcher. An empty number returns silently without starting anything. The
     * conference extras stay unset, so remoteTv later sees a non-empty callNumber and uses
     * remoteCallTv.
     */
    public static void startActivity(Context context, boolean isYJHS, String callNaumber) {
        if (TextUtils.isEmpty(callNaumber)) {
            return;
        }
        Intent intent = new Intent(context, TVScreenCodeActivity.class);
        intent.putExtra(EXTRA_CALL_NAUMBER, callNaumber);
        intent.putExtra(EXTRA_CALL_IS_YJHS, isYJHS);
        ContextUtils.startActivity(context, intent);
    }

    /**
     * Conference-path launcher. It needs both conferenceId and conferenceSipAccount, while
     * serialNumber may be null or empty and is passed through as given.
     */
    public static void startActivity(Context context, String serialNumber, String conferenceId, String conferenceSipAccount) {
        if (TextUtils.isEmpty(conferenceId) || TextUtils.isEmpty(conferenceSipAccount)) {
            return;
        }
        Intent intent = new Intent(context, TVScreenCodeActivity.class);
        intent.putExtra(EXTRA_SERIALNUMBER, serialNumber);
        intent.putExtra(EXTRA_CONFERENCEID, conferenceId);
        intent.putExtra(EXTRA_CONFERENCE_SIP_ACCOUNT, conferenceSipAccount);
        ContextUtils.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregisterListener in onDestroy.
        JMToolkit.instance().registerListener(this);
        setContentView(R.layout.activity_t_v_screen_code);
        // Extras are read before the presenter exists, and the views are built before getBindGBox,
        // because its callbacks write to mTvTitle, customerCodeView and mLoadingView.
        initExtra();
        mPresenter = new TVScreenCodePresenter(this, this);
        // Created on the main thread, so the timeout runnable runs on the main looper and can
        // touch views.
        timeOutHandler = new Handler();
        initView();
        mPresenter.getBindGBox();
        hideFloatingWindow();
    }

    private void initExtra() {
        serialNumber = getIntent().getStringExtra(EXTRA_SERIALNUMBER);
        conferenceId = getIntent().getStringExtra(EXTRA_CONFERENCEID);
        conferenceSipAccount = getIntent().getStringExtra(EXTRA_CONFERENCE_SIP_ACCOUNT);
        callNumber = getIntent().getStringExtra(EXTRA_CALL_NAUMBER);
        isYJHS = getIntent().getBooleanExtra(EXTRA_CALL_IS_YJHS, false);
    }

    private void initView() {
        baseLayout = (ProgressConstraintLayout) findViewById(R.id.baseLayout);
        // Progress stays up until getBindGBox answers; both onGetBindGBoxSuccess and
        // onGetBindGBoxFail switch to content.
        baseLayout.showProgress();

        mTvTitle = (TextView) findViewById(R.id.tvTitle);

        mGzbToolbar = (GzbToolbar) findViewById(R.id.toolbar);
        mGzbToolbar.setBackgroundColor(Color.parseColor("#131313"));
        mGzbToolbar.getTextLeftAction().setText(R.string.cast_screen);
        mGzbToolbar.getTextLeftAction().setTextColor(Color.parseColor("#F1F1F1"));
        mGzbToolbar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        VectorDrawableCompat vectorDrawableCompat = VectorDrawableCompat.create(getResources(), R.drawable.vector_drawable_icon_back, this.getTheme());
        vectorDrawableCompat.setTint(Color.parseColor("#F1F1F1"));
        mGzbToolbar.getImgBack().setImageDrawable(vectorDrawableCompat);

        mLoadingView = (LoadingView) findViewById(R.id.btnLoading);
        // The cast button stays disabled until a box has been resolved, either bound or looked up
        // by code.
        mLoadingView.setEnabled(false);
        mLoadingView.setText(getString(R.string.cast_screen));
        customerCodeView = (CustomerCodeView) findViewById(R.id.editCode);
        customerCodeView.setInputCompleteListener(new CustomerCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                Log.d("TAG", "inputComplete()");
                // The lookup runs only once the code view reports complete input; passing null as
                // the second argument is the only form used here.
                mPresenter.getGBox(customerCodeView.getEditContent(), null);
                mLoadingView.setText(getString(R.string.cast_screen_getting));
            }

            @Override
            public void deleteContent(boolean isDelete) {
                Log.d("TAG", "deleteContent()");
                // Editing the code invalidates the box found earlier, so casting is blocked until
                // a new lookup succeeds.
                mLoadingView.setEnabled(false);
                mLoadingView.setText(getString(R.string.cast_screen));

            }
        });
        // throttleFirst keeps the first tap and drops others for 2 s: taps at 0 s and 1.5 s give
        // one remoteTv call, and a tap at 2.1 s gives a second.
        RxView.clicks(mLoadingView)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Consumer<Unit>() {
                    @Override
                    public void accept(Unit unit) throws Exception {
                        remoteTv();
                    }
                });
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onGetBindGBoxSuccess(GBox gBox) {
        Log.d(TAG, "onGetBindGBoxSuccess()");
        // A null box or an empty projection code is treated as a failed lookup, which shows the
        // retry dialog.
        if (null == gBox || TextUtils.isEmpty(gBox.getProjectionCode())) {
            onGetGBoxFail();
        } else {
            //绑定终端
            customerCodeView.setContent(gBox.getProjectionCode());
            mTvTitle.setText(R.string.cast_screen_tip);
            mLoadingView.setText(getString(R.string.cast_screen_to, gBox.getDeviceName()));
            mLoadingView.setEnabled(true);
        }
        baseLayout.showContent();
    }

    @Override
    public void onGetBindGBoxFail() {
        Log.d(TAG, "onGetBindGBoxFail()");
        // With no bound box, the user must type a code, and the button stays disabled until
        // onGetGBoxSuccess enables it.
        baseLayout.showContent();
        mTvTitle.setText(R.string.cast_screen_enter_code);
        mLoadingView.setText(getString(R.string.cast_screen));
    }

    @Override
    public void onGetGBoxSuccess(GBox gBox) {
        Log.d(TAG, "onGetGBoxSuccess()");
        // Unlike the bound-box callback, this one does not call showContent, since it follows
        // typed input while content is already shown.
        if (null == gBox || TextUtils.isEmpty(gBox.getProjectionCode())) {
            onGetGBoxFail();
        } else {
            Log.d(TAG, "gBox.getProjectionCode():" + gBox.getProjectionCode());
            mLoadingView.setText(getString(R.string.cast_screen_to, gBox.getDeviceName()));
            mLoadingView.setEnabled(true);
        }
    }

    @Override
    public void onGetGBoxFail() {
        Log.d(TAG, "onGetGBoxFail()");
        // The dialog is shown before the layout leaves its progress state, and the button is reset
        // and disabled.
        showGetGboxErrorDialog();
        baseLayout.showContent();
        mLoadingView.setText(getString(R.string.cast_screen));
        mLoadingView.setEnabled(false);
    }

    @Override
    public void onGBoxProjectionSuccess() {
        // The timeout is armed only after the presenter accepts the request; onEvent and onDestroy
        // are the places that cancel it.
        startTimeOutRunnable();
    }

    @Override
    public void onGBoxProjectionFail() {
        // Restores the button to its idle state so the user can try again.
        GzbToastUtils.show(this, getString(R.string.cast_screen_cast_failed), Toast.LENGTH_LONG);
        mLoadingView.hideProgressBar();
        mLoadingView.setEnabled(true);
        mLoadingView.setText(getString(R.string.cast_screen));
    }

    @Override
    public void onGBoxProjectionFailNotCall() {
        GzbToastUtils.show(this, getString(R.string.video_conference_over), Toast.LENGTH_LONG);
        mLoadingView.hideProgressBar();
        mLoadingView.setEnabled(true);
        mLoadingView.setText(getString(R.string.cast_screen));
        // Unlike the other failure callbacks, this one closes the screen after resetting the
        // button.
        finish();
    }

    @Override
    public void onGetProjectionUserFail() {
        GzbToastUtils.show(this, getString(R.string.cast_screen_unknown_status), Toast.LENGTH_LONG);
        mLoadingView.hideProgressBar();
        mLoadingView.setEnabled(true);
        mLoadingView.setText(getString(R.string.cast_screen));
    }

    @Override
    public void showGboxLock() {
        // Progress is hidden and the button re-enabled, but its text is left as it was.
        GzbToastUtils.show(this, getString(R.string.cast_screen_not_active), Toast.LENGTH_LONG);
        mLoadingView.hideProgressBar();
        mLoadingView.setEnabled(true);
    }

    @Override
    public void onDeviceIsUsing(String userId) {
        GzbToastUtils.show(this, getString(R.string.cast_screen_device_in_use), Toast.LENGTH_LONG);
        mLoadingView.hideProgressBar();
        mLoadingView.setEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing both dialogs and removing the pending timeout keeps callbacks from reaching a
        // destroyed activity's windows and views.
        JMToolkit.instance().unregisterListener(this);
        if (null != getGboxErrorDialog) {
            getGboxErrorDialog.dismiss();
            getGboxErrorDialog = null;
        }
        if (null != timeOutErrorDialog) {
            timeOutErrorDialog.dismiss();
            timeOutErrorDialog = null;
        }
        stopTimeOutRunnable();
        mPresenter = null;
    }

    private void showGetGboxErrorDialog() {
        // Only one lookup-error dialog is shown at a time; an older visible one is dismissed
        // first.
        if (null != getGboxErrorDialog && getGboxErrorDialog.isShowing()) {
            getGboxErrorDialog.dismiss();
        }
        getGboxErrorDialog = GzbDialogUtils.createCommonDialog(getContext(),
                getString(R.string.cast_screen_get_device_failed),
                getString(R.string.cast_screen_get_device_failed),
                getContext().getString(R.string.retry),
                getContext().getString(R.string.cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "showGetGboxErrorDialog leftBtn onClick()");
                        // Retry repeats the lookup with the code currently in the view.
                        mPresenter.getGBox(customerCodeView.getEditContent(), null);
                        mLoadingView.setText(getString(R.string.cast_screen_getting));
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "showGetGboxErrorDialog rightBtn onClick()");
                        customerCodeView.clearEditText();
                    }
                }
        );
        if (getGboxErrorDialog != null) {
            // A non-cancelable dialog can only be closed through one of its two buttons.
            getGboxErrorDialog.setCancelable(false);
            getGboxErrorDialog.show();
        }
    }


    /**
     * Sticky delivery hands over a GBoxEvent posted before registration. Delivery on the main
     * thread lets the handler update views directly.
     */
    @Subscribe(priority = 0, sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(GBoxEvent event) {
        Log.i(TAG, "onEvent(GBoxEvent event)");
        Log.d(TAG, "event:"+event.getJson());
        // Any GBoxEvent cancels the timeout, including other types and "wait" or "executing"
        // statuses. After such an event, no timeout guards the request any longer.
        stopTimeOutRunnable();
        String json = event.getJson();
        GBoxEventJsonObject jsonObject = JSON.parseObject(json, GBoxEventJsonObject.class);
        // Only the "gBoxProjectionTaskStatus" type is handled; any other type is ignored once the
        // timeout is gone.
        switch (jsonObject.getType()) {
            case "gBoxProjectionTaskStatus":
                // The code is checked first. "601", "612" and "409" show a toast, re-enable the
                // button and return without reading the status. "200" or any unlisted code falls
                // through to the status switch.
                switch (jsonObject.getCode()) {
                    case "200":
                        break;
                    case "601":
                        GzbToastUtils.show(this, getString(R.string.cast_screen_cast_failed), Toast.LENGTH_SHORT);
                        mLoadingView.hideProgressBar();
                        mLoadingView.setEnabled(true);
                        return;
                    case "612":
                        GzbToastUtils.show(this, getString(R.string.cast_screen_cast_failed), Toast.LENGTH_SHORT);
                        mLoadingView.hideProgressBar();
                        mLoadingView.setEnabled(true);
                        return;
                    case "409":
                        GzbToastUtils.show(this, getString(R.string.cast_screen_device_in_use), Toast.LENGTH_SHORT);
                        mLoadingView.hideProgressBar();
                        mLoadingView.setEnabled(true);
                        return;
                }
                // "executing" and "wait" leave the progress running, while "cancelled" and "fail"
                // reset the button. "success" opens RemoteControlActivity and finishes, and an
                // unlisted status changes nothing.
                switch (jsonObject.getStatus()) {
                    case "executing":
                        break;
                    case "wait":
                        break;
                    case "cancelled":
                        GzbToastUtils.show(this, getString(R.string.cast_screen_cast_failed), Toast.LENGTH_SHORT);
                        mLoadingView.hideProgressBar();
                        mLoadingView.setEnabled(true);
                        mLoadingView.setText(getString(R.string.cast_screen));
                        break;
                    case "success":
                        mLoadingView.hideProgressBar();
                        mLoadingView.setEnabled(true);
                        // The box, call number and call info come from the presenter's own state,
                        // while isYJHS and serialNumber come from this activity's extras.
                        RemoteControlActivity.startActivity(this, mPresenter.getGBox(), isYJHS, mPresenter.getCallNumber(), mPresenter.getCallInfo(), serialNumber);
                        finish();
                        break;
                    case "fail":
                        GzbToastUtils.show(this, getString(R.string.cast_screen_cast_failed), Toast.LENGTH_SHORT);
                        mLoadingView.hideProgressBar();
                        mLoadingView.setEnabled(true);
                        mLoadingView.setText(getString(R.string.cast_screen));
                        break;
                }
                break;
        }
    }

    Handler timeOutHandler;

    /**
     * 30 * 1000 = 30000 ms, so the failure dialog appears 30 s after a projection request is
     * accepted unless an event or onDestroy cancels it.
     */
    public static final long timeOut = 30 * 1000;

    private void startTimeOutRunnable() {
        // removeCallbacks clears every pending post of this runnable, so even repeated starts are
        // all cancelled by one stop.
        timeOutHandler.postDelayed(timeOutRunnable, timeOut);
    }

    private void stopTimeOutRunnable() {
        timeOutHandler.removeCallbacks(timeOutRunnable);
    }

    /**
     * On timeout, the button is reset and a dialog offers to retry the cast or leave.
     */
    Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            GzbToastUtils.show(TVScreenCodeActivity.this, getString(R.string.cast_screen_cast_failed), Toast.LENGTH_SHORT);
            mLoadingView.hideProgressBar();
            mLoadingView.setEnabled(true);
            mLoadingView.setText(getString(R.string.cast_screen));
            showTimeOutErrorDialog();
        }
    };


    private void showTimeOutErrorDialog() {
        if (null != timeOutErrorDialog && timeOutErrorDialog.isShowing()) {
            timeOutErrorDialog.dismiss();
        }
        timeOutErrorDialog = GzbDialogUtils.createCommonDialog(getContext(),
                getString(R.string.cast_screen_get_device_failed),
                getString(R.string.cast_screen_get_device_failed),
                getContext().getString(R.string.retry),
                getContext().getString(R.string.cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "showTimeOutErrorDialog leftBtn onClick()");
                        // Retry runs the same path as the cast button: progress is shown, the
                        // button is disabled and the request is sent again.
                        remoteTv();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "showTimeOutErrorDialog rightBtn onClick()");
                        // Cancel closes the whole screen rather than just the dialog.
                        finish();
                    }
                }
        );
        if (timeOutErrorDialog != null) {
            timeOutErrorDialog.setCancelable(false);
            timeOutErrorDialog.show();
        }
    }

    private void remoteTv() {
        // The button stays disabled with progress showing until a presenter callback, a GBoxEvent
        // or the timeout re-enables it.
        mLoadingView.showProgressBar();
        mLoadingView.setEnabled(false);
        //会议入口进来的投屏,调用投屏接口 传递serialNumber conferenceId conferenceSipAccount
        if (TextUtils.isEmpty(callNumber)) {
            mPresenter.remoteConfTv(customerCodeView.getEditContent(), serialNumber, conferenceId, conferenceSipAccount);

        } else {
            // On the call path, the entered code is not passed to the presenter; only isYJHS and
            // callNumber are.
            mPresenter.remoteCallTv(isYJHS, callNumber);
        }
    }

    public void hideFloatingWindow() {
        // Runs once from onCreate, removing the app-wide float window and posting
        // SetCallTipEvent(false, false).
        FloatWindowManager.getInstance(this.getApplicationContext()).removeFloatWindow();
        SetCallTipEvent event = new SetCallTipEvent(false, false);
        JMToolkit.instance().postEvent(event);
    }

    /**
     * Each call resets the resources' configuration to defaults, so values such as font scale
     * resolve as if the system used defaults. For example, with a system font scale of 1.3, text
     * sizes here use 1.0.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
}
