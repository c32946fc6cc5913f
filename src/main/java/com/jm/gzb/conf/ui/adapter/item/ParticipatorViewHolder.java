/*
 * Binds one conference participant row in the conference control list: avatar, name, phone icon,
 * status label, mute icon, video icon and outer frame. onBindViewHolder either turns the row into
 * an add-members button when the jid is the sentinel "AddButtonParticipator", or runs the status,
 * mute, avatar, volume and name updates and then attaches throttled click handlers. Identity,
 * privilege, contact cards and conference extension info come from the shared
 * ConfControlPresenter, which also performs the mute and select actions. Clicks on the user's own
 * row lead to join, cancel-call or video callbacks, depending on whether a SIP call exists. Clicks
 * on other rows build a ConfMenuUtils bottom-sheet menu whose items depend on member state and
 * privilege.
 */
package com.jm.gzb.conf.ui.adapter.item;

import android.annotation.SuppressLint;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding3.view.RxView;
import com.jm.gzb.R;
import com.jm.gzb.conf.event.OpenFullScreenVideoEvent;
import com.jm.gzb.conf.presenter.ConfControlPresenter;
import com.jm.gzb.conf.ui.adapter.ConfControlListAdapter;
import com.jm.gzb.conf.utils.ConfMenuUtils;
import com.jm.gzb.system.GzbApplication;
import com.jm.gzb.ui.dialog.GzbRecyclerBottomSheetDialog;
import com.jm.gzb.ui.view.CircleImageView;
import com.jm.gzb.utils.glide.GlideUtils;
import com.jm.toolkit.manager.conference.entity.ConferenceExtInfo;
import com.jm.toolkit.manager.conference.entity.MemberRole;
import com.jm.toolkit.manager.conference.entity.MemberState;
import com.jm.toolkit.manager.conference.entity.Participator;
import com.jm.toolkit.manager.organization.entity.SimpleVCard;
import com.jm.voiptoolkit.JMVoIPToolkit;
import com.jm.voiptoolkit.entity.CallState;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;

/**
 * One holder is reused across many participants, so every bind sets each view it touches and
 * onViewRecycled restores the defaults.
 */
public class ParticipatorViewHolder extends ConfInfoViewHolder {

    /**
     * Supplied once in the constructor and used on every bind to compare jids with the current
     * user, check privilege and run member actions.
     */
    ConfControlPresenter mPresenter;
    View baseLayout;
    /**
     * 头像
     */
    CircleImageView mAvatar;
    /**
     * 头像外框（拨号、挂机、邀请中等）
     */
    ImageView mImgOuterFrame;

    TextView mNameText;

    /**
     * 使用电话
     */
    ImageView mImgPhone;
    /**
     * 当前状态
     */
    TextView mConfCtrlState;
    /**
     * 禁言图标
     */
    ImageView mImageMute;
    /**
     * 视频图标
     */
    ImageView mImgVideo;
    /**
     * 分割线
     */
    public View divider;

    /**
     * Replaced on every onBindViewHolder before any status update, because updateVoIPStatus may
     * call autoOpenMyVideo on it during that same bind; it may be null, and each use checks for
     * that.
     */
    ConfControlListAdapter.AdapterInterface mAdapterInterface;

