/*
 * Provides one app-wide overlay that shows a small floating call or conference button on whichever
 * screen attaches it. getInstance builds it once on the application context, with the button
 * aligned right and hidden. attach moves the overlay from its previous parent into a new
 * RelativeLayout or ConstraintLayout at full size. setCallTip either shows the button with the
 * icon and click handler for a conference or a plain call, or hides it and resets its position.
 * Each click handler reads the current SIP call at click time and picks the screen to open from
 * that call's state.
 */
package com.jm.gzb.ui.view;

import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jm.gzb.R;
import com.jm.gzb.call.ui.activity.CallActivity;
import com.jm.gzb.conf.ui.activity.ConfActivity;
import com.jm.voiptoolkit.JMVoIPToolkit;
import com.jm.voiptoolkit.entity.CallNumber;
import com.jm.voiptoolkit.entity.CallState;
import com.jm.voiptoolkit.entity.SipPhoneCall;
import com.jm.yjhs.call.activity.YJHSCallActivity;

public class SipCallFloatWindow extends RelativeLayout {

    private ViewGroup mBaseView;
    /**
     * Lazily created singleton shared by every screen; creation is guarded by the synchronized
     * getInstance.
     */
    private static SipCallFloatWindow instance;
    //悬浮窗口
    private SipCallInLayoutFloatView sipCallFloatWindowView;

    private SipCallFloatWindow(Context context) {
        super(context);

        // The full-size overlay is set non-clickable; taps are handled by the button inside it.
        setClickable(false);

        sipCallFloatWindowView = new SipCallInLayoutFloatView(context, R.drawable.icon_float_window_metting);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(ALIGN_PARENT_RIGHT);
        addView(sipCallFloatWindowView, layoutParams);
        sipCallFloatWindowView.setVisibility(GONE);
    }

    public static synchronized SipCallFloatWindow getInstance(Context context) {
        if(instance == null) {
            // Only the first caller's context is used, and only its application context, so the
            // singleton does not keep a reference to an activity.
            instance = new SipCallFloatWindow(context.getApplicationContext());
        }
        return instance;
    }

    public void setCallTip(boolean isConf, boolean isShow, String serialNumber, String callBackUrl) {

        if (sipCallFloatWindowView == null) {
            return;
        }

        // Hiding also resets the button to the right edge at a fixed height, so the next show
        // starts from the same spot. Example: a 1920 px tall display gives y = 1920 - 640 = 1280,
        // two thirds of the way down.
        if(!isShow) {
            sipCallFloatWindowView.setVisibility(View.GONE);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(ALIGN_PARENT_RIGHT);
            sipCallFloatWindowView.setLayoutParams(layoutParams);

            //设置右侧3分之二的位置
            final WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            final Display display = windowManager.getDefaultDisplay();
            final float y = display.getHeight() - display.getHeight()/3.0f;
            sipCallFloatWindowView.setY(y);
        }else{
            sipCallFloatWindowView.setVisibility(View.VISIBLE);

            // serialNumber and callBackUrl are captured by the listener, so a later setCallTip
            // call replaces the handler along with those values.
            if (isConf) {
                sipCallFloatWindowView.setDrawableId(R.drawable.icon_float_window_metting);
                sipCallFloatWindowView.setOnClickListener(new OnClickListener() {  //OnClickListener跳到会议界面
                    @Override
                    public void onClick(View v) {
                        SipPhoneCall call = JMVoIPToolkit.instance().getSipCallManager().getCurrentCall();
                        // The call may have ended since the button was shown; a tap then just
                        // hides the button.
                        if (call == null) {
                            sipCallFloatWindowView.setVisibility(View.GONE);
                            return;
                        }

                        if (JMVoIPToolkit.instance().getSipCallManager().getCurrentCall()
                            .getCallState() == CallState.CONFIRMED) { //会议中
                            ConfActivity.startConfControlActivity(getContext(), serialNumber);
                        } else {//会议等待接听
                            ConfActivity.startIncomingCallActivity(getContext(), serialNumber);
                        }
                    }
                });
            } else {
                sipCallFloatWindowView.setDrawableId(R.drawable.icon_min_call);
                sipCallFloatWindowView.setOnClickListener(new OnClickListener() {  //OnClickListener跳到电话界面
                    @Override
                    public void onClick(View v) {
                        SipPhoneCall call = JMVoIPToolkit.instance().getSipCallManager().getCurrentCall();

                        if (call == null) {
                            sipCallFloatWindowView.setVisibility(View.GONE);
                            return;
                        }

                        CallNumber callNumber = call.getCallNumberExtInfo();

                        // Checked before call state, so a call with isYjhs true opens
                        // YJHSCallActivity in any state; otherwise CONFIRMED or EARLY opens call
                        // control and any other state opens the incoming-call screen.
                        if (call.isYjhs()) {
                            YJHSCallActivity.startActivityForCallControl(getContext(), callNumber, callBackUrl);
                        }else if (call.getCallState() == CallState.CONFIRMED
                                || call.getCallState() == CallState.EARLY) {
                            CallActivity.startActivityForCallControl(getContext(), callNumber);
                        } else {
                            CallActivity.startActivityForIncomingCall(getContext(), callNumber);
                        }
                    }
                });
            }
        }
    }

    public void attach(ViewGroup view){
        // A view can have only one parent, so the overlay leaves its previous container before
        // joining a new one; attaching to the same container again re-adds it as the last child.
        if (mBaseView != null) {
            mBaseView.removeView(this);
        }

        // A null view just detaches. A LinearLayout or any container type other than the two
        // handled here gets no overlay, but is still recorded as mBaseView.
        if (view != null) {
            if(view instanceof RelativeLayout) {
                ((RelativeLayout)view).addView(this, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            } else if (view instanceof LinearLayout) {
                //LinearLayout不添加悬浮窗
            } else if (view instanceof ConstraintLayout) {
                ((ConstraintLayout)view).addView(this, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            }
        }
        mBaseView = view;
    }
}
