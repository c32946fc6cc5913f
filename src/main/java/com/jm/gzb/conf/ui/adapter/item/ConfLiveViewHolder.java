/*
 * Fills the live-conference card from the presenter's Conference and ConferenceExtInfo: a title
 * with participant count, the host's name, time, dial-in number, conference id, and optional
 * web-join and live links. Each bind sets text and visibility and then subscribes throttled RxView
 * clicks. The copy icons put a URL on the clipboard and then tell the ViewHolderListener through
 * onClickCopy. A privileged user's start/end live button calls onClickOpenLive. The hide arrow
 * fades the detail block, whose visibility alone records the collapsed state across binds.
 */
package com.jm.gzb.conf.ui.adapter.item;

import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jakewharton.rxbinding3.view.RxView;
import com.jm.gzb.R;
import com.jm.gzb.conf.presenter.ConfControlPresenter;
import com.jm.gzb.system.GzbApplication;
import com.jm.gzb.utils.ClipboardUtils;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.gzb.utils.time.MessageDateFormat;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.manager.conference.entity.Conference;
import com.jm.toolkit.manager.conference.entity.ConferenceExtInfo;
import com.jm.toolkit.manager.conference.entity.Participator;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;

public class ConfLiveViewHolder extends ConfInfoViewHolder {

    private TextView tvConfTitle;
    /**
     * Host name row. It is shown only when the chairman's participator has a non-empty jid.
     */
    private TextView tvOwner;

    private TextView tvConfTime;
    private TextView tvConfCallNum;
    private TextView tvConfCallPwd;
    private TextView tvConfNet;
    private TextView tvConfLive;
    private View imgConfLiveCopy;
    private View imgConfNetCopy;

    /**
     * Start/end live button, shown only for privileged users when live conferencing is enabled.
     */
    private TextView tvLiveConter;
    private ImageView imgHide;
    /**
     * Detail block that imgHide collapses and expands. Its visibility survives rebinding of this
     * holder.
     */
    private ConstraintLayout clContent;