    /**
     * Restores the defaults the bind steps assume. The video and mute icons go INVISIBLE rather
     * than GONE so they keep their layout space, while the phone icon, status label and frame are
     * removed outright.
     */
    @Override
    public void onViewRecycled() {
        mAvatar.setImageDrawable(null);
        mNameText.setText("");
        mImgPhone.setVisibility(View.GONE);
        mConfCtrlState.setText("");
        mConfCtrlState.setVisibility(View.GONE);
        mImgVideo.setVisibility(View.INVISIBLE);
        mImgVideo.setImageDrawable(null);
        mImgOuterFrame.setVisibility(View.GONE);
        mImageMute.setVisibility(View.INVISIBLE);
        divider.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps the presenter and looks up each child view once, so binds never search the view tree
     * again.
     */
    public ParticipatorViewHolder(View view, ConfControlPresenter presenter) {
        super(view);

        mPresenter = presenter;

        baseLayout = view.findViewById(R.id.baseLayout);
        mAvatar = view.findViewById(R.id.conf_ctrl_avatar_image);
        mImgOuterFrame = view.findViewById(R.id.imgOuterFrame);
        mNameText = view.findViewById(R.id.conf_ctrl_name_text);
        mImgPhone = view.findViewById(R.id.imgPhone);
        mConfCtrlState = view.findViewById(R.id.conf_ctrl_state);
        mImageMute = view.findViewById(R.id.imageMute);
        mImgVideo = view.findViewById(R.id.imgVideo);
        divider = view.findViewById(R.id.divider);
    }

    /**
     * Reuses the row as the add-members entry: it hides the status, frame, mute and video views
     * and gives the avatar a pressed and normal drawable pair.
     */
    @SuppressLint("CheckResult")
    void showAddButton() {
        mNameText.setVisibility(View.VISIBLE);
        mNameText.setText(R.string.video_conference_add_members);
        mConfCtrlState.setText("");
        mConfCtrlState.setVisibility(View.GONE);
        mImgOuterFrame.setVisibility(View.GONE);
        mImageMute.setVisibility(View.INVISIBLE);
        mImgVideo.setVisibility(View.INVISIBLE);

        // 设置头像
        StateListDrawable stateListDrawable = new StateListDrawable();
        // A StateListDrawable uses the first entry whose states match, so the pressed entry must
        // be added before the empty state set, which matches everything.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
                itemView.getResources().getDrawable(R.drawable.gzb_icon_newmet_add_p));
        stateListDrawable.addState(new int[]{},
                itemView.getResources().getDrawable(R.drawable.gzb_icon_newmet_add_n));

        mAvatar.setImageDrawable(stateListDrawable);
        // Turns off the avatar's shade, border and title text, which a participant bind may have
        // left set on this recycled view.
        mAvatar.setShadeVisibility(false);
        mAvatar.setBorderWidth(0);
        mAvatar.setTitleText("");

        Consumer<Unit> listener = new Consumer<Unit>() {
            @Override
            public void accept(Unit aVoid) throws Exception {
                mPresenter.selectParticipator();
            }
        };

        // throttleFirst passes the first click and drops the others for one second, so clicks at 0
        // ms, 400 ms and 1200 ms give two selectParticipator calls. RxView.clicks installs the
        // view's click listener, so these replace any handlers an earlier participant bind left on
        // the name and avatar.
        RxView.clicks(mNameText).throttleFirst(1, TimeUnit.SECONDS).subscribe(listener);
        RxView.clicks(mAvatar).throttleFirst(1, TimeUnit.SECONDS).subscribe(listener);
    }


    /**
     * 更新静音状态
     *
     * @param participator
     */
    void updateMuteStatus(final Participator participator) {
        // The mute icon is always shown on a participant row; only its image changes.
        mImageMute.setVisibility(View.VISIBLE);
        mImageMute.setImageResource(R.drawable.icon_conf_info_mute_ing);

        // The muted image needs three things at once: the member is active, is not still being
        // dialled, and has the audience or chairman-mute role. For example, an active member in
        // STATE_VIDEO with ROLE_AUDIENCE shows mute_s, while the same member in STATE_CALLING
        // shows mute_ing.
        boolean mute = participator.isActive() && participator.getState() != MemberState.STATE_CALLING &&
                (participator.getRole() == MemberRole.ROLE_AUDIENCE
                        || participator.getRole() == MemberRole.ROLE_CHAIRMAN_MUTE);

        if (mute) {
            mImageMute.setImageResource(R.drawable.icon_conf_info_mute_s);
        } else {
            mImageMute.setImageResource(R.drawable.icon_conf_info_mute_ing);
        }


        // The click requests the opposite of participator.isMute(), which can differ from the
        // role-based icon chosen above. Members without privilege can only toggle their own row.
        Consumer<Unit> consumer = new Consumer<Unit>() {
            @Override
            public void accept(Unit aVoid) throws Exception {
                // 有权限或点击自己时切换静音
                if (mPresenter.hasPrivilege() || mPresenter.getMyJid().equals(participator.getJid())) {
                    mPresenter.muteParticipator(participator, !participator.isMute());
                }
            }
        };

        // This subscription runs after the one made in onBindViewHolder, so it is the listener
        // that stays on the mute icon.
        RxView.clicks(mImageMute)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(consumer);
    }

