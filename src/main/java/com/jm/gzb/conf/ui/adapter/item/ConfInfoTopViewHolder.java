/*
 * Fills the top card of the conference control list from the presenter's Conference and
 * ConferenceExtInfo: title, start time, dial-in number, conference id, an optional web-join link
 * and live link, and a start/end live button for privileged users. Each bind reads the presenter,
 * sets text and visibility, then wires throttled RxView click streams. The copy icons put URLs on
 * the clipboard, the live button calls back through the adapter interface, and the hide arrow
 * fades the detail block in or out. Whether the card is collapsed is kept only in clContent's
 * visibility, so the arrow icon is worked out again from it on every bind.
 */
package com.jm.gzb.conf.ui.adapter.item;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jakewharton.rxbinding3.view.RxView;
import com.jm.gzb.R;
import com.jm.gzb.conf.presenter.ConfControlPresenter;
import com.jm.gzb.conf.ui.adapter.ConfControlListAdapter;
import com.jm.gzb.system.GzbApplication;
import com.jm.gzb.utils.ClipboardUtils;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.gzb.utils.time.MessageDateFormat;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.manager.conference.entity.Conference;
import com.jm.toolkit.manager.conference.entity.ConferenceExtInfo;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;

public class ConfInfoTopViewHolder extends ConfInfoViewHolder {

    private TextView tvConfTitle;
    /**
     * Time, number, password, web and live rows each show a string resource label, a colon and the
     * value, for example "<time label>:<formatted start>".
     */
    private TextView tvConfTime;
    private TextView tvConfCallNum;
    private TextView tvConfCallPwd;
    private TextView tvConfNet;
    private TextView tvConfLive;
    /**
     * Copy icons for the live URL and the web-join URL. Each is shown or hidden together with
     * tvConfLive or tvConfNet.
     */
    private View imgConfLiveCopy;
    private View imgConfNetCopy;

    /**
     * Start/end live button. It is visible only for privileged users when live conferencing is
     * enabled.
     */
    private TextView tvLiveConter;
    private ImageView imgHide;
    /**
     * Detail block that imgHide folds. Its visibility is the only record of the collapsed state,
     * and it carries over when this holder is bound again.
     */
    private ConstraintLayout clContent;

    public ConfInfoTopViewHolder(View itemView) {
        super(itemView);
        tvConfTitle = itemView.findViewById(R.id.tvConfTitle);
        tvConfTime = itemView.findViewById(R.id.tvConfTime);
        tvConfCallNum = itemView.findViewById(R.id.tvConfCallNum);
        tvConfCallPwd = itemView.findViewById(R.id.tvConfCallPwd);
        tvConfNet = itemView.findViewById(R.id.tvConfNet);
        tvConfLive = itemView.findViewById(R.id.tvConfLive);
        imgConfLiveCopy = itemView.findViewById(R.id.imgConfLiveCopy);
        imgConfNetCopy = itemView.findViewById(R.id.imgConfNetCopy);
        tvLiveConter = itemView.findViewById(R.id.tvLiveConter);
        imgHide = itemView.findViewById(R.id.imgHide);
        clContent = itemView.findViewById(R.id.clContent);
    }