    public ConfLiveViewHolder(View itemView) {
        super(itemView);
        tvConfTitle = itemView.findViewById(R.id.tvConfTitle);
        tvOwner = itemView.findViewById(R.id.tvOwner);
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
     * Rebuilds every row from the presenter on each call and subscribes fresh click streams.
     * listener may be null, in which case copies still happen but nobody is notified.
     */
    public void onBindViewHolder(final ConfControlPresenter confControlPresenter, final ViewHolderListener listener) {
        // With no presenter or conference the method returns at once, and the views keep what they
        // showed before.
        if (confControlPresenter == null) {
            return;
        }
        if (confControlPresenter.getConference() == null) {
            return;
        }

        final Conference conference = confControlPresenter.getConference();
        final ConferenceExtInfo extInfo = confControlPresenter.getConfExtInfo();


        // The title is the subject plus the participant count in parentheses. For example, subject
        // "Weekly" with 3 participators gives "Weekly(3)".
        tvConfTitle.setText(conference.getSubject() + "(" + conference.getParticipators().size() + ")");

        String time = MessageDateFormat.getInstance().formatForChat(itemView.getContext(), conference.getStartTimeUTC()).toString();
        // The chairman's SIP account is turned into a Participator by the presenter, and its jid
        // decides whether the host row shows.
        Participator participator = confControlPresenter.getParticipatorBySipAccount(conference.getChairman());
        if (!TextUtils.isEmpty(participator.getJid())) {
            tvOwner.setVisibility(View.VISIBLE);
            // Scans every participator whose jid contains the chairman's jid, so the last match
            // sets the name. If none matches, the row stays visible with its previous text.
            for (Participator member : conference.getParticipators()) {
                if (!TextUtils.isEmpty(member.getJid()) && member.getJid().contains(participator.getJid())) {
                    tvOwner.setText(GzbApplication.getContext().getString(R.string.video_conference_host) + ":" + member.getName());
                }
            }
        } else {
            tvOwner.setVisibility(View.GONE);
        }

        tvConfTime.setText(GzbApplication.getContext().getString(R.string.meeting_notice_time) + ":" + time);
        tvConfCallNum.setText(GzbApplication.getContext().getString(R.string.conf_number) + ":" + conference.getConfWireNumber());
        // The password row shows the conference id.
        tvConfCallPwd.setText(GzbApplication.getContext().getString(R.string.meeting_details_conference_password) + ":" + conference.getConferenceId());
        // The web-join row and its copy icon show only when the general config flag
        // conference.web.enabled is true.
        if (JMToolkit.instance().getSystemManager().getGeneralConfig("conference.web.enabled", false)) {
            imgConfNetCopy.setVisibility(View.VISIBLE);
            tvConfNet.setVisibility(View.VISIBLE);
            tvConfNet.setText(GzbApplication.getContext().getString(R.string.conference_web_join) + ":" + conference.getWebConfUrl());
        } else {
            imgConfNetCopy.setVisibility(View.GONE);
            tvConfNet.setVisibility(View.GONE);
        }

        // The live link is hidden when extInfo reports any status but "start". If the status is
        // "start" or extInfo is absent, the link shows only if live is enabled. A null extInfo
        // yields "<label>:" with an empty URL.
        if (extInfo != null && !"start".equals(extInfo.getLiveStatus())) {
            tvConfLive.setVisibility(View.GONE);
            imgConfLiveCopy.setVisibility(View.GONE);
        } else {
            if (confControlPresenter.getLiveConferencEnabled()) {

                tvConfLive.setText(GzbApplication.getContext().getString(R.string.conference_live_link) + ":" + (extInfo != null ? extInfo.getLiveUrl() : ""));
                imgConfLiveCopy.setVisibility(View.VISIBLE);
                tvConfLive.setVisibility(View.VISIBLE);
                RxView.clicks(imgConfLiveCopy)
                        .throttleFirst(1, TimeUnit.SECONDS)//防抖动
                        .subscribe(new Consumer<Unit>() {
                            @Override
                            public void accept(Unit unit) throws Exception {
                                // The copy is made first, then the listener is told. Without
                                // extInfo a server-failure toast is shown and the listener is not
                                // called.
                                if (null != extInfo) {
                                    ClipboardUtils.copyText(itemView.getContext(), extInfo.getLiveUrl() + "");
                                    if (null != listener) {
                                        listener.onClickCopy();
                                    }
                                } else {
                                    GzbToastUtils.show(GzbApplication.getContext(), R.string.qx_operationfailedforserver, Toast.LENGTH_LONG);
                                }
                            }
                        });
            } else {
                tvConfLive.setVisibility(View.GONE);
                imgConfLiveCopy.setVisibility(View.GONE);
            }
        }
        // Subscribed on every bind even when the web row is GONE. A GONE icon receives no taps.
        RxView.clicks(imgConfNetCopy)
                .throttleFirst(1, TimeUnit.SECONDS)//防抖动
                .subscribe(new Consumer<Unit>() {
                    @Override
                    public void accept(Unit unit) throws Exception {
                        if (null != conference) {
                            // Appending an empty string turns a null web URL into the text null
                            // before copying.
                            ClipboardUtils.copyText(itemView.getContext(), conference.getWebConfUrl() + "");
                            if (null != listener) {
                                listener.onClickCopy();
                            }
                        } else {
                            GzbToastUtils.show(GzbApplication.getContext(), R.string.qx_operationfailedforserver, Toast.LENGTH_LONG);
                        }
                    }
                });

        // Both host privilege and live enabled are required. The label reads end live only for the
        // status "start", so a missing extInfo offers start live.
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
                            if (null != listener) {
                                listener.onClickOpenLive();
                            }
                        }
                    });
        } else {
            tvLiveConter.setVisibility(View.GONE);
        }

        // The arrow follows the block's current visibility, because a reused holder may already be
        // collapsed.
        if (clContent.getVisibility() == View.VISIBLE) {
            imgHide.setImageResource(R.drawable.icon_up_7_5);
        } else {
            imgHide.setImageResource(R.drawable.icon_down_7_5);
        }

        RxView.clicks(imgHide)
                .throttleFirst(1, TimeUnit.SECONDS)//防抖动
                .subscribe(new Consumer<Unit>() {
                    @Override
                    public void accept(Unit unit) throws Exception {
                        // Collapse: alpha goes from 1 to 0 over 800 ms with a layout request each
                        // frame. The block is only set GONE, and the arrow turned down, once the
                        // value reaches 0.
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
                                    // The final frame delivers the end value exactly, which is
                                    // when the block leaves the layout.
                                    if (curValue == 0.0f) {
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
     * Resets the live copy icon and the live button to GONE. The next bind sets them again from
     * the presenter.
     */
    @Override
    public void onViewRecycled() {
        imgConfLiveCopy.setVisibility(View.GONE);
        tvLiveConter.setVisibility(View.GONE);
    }

    /**
     * Callbacks to the owner. onClickCopy follows a successful clipboard copy of either URL, and
     * onClickOpenLive follows a tap on the start/end live button.
     */
    public interface ViewHolderListener {
        void onClickCopy();

        void onClickOpenLive();
    }
}