    /**
     * Exits at once whenever the mute icon is visible. updateMuteStatus has just made it visible
     * on every participant bind, so this runs after it.
     */
    public void updateVolume(Participator participator, int volume) {

        if (mImageMute.getVisibility() == View.VISIBLE) {
            return;
        }
    }


    /**
     * 设置名字
     *
     * @param participator
     */
    void setName(final Participator participator) {
        // The phone icon starts hidden and is set again at the end, so a recycled row never keeps
        // the previous member's icon.
        mImgPhone.setVisibility(View.GONE);
        mNameText.setVisibility(View.VISIBLE);

        // A stored name is shown only when the jid is also set; a named entry with no jid shows
        // its call number. When there is no name, the contact card for the jid supplies one, and
        // the call number is the last fallback.
        if (!TextUtils.isEmpty(participator.getName())) {
            if (!TextUtils.isEmpty(participator.getJid())) {
                mNameText.setText(participator.getName());
            } else {
                mNameText.setText(participator.getCallNumber());
            }
        } else {
            SimpleVCard simpleVCard = mPresenter.getSimpleVCard(participator.getJid());
            if (simpleVCard != null) {
                mNameText.setText(simpleVCard.getName());
            } else {
                mNameText.setText(participator.getCallNumber());
            }
        }

        // The phone icon marks members whose isUsingMobileCall is true.
        if (participator.isUsingMobileCall()) {
            mImgPhone.setVisibility(View.VISIBLE);
        } else {
            mImgPhone.setVisibility(View.GONE);
        }
    }