    /**
     * Rebuilds all text and visibility from the presenter and subscribes new click streams on each
     * call. adapterInterface may be null, in which case the live button does nothing when tapped.
     */
    public void onBindViewHolder(final ConfControlPresenter confControlPresenter, final ConfControlListAdapter.AdapterInterface adapterInterface) {
        // With no presenter or no conference nothing is set, so the views keep whatever an earlier
        // bind left in them.
        if (confControlPresenter == null) {
            return;
        }
        if (confControlPresenter.getConference() == null) {
            return;
        }
        final Conference conference = confControlPresenter.getConference();
        // extInfo may be null. The live rows below treat a null extInfo like an unknown live
        // status.
        final ConferenceExtInfo extInfo = confControlPresenter.getConfExtInfo();

        // Appending an empty string forces a String, so a null subject shows as the text null.
        tvConfTitle.setText(conference.getSubject() + "");

        // The start time is the UTC start passed through the chat date formatter with the item
        // view's context.
        String time = MessageDateFormat.getInstance().formatForChat(itemView.getContext(), conference.getStartTimeUTC()).toString();
        tvConfTime.setText(GzbApplication.getContext().getString(R.string.meeting_notice_time) + ":" + time);
        tvConfCallNum.setText(GzbApplication.getContext().getString(R.string.conf_number) + ":" + conference.getConfWireNumber());
        // The password row shows the conference id.
        tvConfCallPwd.setText(GzbApplication.getContext().getString(R.string.meeting_details_conference_password) + ":" + conference.getConferenceId());
        // Web joining is shown only when the general config flag conference.web.enabled is true.
        // Otherwise the web text and its copy icon are both GONE.
        if (JMToolkit.instance().getSystemManager().getGeneralConfig("conference.web.enabled", false)) {
            imgConfNetCopy.setVisibility(View.VISIBLE);
            tvConfNet.setVisibility(View.VISIBLE);
            tvConfNet.setText(GzbApplication.getContext().getString(R.string.conference_web_join) + ":" + conference.getWebConfUrl());
        } else {
            imgConfNetCopy.setVisibility(View.GONE);
            tvConfNet.setVisibility(View.GONE);
        }
        // There are three live link cases. If extInfo is present with any status other than
        // "start", the link is hidden. If the status is "start", or there is no extInfo, the link
        // shows only when the presenter reports live enabled. Example: extInfo null with live
        // enabled shows "<label>:" with an empty URL.
        if (extInfo != null && !"start".equals(extInfo.getLiveStatus())) {
            imgConfLiveCopy.setVisibility(View.GONE);
            tvConfLive.setVisibility(View.GONE);
        } else {
            if (confControlPresenter.getLiveConferencEnabled()) {
                imgConfLiveCopy.setVisibility(View.VISIBLE);
                tvConfLive.setText(GzbApplication.getContext().getString(R.string.conference_live_link) + ":" + (extInfo != null ? extInfo.getLiveUrl() : ""));
                tvConfLive.setVisibility(View.VISIBLE);
                RxView.clicks(imgConfLiveCopy)
                        .throttleFirst(1, TimeUnit.SECONDS)//防抖动
                        .subscribe(new Consumer<Unit>() {
                            @Override
                            public void accept(Unit unit) throws Exception {
                                // Without extInfo there is no URL to copy, so a server-failure
                                // toast is shown instead.
                                if (extInfo != null) {
                                    ClipboardUtils.copyText(itemView.getContext(), extInfo.getLiveUrl() + "");
                                } else {
                                    GzbToastUtils.show(GzbApplication.getContext(), R.string.qx_operationfailedforserver, Toast.LENGTH_LONG);
                                }
                            }
                        });
            } else {
                imgConfLiveCopy.setVisibility(View.GONE);
                tvConfLive.setVisibility(View.GONE);
            }
        }

        // Subscribed on every bind whatever the web flag says. While the icon is GONE it receives
        // no taps.
        RxView.clicks(imgConfNetCopy)
                .throttleFirst(1, TimeUnit.SECONDS)//防抖动
                .subscribe(new Consumer<Unit>() {
                    @Override
                    public void accept(Unit unit) throws Exception {
                        if (conference != null) {
                            ClipboardUtils.copyText(itemView.getContext(), conference.getWebConfUrl() + "");
                        } else {
                            GzbToastUtils.show(GzbApplication.getContext(), R.string.qx_operationfailedforserver, Toast.LENGTH_LONG);
                        }
                    }
                });

        // The button needs both host privilege and live enabled. Its label reads end live only
        // when extInfo reports "start", so a null extInfo offers start live. The action itself is
        // left to the adapter.
        if (confControlPresenter.hasPrivilege() && confControlPresenter.getLiveConferencEnabled()) {
            tvLiveConter.setVisibility(View.VISIBLE);
            if (extInfo != null && "start".equals(extInfo.getLiveStatus())) {
                tvLiveConter.setText(R.string.conference_end_live);
            } else {
                tvLiveConter.setText(R.string.conference_start_live);
            }

            RxView.clicks(tvLiveConter)
                    .throttleFirst(1, TimeUnit.SECONDS)//防抖动
                    .subscribe(new Consumer<Unit>() {
                        @Override
                        public void accept(Unit unit) throws Exception {
                            if (adapterInterface != null) {
                                adapterInterface.onClickOpenLive();
                            }
                        }
                    });
        } else {
            tvLiveConter.setVisibility(View.GONE);
        }


        // A reused holder may already be collapsed, so the arrow follows clContent's current
        // state: VISIBLE gets the up icon and anything else gets the down icon.
        if (clContent.getVisibility() == View.VISIBLE){
            imgHide.setImageResource(R.drawable.icon_up_7_5);
        }else{
            imgHide.setImageResource(R.drawable.icon_down_7_5);
        }

        RxView.clicks(imgHide)
                .throttleFirst(1, TimeUnit.SECONDS)//防抖动
                .subscribe(new Consumer<Unit>() {
                    @Override
                    public void accept(Unit unit) throws Exception {
                        // Collapse: fade the alpha from 1 to 0 over 800 ms and request a layout on
                        // every frame. Only at the final value does the block become GONE and the
                        // arrow turn down.
                        if (clContent.getVisibility() == View.VISIBLE) {
                            imgHide.setImageResource(R.drawable.icon_up_7_5);
                            ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
                            valueAnimator.setDuration(800);
                            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    float curValue = (float) animation.getAnimatedValue();
                                    clContent.setAlpha((Float) animation.getAnimatedValue());
                                    clContent.requestLayout();
                                    // The last frame delivers the end value 0, which is the point
                                    // where the block is removed from layout.
                                    if (curValue == 0.0f){
                                        clContent.setVisibility(View.GONE);
                                        imgHide.setImageResource(R.drawable.icon_down_7_5);
                                    }
                                }
                            });
                            valueAnimator.start();
                        } else if (clContent.getVisibility() == View.GONE) {
                            clContent.setVisibility(View.VISIBLE);
                            imgHide.setImageResource(R.drawable.icon_up_7_5);
                            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                            valueAnimator.setDuration(800);
                            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    float curValue = (float) animation.getAnimatedValue();
                                    clContent.setAlpha((Float) animation.getAnimatedValue());
                                    clContent.requestLayout();
                                }
                            });
                            valueAnimator.start();
                        }
                    }
                });

    }

    /**
     * Hides the live copy icon and the live button so a reused holder starts without them. The
     * next bind decides their visibility again.
     */
    @Override
    public void onViewRecycled() {
        imgConfLiveCopy.setVisibility(View.GONE);
        tvLiveConter.setVisibility(View.GONE);
    }
}