    /**
     * 更新 VoIP 状态
     */
    void updateVoIPStatus(final Participator participator) {
        itemView.getResources();

        // 会议扩展信息
        ConferenceExtInfo extInfo = mPresenter.getConfExtInfo();

        mAvatar.setTitleText("");

        // Every state starts with the video icon hidden and the status label gone, so cases that
        // skip these views leave them cleared.
        mImgVideo.setVisibility(View.INVISIBLE);
        mConfCtrlState.setVisibility(View.GONE);

        switch (participator.getState()) {

            case STATE_IDLE:                // 退出会议
                // Error code 1 on a member who left shows the overtime text; any other code shows
                // the exited text. Both keep the outer frame visible.
                if (participator.getErrorCode() == 1) {
                    mConfCtrlState.setText(R.string.video_conference_overtime);
                    mConfCtrlState.setVisibility(View.VISIBLE);
                } else {
                    mConfCtrlState.setText(R.string.video_conference_exited);
                    mConfCtrlState.setVisibility(View.VISIBLE);
                }
                mImgOuterFrame.setVisibility(View.VISIBLE);
                break;

            case STATE_HOLDING:             // 保持
                mConfCtrlState.setText(R.string.conf_gsm_call);
                mConfCtrlState.setVisibility(View.VISIBLE);
                break;

            // The video icon is chosen here only while a SIP call exists. The icon is hidden on
            // the user's own row and when videoState is 0; otherwise it gets the main-video image
            // if the config flag is on and the member's ID equals the main video user.
            case STATE_VIDEO: {             // 视频中

                if (JMVoIPToolkit.instance().getSipCallManager().getCurrentCall() != null) {
                    if (mPresenter.getMyJid().equals(participator.getJid())) {
                        mImgVideo.setVisibility(View.INVISIBLE);
                    } else {
                        if (participator.getVideoState() == 0) {
                            mImgVideo.setVisibility(View.INVISIBLE);
                        } else {
                            mImgVideo.setVisibility(View.VISIBLE);
                            String mainVideoUser = extInfo == null ? "" : extInfo.getMainVideoUser();
                            boolean mainVideo = TextUtils.equals(mainVideoUser, participator.getParticipatorID());
                            boolean hasMainVideo = GzbApplication.getContext().getResources().getBoolean(R.bool.config_enable_main_vieo);
                            if (hasMainVideo) {
                                if (mainVideo) {
                                    mImgVideo.setImageResource(R.drawable.icon_conf_info_video_main);
                                } else {
                                    mImgVideo.setImageResource(R.drawable.icon_conf_info_video);
                                }
                            } else {
                                mImgVideo.setImageResource(R.drawable.icon_conf_info_video);
                            }
                        }
                    }
                }
            }
            // fall through
            case STATE_CONNECTED:           // 连接上
            {
                // 如果正在VoIP会议中，则默认打开视频
                if (mPresenter.getMyJid().equals(participator.getJid()) && mPresenter.isConfVideoEnabled()
                        && JMVoIPToolkit.instance().getSipCallManager().getCurrentCall() != null) {
                    mImgVideo.setVisibility(View.INVISIBLE);

                    // 自动打开自己的视频
                    if (mAdapterInterface != null) {
                        if (JMVoIPToolkit.instance().getSipCallManager().getCurrentCall().getAutoOpenMyVideoTime() == 0) {
                            mAdapterInterface.autoOpenMyVideo(participator);
                            JMVoIPToolkit.instance().getSipCallManager().getCurrentCall().setAutoOpenMyVideoTime(System.currentTimeMillis());
                        }
                    }
                } else {
                    // Every other case, including the own row with no current call, shows the icon
                    // from videoState and the main-video rule.
                    if (participator.getVideoState() == 0) {
                        mImgVideo.setVisibility(View.INVISIBLE);
                    } else {
                        mImgVideo.setVisibility(View.VISIBLE);
                        String mainVideoUser = extInfo == null ? "" : extInfo.getMainVideoUser();
                        boolean mainVideo = TextUtils.equals(mainVideoUser, participator.getParticipatorID());
                        boolean hasMainVideo = GzbApplication.getContext().getResources().getBoolean(R.bool.config_enable_main_vieo);
                        if (hasMainVideo) {
                            if (mainVideo) {
                                mImgVideo.setImageResource(R.drawable.icon_conf_info_video_main);
                            } else {
                                mImgVideo.setImageResource(R.drawable.icon_conf_info_video);
                            }
                        } else {
                            mImgVideo.setImageResource(R.drawable.icon_conf_info_video);
                        }
                    }
                }

                // 通过SIP拨打还是通过GSM拨打
                if (participator.isUsingMobileCall()) {
                    mConfCtrlState.setText(R.string.conf_status_tel);
                    mConfCtrlState.setVisibility(View.VISIBLE);
                } else {
                    mConfCtrlState.setText(R.string.conf_status_app);
                    mConfCtrlState.setVisibility(View.VISIBLE);
                }

                mConfCtrlState.setText("");
                mConfCtrlState.setVisibility(View.GONE);

                // The outer frame is hidden only for connected and video members; the idle, ready,
                // calling and fail cases show it.
                mImgOuterFrame.setVisibility(View.GONE);

            }
            break;

            case STATE_READY:
            {
                // Ready and calling members show the same calling text with the outer frame.
                mConfCtrlState.setText(R.string.video_conference_calling_2);
                mConfCtrlState.setVisibility(View.VISIBLE);
                mImgOuterFrame.setVisibility(View.VISIBLE);
            }
            break;

            case STATE_CALLING:             // 拨号中
            {
                mConfCtrlState.setText(R.string.video_conference_calling_2);
                mConfCtrlState.setVisibility(View.VISIBLE);
                mImgOuterFrame.setVisibility(View.VISIBLE);
            }
            break;

            case STATE_FAIL:                        // 电话连接失败
            {
                // Each known error code maps to its own string resource: 10, 5, 2, 11, 0, 1 and 3.
                // Any other code falls back to the same timeout text as code 0, so code 7, for
                // example, reads as a timeout.
                if (participator.getErrorCode() == 10) {
                    mConfCtrlState.setText(R.string.cancelled);
                    mConfCtrlState.setVisibility(View.VISIBLE);
                } else if (participator.getErrorCode() == 5) {
                    mConfCtrlState.setText(R.string.video_conference_outside_line_busy);
                    mConfCtrlState.setVisibility(View.VISIBLE);
                } else if (participator.getErrorCode() == 2) {
                    mConfCtrlState.setText(R.string.video_conference_member_busy);
                    mConfCtrlState.setVisibility(View.VISIBLE);

                } else if (participator.getErrorCode() == 11) {
                    mConfCtrlState.setText(R.string.rejected_call);
                    mConfCtrlState.setVisibility(View.VISIBLE);
                } else if (participator.getErrorCode() == 0) {
                    mConfCtrlState.setText(R.string.video_conference_error_timeout);
                    mConfCtrlState.setVisibility(View.VISIBLE);

                } else if (participator.getErrorCode() == 1) {
                    mConfCtrlState.setText(R.string.video_conference_off_line);
                    mConfCtrlState.setVisibility(View.VISIBLE);

                } else if (participator.getErrorCode() == 3) {
                    mConfCtrlState.setText(R.string.video_conference_notexist);
                    mConfCtrlState.setVisibility(View.VISIBLE);
                } else {
                    mConfCtrlState.setText(R.string.video_conference_error_timeout);
                    mConfCtrlState.setVisibility(View.VISIBLE);

                }
                mImgOuterFrame.setVisibility(View.VISIBLE);
            }
            break;

            // Other states keep the cleared defaults set before the switch.
            default:
                break;
        }
    }

    /**
     * 设置头像
     *
     * @param participator
     */
    private void setAvatar(Participator participator) {
        // 设置头像
        itemView.getResources();

        // The transparent background and zero border remove what showAddButton may have set on
        // this recycled avatar.
        mAvatar.setBackgroundResource(R.drawable.gzb_transparent_drawable);
        mAvatar.setBorderWidth(0);

        // The default user image is set before the async load, so the previous member's picture
        // never shows while Glide fetches the new one.
        mAvatar.setImageDrawable(itemView.getContext().getResources().getDrawable(R.drawable.gzb_icon_default_circle_user));

        // Normal users load their contact-card avatar path, and a missing card gives an empty
        // path. Both loads fall back to a placeholder drawable.
        if (participator.isNomalUser()) {
            SimpleVCard simpleVCard = mPresenter.getSimpleVCard(participator.getJid());

            String avatarFilePath = simpleVCard == null ? "" : simpleVCard.getAvatar();

            GlideUtils.loadSmallImage(itemView.getContext(), avatarFilePath, mAvatar, true, R.drawable.gzb_icon_default_circle_user);

        } else {
            GlideUtils.loadNativeImage(itemView.getContext(), mAvatar, true, R.drawable.ic_icon_tongxunlu);
        }

        switch (participator.getState()) {

            default: {
                // 会议扩展信息
                ConferenceExtInfo extInfo = mPresenter.getConfExtInfo();
                // 是否为主视频方
                String mainVideoUser = extInfo == null ? "" : extInfo.getMainVideoUser();
                boolean mainVideo = TextUtils.equals(mainVideoUser, participator.getParticipatorID());

                break;
            }
        }
    }

    /**
     * Builds a two-item sheet, hang-up then cancel, for a member who is still being dialled.
     */
    private void showCancelCallMenu(Participator participator) {

        List<GzbRecyclerBottomSheetDialog.BaseMenuItem> items = new ArrayList<>();

        // 挂机
        ConfMenuUtils.addHangupMenuItem(mPresenter, items, participator, false);

        // 取消
        ConfMenuUtils.addCancelMenuItem(items);

        // 显示菜单
        ConfMenuUtils.showMenu(itemView.getContext(), items, true);
    }

    // 点击自己的头像回调
    private void onClickMyAvatar(Participator participator) {

        // With no SIP call, the action depends on state: idle shows the SIP or GSM join choice,
        // calling shows the cancel-call sheet, and anything else asks for voice. With a call, the
        // adapter is notified only if conference video is enabled and the call is CONFIRMED.
        if (JMVoIPToolkit.instance().getSipCallManager().getCurrentCall() == null) {

            // 自己未入会时，点击头像与点击标题（未入会）一样
            if (participator.getState() == MemberState.STATE_IDLE) {
                // 显示菜单让用户选择SIP 拨打还是 GSM 拨打
                ConfMenuUtils.showJoinConfMenu(mPresenter, itemView.getContext(), participator);
            } else if (participator.getState() == MemberState.STATE_CALLING) {
                showCancelCallMenu(participator);
            } else {
                // 提示用需要开启声音
                ConfMenuUtils.showRequireVoiceMenu(mPresenter, itemView.getContext(), participator);
            }
        } else {
            // 是否在VOIP会议
            if (mPresenter.isConfVideoEnabled() && JMVoIPToolkit.instance().getSipCallManager().getCallState() == CallState.CONFIRMED) {
                if (mAdapterInterface != null) {
                    mAdapterInterface.clickMyAvatar(participator);
                }
            }
        }
    }

    // 点击自己视频回调
    private void onClickLocalVideoPlay(Participator participator) {

        // Uses the same branching as onClickMyAvatar, but a confirmed call with video enabled goes
        // to the adapter's onClickLocalVideoPlay instead of clickMyAvatar.
        if (JMVoIPToolkit.instance().getSipCallManager().getCurrentCall() == null) {
            // 自己未入会时，点击头像与点击标题（未入会）一样
            if (participator.getState() == MemberState.STATE_IDLE) {
                // 显示菜单让用户选择SIP 拨打还是 GSM 拨打
                ConfMenuUtils.showJoinConfMenu(mPresenter, itemView.getContext(), participator);
            } else if (participator.getState() == MemberState.STATE_CALLING) {
                showCancelCallMenu(participator);
            } else {
                // 提示用需要开启声音
                ConfMenuUtils.showRequireVoiceMenu(mPresenter, itemView.getContext(), participator);
            }
        } else {
            // 是否在VOIP会议
            if (mPresenter.isConfVideoEnabled() && JMVoIPToolkit.instance().getSipCallManager().getCallState() == CallState.CONFIRMED) {
                if (mAdapterInterface != null) {
                    mAdapterInterface.onClickLocalVideoPlay(participator);
                }
            }
        }
    }

    private void onClickParticipatorAvatar(Participator participator) {

        // Members without privilege get past this point only when the clicked member's video is
        // opening.
        if (!mPresenter.hasPrivilege() && !participator.isVideoOpening()) {
            return;
        }

        // 如果成员处于 READY 状态，不弹出菜单
        if (participator.getState() == MemberState.STATE_READY) {
            return;
        }

        boolean hasSipAccount = !TextUtils.isEmpty(participator.getSipAccount());
        boolean hasMobile = !TextUtils.isEmpty(participator.getMobile());

        // 会议扩展信息
        ConferenceExtInfo extInfo = mPresenter.getConfExtInfo();
        // 是否为主视频方
        String mainVideoUser = extInfo == null ? "" : extInfo.getMainVideoUser();

        // 弹出菜单，选择
        List<GzbRecyclerBottomSheetDialog.BaseMenuItem> items = new ArrayList<>();

        // CALLING offers only hang-up. STATE_VIDEO with privilege adds the main-video item and
        // then falls into the CONNECTED items. Every other state reached here offers call options.
        switch (participator.getState()) {

            case STATE_CALLING:             // 拨打中
                // 挂机
                ConfMenuUtils.addHangupMenuItem(mPresenter, items, participator, false);
                break;

            case STATE_VIDEO:
                // Without privilege, a video member opens full screen through an EventBus event
                // carrying the member's ssrc. The list stays empty and no remove item is added, so
                // no sheet is shown.
                if (!mPresenter.hasPrivilege()) {
                    // 弹出全屏视频
                    long ssrc = mPresenter.getParticipatorSsrc(participator, false);
                    EventBus.getDefault().post(new OpenFullScreenVideoEvent(participator, ssrc, "1"));
                    break;
                }

                // --------------------- 分割线 --------------------
                items.add(GzbRecyclerBottomSheetDialog.MenuFactory.createSeparateMenuItem());

                // 主视频方
                boolean hasMainVideo = GzbApplication.getContext().getResources().getBoolean(R.bool.config_enable_main_vieo);
                if (hasMainVideo) {

                    // When the member already is the main video user, only the cancel item is
                    // added; otherwise only the set item is added.
                    if (TextUtils.equals(mainVideoUser, participator.getParticipatorID())) {// 取消主视频
                        ConfMenuUtils.addCancelMainVideoMenuItem(mPresenter, items, false);
                    } else {
                        // 设置主视频
                        ConfMenuUtils.addSetMainVideoMenuItem(mPresenter, items, participator, false);
                    }

                    // --------------------- 分割线 --------------------
                    items.add(GzbRecyclerBottomSheetDialog.MenuFactory.createSeparateMenuItem());
                }
                // fall through
            case STATE_CONNECTED:           // 连接上
                // The CONNECTED items need privilege. Only the chairman gets the transfer item,
                // and mute or unmute follows the member's current isMute flag.
                if (mPresenter.hasPrivilege()) {
                    // 主持人
                    if (mPresenter.isChairman()) {
                        // 转让管理员
                        ConfMenuUtils.addTransferPrivilegeMenuItem(mPresenter, items, participator, false);

                        // --------------------- 分割线 --------------------
                        items.add(GzbRecyclerBottomSheetDialog.MenuFactory.createSeparateMenuItem());
                    }


                    if (participator.isMute()) {
                        // 取消禁言
                        ConfMenuUtils.addUnMuteMenuItem(mPresenter, items, participator, false);
                    } else {
                        // 禁言
                        ConfMenuUtils.addMuteMenuItem(mPresenter, items, participator, false);
                    }

                    // --------------------- 分割线 --------------------
                    items.add(GzbRecyclerBottomSheetDialog.MenuFactory.createSeparateMenuItem());

                    // Members not on a mobile call get the switch-to-mobile item, which receives
                    // true as its last argument when no mobile number is stored. Members already
                    // on mobile get the SIP item only if they have a SIP account.
                    if (!participator.isUsingMobileCall()) {
                        // 拔打GSM电话
                        ConfMenuUtils.addMobileCallMenuItem(mPresenter, items, R.string.video_conference_switch_to_mobile, participator, !hasMobile);
                    } else {
                        if (hasSipAccount) {
                            // 拔打SIP电话
                            ConfMenuUtils.addSipCallMenuItem(mPresenter, items, participator, false);
                        }

                    }
                }
                break;

            default:
                // If either a SIP account or a mobile number exists, both call items are added,
                // each given true as its last argument when its own field is empty; with neither,
                // only recall is offered. For example, a member with only a mobile number gets the
                // SIP item with true and the mobile item with false.
                if (hasSipAccount || hasMobile) {
                    // 打SIP电话
                    ConfMenuUtils.addSipCallMenuItem(mPresenter, items, participator, !hasSipAccount);

                    // --------------------- 分割线 --------------------
                    items.add(GzbRecyclerBottomSheetDialog.MenuFactory.createSeparateMenuItem());

                    ConfMenuUtils.addMobileCallMenuItem(mPresenter, items, R.string.video_conference_call_mobile, participator, !hasMobile);
                } else {
                    // 重拨
                    ConfMenuUtils.addReCallMenuItem(mPresenter, items, participator, false);
                }
                break;
        }

        // 移除
        if (mPresenter.hasPrivilege()) {
            // --------------------- 分割线 --------------------
            items.add(GzbRecyclerBottomSheetDialog.MenuFactory.createSeparateMenuItem());

            ConfMenuUtils.addRemoveMenuItem(mPresenter, items, participator, false);
        }

        // 显示菜单窗
        if (items.size() > 0) {
            // 取消
            ConfMenuUtils.addCancelMenuItem(items);
            // Cancel is appended and the sheet shown only when the list is not empty, which skips
            // the non-privileged full-screen path.
            ConfMenuUtils.showMenu(itemView.getContext(), items, true);
        }
    }

    /**
     * Each consumer captures this bind's participator, so a click always acts on the member last
     * bound to the row.
     */
    private void setupListener(Participator participator) {
        // 1次/秒 过滤

        Consumer<Unit> mParticipatorName = new Consumer<Unit>() {
            @Override
            public void accept(Unit aVoid) throws Exception {

                // Clicking the user's own name does nothing; clicking another member's name opens
                // that member's menu.
                if (TextUtils.equals(participator.getJid(), mPresenter.getMyJid())) {
                    return;
                }
                onClickParticipatorAvatar(participator);
            }
        };
        RxView.clicks(mNameText).throttleFirst(1, TimeUnit.SECONDS).subscribe(mParticipatorName);

        Consumer<Unit> mParticipatorAvatar = new Consumer<Unit>() {

            @Override
            public void accept(Unit aVoid) throws Exception {

                // Clicking one's own avatar goes to the join and video handling; clicking anyone
                // else's opens their menu.
                if (TextUtils.equals(participator.getJid(), mPresenter.getMyJid())) {
                    // 点击自己
                    onClickMyAvatar(participator);

                } else {
                    // 点击别人
                    onClickParticipatorAvatar(participator);

                }

            }
        };
        RxView.clicks(mAvatar).throttleFirst(1, TimeUnit.SECONDS).subscribe(mParticipatorAvatar);

        Consumer<Unit> mParticipator = new Consumer<Unit>() {

            @Override
            public void accept(Unit aVoid) throws Exception {

                // The video icon follows the same split, but the own-row path calls
                // onClickLocalVideoPlay instead.
                if (TextUtils.equals(participator.getJid(), mPresenter.getMyJid())) {
                    // 点击自己视频
                    onClickLocalVideoPlay(participator);

                } else {
                    // 点击别人
                    onClickParticipatorAvatar(participator);

                }

            }
        };
        RxView.clicks(mImgVideo).throttleFirst(1, TimeUnit.SECONDS).subscribe(mParticipator);

    }

    /**
     * Binding order matters. The adapter interface is stored first because updateVoIPStatus may
     * use it, and updateVolume runs after updateMuteStatus because it reads the mute icon's
     * visibility.
     */
    public void onBindViewHolder(ConfControlListAdapter.AdapterInterface adapterInterface, final Participator participator, int position) {

        mAdapterInterface = adapterInterface;

        // The sentinel jid marks the add-members entry, which skips all participant updates and
        // listeners.
        if ("AddButtonParticipator".equals(participator.getJid())) {
            showAddButton();
            return;
        }

        // 当前音量
        int volume = mPresenter.getCurrentVolume(participator.getParticipatorID());

        Consumer<Unit> mMuteConsumer = new Consumer<Unit>() {

            @Override
            public void accept(Unit aVoid) throws Exception {
            }
        };

        // updateMuteStatus subscribes to the mute icon again later in this bind, and that later
        // listener is the one that stays.
        RxView.clicks(mImageMute).throttleFirst(1, TimeUnit.SECONDS).subscribe(mMuteConsumer);

        // 更新 VOIP 状态
        updateVoIPStatus(participator);
        // 静音
        updateMuteStatus(participator);
        // 设置头像
        setAvatar(participator);
        // 更新音量
        updateVolume(participator, volume);
        // 设置名字
        setName(participator);

        // 设置事件监听
        setupListener(participator);

        // Compares the participant's jid with the current user's jid, the same test the click
        // handlers use to spot the user's own row.
        boolean me = TextUtils.equals(participator.getJid(), mPresenter.getMyJid());
    }
}
