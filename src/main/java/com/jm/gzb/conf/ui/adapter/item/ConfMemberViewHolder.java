/*
 * Renders one member row of a conference control list and turns taps on that row into conference
 * actions. The adapter creates the holder with a shared presenter and then calls onBindViewHolder
 * for each position. A participator whose jid is "AddButtonParticipator" turns the row into an
 * add-members button. Any other participator runs status, mute, avatar, name and click setup in
 * that order against the same views. Click handling is attached through RxView with a one-second
 * throttleFirst on each bind, and the tap handlers read presenter privilege, the current SIP call
 * and the adapter interface stored by the latest bind. onViewRecycled resets the row's views to
 * their defaults so a reused row shows nothing from its previous member.
 */
package com.jm.gzb.conf.ui.adapter.item;

import android.content.res.Resources;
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
import com.jm.toolkit.Log;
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

public class ConfMemberViewHolder extends ConfInfoViewHolder {
    private static final String TAG = "ConfMemberViewHolder";

    /**
     * Row background. It is set to the rounded-bottom shape for the last row and put back to the
     * middle-row drawable in onViewRecycled, so a recycled last row does not keep the rounded
     * bottom at another position.
     */
    View baseLayout;

    ImageView mImgShareScreen;

    CircleImageView mAvatar;

    /**
     * Frame over the avatar. It is shown for members who are ringing, idle or failed, and hidden
     * once they are connected.
     */
    ImageView mImgOuterFrame;

    TextView mNameText;

    /**
     * 移动电话入会标识
     */
    ImageView mImgPhone;

    /**
     * Status label under the name. It holds calling, exit or failure text, and is cleared and
     * hidden for connected members.
     */
    TextView mConfCtrlState;

    /**
     * Mute icon. updateMuteStatus picks its drawable and updateVoIPStatus decides its visibility,
     * so both must run on a bind for the icon to be right.
     */
    ImageView mImageMute;

    /**
     * Video icon. INVISIBLE keeps its space in the row layout while hidden, and a tap on it goes
     * straight to the adapter's onClickVideoIcon.
     */
    ImageView mImgVideo;

    /**
     * Separator line. onBindViewHolder hides it for the last row and onViewRecycled shows it
     * again.
     */
    public View divider;

    /**
     * Presenter passed in by the constructor and kept for the holder's lifetime. It supplies
     * privilege checks, the own jid, vCards, conference ext info and the actions behind each menu
     * item.
     */
    ConfControlPresenter mPresenter;

    /**
     * Replaced on every bind, so the tap handlers call into whichever interface the latest bind
     * supplied.
     */
    ConfControlListAdapter.AdapterInterface mAdapterInterface;

    @Override
    public void onViewRecycled() {
        // Undoes everything a bind can change so a reused holder starts blank: the mute and video
        // icons go back to INVISIBLE, the frame, phone mark, share-screen mark and status label go
        // to GONE, the divider becomes visible and the background returns to the middle-row
        // drawable.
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
        mImgShareScreen.setVisibility(View.GONE);
        baseLayout.setBackgroundResource(R.drawable.nol_dark_sub_bg);
    }

    /**
     * Looks up each child view once. If an id is missing from the inflated layout, the field stays
     * null and the first later call on it throws a NullPointerException.
     */
    public ConfMemberViewHolder(View view, ConfControlPresenter presenter) {
        super(view);


        mPresenter = presenter;
        baseLayout = itemView.findViewById(R.id.baseLayout);
        mImgShareScreen = (ImageView) itemView.findViewById(R.id.imgShareScreen);

        mAvatar = (CircleImageView) itemView.findViewById(R.id.conf_ctrl_avatar_image);

        mImgOuterFrame = (ImageView) itemView.findViewById(R.id.imgOuterFrame);
        mNameText = (TextView) itemView.findViewById(R.id.conf_ctrl_name_text);
        mImgPhone = (ImageView) itemView.findViewById(R.id.imgPhone);
        mConfCtrlState = (TextView) itemView.findViewById(R.id.conf_ctrl_state);
        mImageMute = (ImageView) itemView.findViewById(R.id.imageMute);
        mImgVideo = (ImageView) itemView.findViewById(R.id.imgVideo);
        divider = itemView.findViewById(R.id.divider);

    }

    /**
     * Turns the row into the add-members entry: it shows the fixed label and hides the status
     * label, frame, mute icon and video icon. The avatar becomes a state-list drawable that swaps
     * to the pressed icon while touched.
     */
    void showAddButton() {
        mNameText.setVisibility(View.VISIBLE);
        mNameText.setText(R.string.video_conference_add_members);
        mConfCtrlState.setText("");
        mConfCtrlState.setVisibility(View.GONE);
        mImgOuterFrame.setVisibility(View.GONE);
        mImageMute.setVisibility(View.INVISIBLE);
        mImgVideo.setVisibility(View.INVISIBLE);
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed},
                itemView.getResources().getDrawable(R.drawable.gzb_icon_newmet_add_p));
        // The empty state set matches any state, so it must be added after the pressed entry,
        // because StateListDrawable uses the first entry that matches.
        drawable.addState(new int[]{}, itemView.getResources()
                .getDrawable(R.drawable.gzb_icon_newmet_add_n));

        mAvatar.setImageDrawable(drawable);
        // Shade, border and title text are turned off so the plain add icon shows without the
        // member avatar decoration.
        mAvatar.setShadeVisibility(false);
        mAvatar.setBorderWidth(0);
        mAvatar.setTitleText("");

        Consumer<Unit> listener = new Consumer<Unit>() {
            @Override
            public void accept(Unit unit) throws Exception {
                mPresenter.selectParticipator();
            }
        };
        // Both the name and the avatar open participant selection. throttleFirst passes the first
        // click and drops any further clicks in the next second.
        RxView.clicks(mNameText).throttleFirst(1, TimeUnit.SECONDS).subscribe(listener);
        RxView.clicks(mAvatar).throttleFirst(1, TimeUnit.SECONDS).subscribe(listener);
    }

    /**
     * Chooses the mute drawable only for an active member who is not still being called; members
     * in other states keep whatever drawable the view already had. Audience and chairman-muted
     * roles get the muted icon and all other roles the normal one. The light variant is used when
     * the local user has privilege and the gray variant when they do not.
     */
    void updateMuteStatus(final Participator participator) {
        if (participator.isActive() && participator.getState() != MemberState.STATE_CALLING) {
            if (participator.getRole() == MemberRole.ROLE_AUDIENCE
                    || participator.getRole() == MemberRole.ROLE_CHAIRMAN_MUTE) {
                if (mPresenter.hasPrivilege()) {
                    mImageMute.setImageResource(R.drawable.icon_info_mute_dis_light_7_5);
                } else {
                    mImageMute.setImageResource(R.drawable.icon_info_mute_dis_gary_7_5);
                }
            } else {
                if (mPresenter.hasPrivilege()) {
                    mImageMute.setImageResource(R.drawable.icon_info_mute_n_light_7_5);
                } else {
                    mImageMute.setImageResource(R.drawable.icon_info_mute_n_gary_7_5);
                }
            }
        }
        // A privileged user may toggle anyone, and others may toggle only their own row. The
        // request asks for the opposite of the current flag: isMute true sends false.
        Consumer<Unit> listener = new Consumer<Unit>() {
            @Override
            public void accept(Unit unit) throws Exception {
                if (mPresenter.hasPrivilege() || mPresenter.getMyJid().equals(participator.getJid())) {
                    mPresenter.muteParticipator(participator, !participator.isMute());
                }
            }
        };
        // 防抖动，1s 内只允许一次点击
        RxView.clicks(mImageMute).throttleFirst(1, TimeUnit.SECONDS).subscribe(listener);
    }


    public void updateVolume(Participator participator, int vol) {
        if (mImageMute.getVisibility() == View.VISIBLE) {
            return;
        }
    }

    /**
     * With both a name and a jid, the row shows the name. A name without a jid shows the call
     * number instead. With no name, the presenter's vCard for the jid supplies the name, falling
     * back to the call number when no vCard is found. The phone mark is reset first and then shown
     * only for members on a mobile call.
     */
    void setName(final Participator participator) {
        mImgPhone.setVisibility(View.GONE);
        mNameText.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(participator.getName())) {
            if (TextUtils.isEmpty(participator.getJid())) {
                mNameText.setText(participator.getCallNumber());
            } else {
                mNameText.setText(participator.getName());
            }
        } else {
            SimpleVCard data = mPresenter.getSimpleVCard(participator.getJid());
            if (data != null) {
                mNameText.setText(data.getName());
            } else {
                mNameText.setText(participator.getCallNumber());
            }
        }
        if (participator.isUsingMobileCall()) {
            mImgPhone.setVisibility(View.VISIBLE);
        } else {
            mImgPhone.setVisibility(View.GONE);
        }

    }

    /**
     * Sets the status label, frame, video icon and mute visibility from the member state. It first
     * clears the title text, the video icon and the label, so states that set none of them show
     * none.
     */
    void updateVoIPStatus(final Participator participator) {
        Resources resources = itemView.getResources();

        final ConferenceExtInfo extInfo = mPresenter.getConfExtInfo();

        mAvatar.setTitleText("");
        mImgVideo.setVisibility(View.INVISIBLE);

        mConfCtrlState.setVisibility(View.GONE);
        switch (participator.getState()) {

            // READY and CALLING look the same: calling text plus the outer frame.
            case STATE_READY:
                mConfCtrlState.setText(R.string.video_conference_calling_2);
                mConfCtrlState.setVisibility(View.VISIBLE);
                mImgOuterFrame.setVisibility(View.VISIBLE);
                break;

            case STATE_CALLING:

                mConfCtrlState.setText(R.string.video_conference_calling_2);
                mConfCtrlState.setVisibility(View.VISIBLE);
                mImgOuterFrame.setVisibility(View.VISIBLE);
                break;

            // VIDEO and CONNECTED share this branch. The video icon and the auto-open step run
            // only while the SIP manager has a current call.
            case STATE_VIDEO:
            case STATE_CONNECTED:
                if (JMVoIPToolkit.instance().getSipCallManager().getCurrentCall() != null) {
                    //音视频状态
                    Log.e("ConfMemberViewHolder", "测试 participator" + participator.getName() + " participator.getVideoState()：" + participator.getVideoState());
                    // Video state 0 hides the icon and any other value shows it. The drawable then
                    // depends on main-video support, whether this member is the main video user,
                    // and privilege (light) versus none (gray).
                    if (participator.getVideoState() == 0) {
                        mImgVideo.setVisibility(View.INVISIBLE);
                    } else {
                        mImgVideo.setVisibility(View.VISIBLE);
                        String mainVideoId = "";
                        if (extInfo != null) {
                            mainVideoId = extInfo.getMainVideoUser();
                        }
                        // When the boolean resource turns main video off, the main member and
                        // normal members both get the plain video icon.
                        if (GzbApplication.getContext().getResources().getBoolean(R.bool.config_enable_main_vieo)) {
                            if (TextUtils.equals(mainVideoId, participator.getParticipatorID())) {
                                if (mPresenter.hasPrivilege()) {
                                    mImgVideo.setImageResource(R.drawable.icon_info_main_video_light_7_5);
                                } else {
                                    mImgVideo.setImageResource(R.drawable.icon_info_main_video_gray_7_5);
                                }
                            } else {
                                if (mPresenter.hasPrivilege()) {
                                    mImgVideo.setImageResource(R.drawable.icon_info_video_light_7_5);
                                } else {
                                    mImgVideo.setImageResource(R.drawable.icon_info_video_gray_7_5);
                                }
                            }
                        } else {
                            if (mPresenter.hasPrivilege()) {
                                mImgVideo.setImageResource(R.drawable.icon_info_video_light_7_5);
                            } else {
                                mImgVideo.setImageResource(R.drawable.icon_info_video_gray_7_5);
                            }
                        }
                    }

                    // 当前用户条目自动打开本地视频（仅一次）
                    if (mPresenter.getMyJid().equals(participator.getJid()) && mPresenter.isConfVideoEnabled() && mAdapterInterface != null
                            && JMVoIPToolkit.instance().getSipCallManager().getCurrentCall().getAutoOpenMyVideoTime() == 0) {
                        // Runs only on the own row, with conference video on and an adapter
                        // interface present. An auto-open time of 0 means local video has not been
                        // opened for this call yet, so it opens here and the time is stamped with
                        // the current millis, which stops later binds during the same call from
                        // opening it again.
                        mAdapterInterface.autoOpenMyVideo(participator);
                        JMVoIPToolkit.instance().getSipCallManager().getCurrentCall().setAutoOpenMyVideoTime(System.currentTimeMillis());
                    }

                }
                if (participator.isUsingMobileCall()) {
                    mConfCtrlState.setText(R.string.conf_status_tel);
                    mConfCtrlState.setVisibility(View.VISIBLE);
                } else {
                    mConfCtrlState.setText(R.string.conf_status_app);
                    mConfCtrlState.setVisibility(View.VISIBLE);
                }
                // Connected members end with the label cleared and hidden, no frame, and a visible
                // mute icon.
                mConfCtrlState.setText("");
                mConfCtrlState.setVisibility(View.GONE);
                mImgOuterFrame.setVisibility(View.GONE);
                mImageMute.setVisibility(View.VISIBLE);
                break;

            case STATE_IDLE: {
                // For an idle member, error code 1 shows the overtime text and any other code
                // shows the exited text; after either, the frame shows and the mute icon hides.
                if (participator.getErrorCode() == 1) {
                    mConfCtrlState.setText(R.string.video_conference_overtime);
                    mConfCtrlState.setVisibility(View.VISIBLE);
                } else {
                    mConfCtrlState.setText(R.string.video_conference_exited);
                    mConfCtrlState.setVisibility(View.VISIBLE);
                }
            }
            mImgOuterFrame.setVisibility(View.VISIBLE);
            mImageMute.setVisibility(View.INVISIBLE);
            break;
            case STATE_FAIL:
                // Failure codes map to texts: 10 cancelled, 5 outside line busy, 2 member busy, 11
                // rejected, 1 offline and 3 not existing. Code 0 and any unlisted code both show
                // the timeout text. The frame is then shown and the mute icon hidden.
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
                mImageMute.setVisibility(View.INVISIBLE);
                break;
            case STATE_HOLDING: {
                // Holding shows the GSM call text and leaves the frame and mute visibility
                // unchanged.
                mConfCtrlState.setText(R.string.conf_gsm_call);
                mConfCtrlState.setVisibility(View.VISIBLE);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Resets the avatar to a transparent background, no border and the default user icon, then
     * loads the picture. Normal users get their vCard avatar through Glide with the default icon
     * as placeholder, using an empty url when the presenter has no vCard. Other members get the
     * address-book icon.
     */
    private void setAvatar(Participator participator) {
        Resources resources = itemView.getResources();
        mAvatar.setBackgroundResource(R.drawable.gzb_transparent_drawable);
        mAvatar.setBorderWidth(0);
        mAvatar.setImageDrawable(itemView.getContext().getResources().getDrawable(R.drawable.gzb_icon_default_circle_user));

        if (participator.isNomalUser()) {
            SimpleVCard data = mPresenter.getSimpleVCard(participator.getJid());
            GlideUtils.loadSmallImage(itemView.getContext(), data == null ? "" : data.getAvatar(), mAvatar, true,
                    R.drawable.gzb_icon_default_circle_user);
        } else {
            GlideUtils.loadNativeImage(itemView.getContext(), mAvatar, true,
                    R.drawable.ic_icon_tongxunlu);
        }

        switch (participator.getState()) {
            default: {
                final ConferenceExtInfo extInfo = mPresenter.getConfExtInfo();
                String mainVideoId = "";
                if (extInfo != null) {
                    mainVideoId = extInfo.getMainVideoUser();
                }
                TextUtils.equals(mainVideoId, participator.getParticipatorID());
            }
            break;
        }
    }

    /**
     * Entry point for each row, and the order of calls matters. updateVoIPStatus sets the mute
     * visibility before updateVolume reads it. updateMuteStatus subscribes its mute handler after
     * the empty one here, so its handler is the last one attached.
     */
    public void onBindViewHolder(ConfControlListAdapter.AdapterInterface adapterInterface, final Participator participator, boolean last) {
        mAdapterInterface = adapterInterface;
        // participator.getJid() must not be null, since equals is called on it.
        if (participator.getJid().equals("AddButtonParticipator")) {
            showAddButton();
            return;
        }

        int vol = mPresenter.getCurrentVolume(participator.getParticipatorID());
        // Empty consumer subscribed on the mute icon; updateMuteStatus subscribes the working
        // handler right after.
        Consumer<Unit> listener = new Consumer<Unit>() {
            @Override
            public void accept(Unit unit) throws Exception {
            }
        };
        // 防抖动，1s 内只允许一次点击
        RxView.clicks(mImageMute).throttleFirst(1, TimeUnit.SECONDS).subscribe(listener);
        updateVoIPStatus(participator);
        updateMuteStatus(participator);
        setAvatar(participator);
        updateVolume(participator, vol);
        setName(participator);
        setupListener(participator);

        TextUtils.equals(participator.getJid(), mPresenter.getMyJid());
        // The share-screen mark follows whether the member has slides video open.
        if (participator.isSlidesVideoOpening()) {
            mImgShareScreen.setVisibility(View.VISIBLE);
        } else {
            mImgShareScreen.setVisibility(View.GONE);
        }
        // The last row drops its divider and takes the rounded-bottom background. Other rows show
        // the divider and keep their current background, which onViewRecycled resets.
        if (last) {
            divider.setVisibility(View.GONE);
            baseLayout.setBackgroundResource(R.drawable.shape_dark_sub_bottom_bg);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a two-item sheet for a member still being called: hang up, then cancel.
     */
    private void showCancelCallMenu(Participator participator) {
        List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menuItemList = new ArrayList<>();
        ConfMenuUtils.addHangupMenuItem(mPresenter, menuItemList, participator, false);
        ConfMenuUtils.addCancelMenuItem(menuItemList);
        ConfMenuUtils.showMenu(itemView.getContext(), menuItemList, true);
    }

    /**
     * Handles a tap on the own row. Before any SIP call exists, the menu depends on state: idle
     * offers joining, calling offers hang-up or cancel, and any other state asks for voice. Once a
     * call exists, the tap only toggles local video through the adapter, and only when conference
     * video is on and the call is CONFIRMED.
     */
    private void onClickMyAvatar(Participator participator) {
        if (JMVoIPToolkit.instance().getSipCallManager().getCurrentCall() == null) {
            if (participator.getState() == MemberState.STATE_IDLE) {
                ConfMenuUtils.showJoinConfMenu(mPresenter, itemView.getContext(), participator);
            } else if (participator.getState() == MemberState.STATE_CALLING) {

                showCancelCallMenu(participator);
            } else {
                ConfMenuUtils.showRequireVoiceMenu(mPresenter, itemView.getContext(), participator);
            }
        } else {
            // 语音会议开始后，点击头像显示 或 隐藏 本地视频画面
            if (mPresenter.isConfVideoEnabled() &&
                    JMVoIPToolkit.instance().getSipCallManager().getCallState() == CallState.CONFIRMED
                    && mAdapterInterface != null) {
                mAdapterInterface.clickMyAvatar(participator);
            }
        }
    }

    /**
     * Follows the same state rules as onClickMyAvatar, except that during a confirmed call with
     * conference video on, the tap goes to the adapter's local video play handler.
     */
    private void onClickLocalVideoPlay(Participator participator) {
        if (JMVoIPToolkit.instance().getSipCallManager().getCurrentCall() == null) {
            if (participator.getState() == MemberState.STATE_IDLE) {
                ConfMenuUtils.showJoinConfMenu(mPresenter, itemView.getContext(), participator);
            } else if (participator.getState() == MemberState.STATE_CALLING) {

                showCancelCallMenu(participator);
            } else {
                ConfMenuUtils.showRequireVoiceMenu(mPresenter, itemView.getContext(), participator);
            }
        } else {
            if (mPresenter.isConfVideoEnabled() &&
                    JMVoIPToolkit.instance().getSipCallManager().getCallState() == CallState.CONFIRMED
                    && mAdapterInterface != null) {
                mAdapterInterface.onClickLocalVideoPlay(participator);
            }
        }
    }

    /**
     * 点击与会者头像
     *
     * @param participator 被点击的与会者
     */
    private void onClickParticipatorAvatar(final Participator participator) {
        // 非主持人且未开视频时不处理
        if (!mPresenter.hasPrivilege() && !participator.isVideoOpening()) {
            return;
        }
        // Members still in READY get no menu either.
        if (participator.getState() == MemberState.STATE_READY) {
            return;
        }
        // A member counts as reachable by app when it has a SIP account and by phone when it has a
        // mobile number. Both flags steer the call-mode items below.
        boolean isAppCalled = !TextUtils.isEmpty(participator.getSipAccount());
        boolean isMobileCalled = !TextUtils.isEmpty(participator.getMobile());

        final ConferenceExtInfo extInfo = mPresenter.getConfExtInfo();
        String mainVideoId = "";
        if (extInfo != null) {
            mainVideoId = extInfo.getMainVideoUser();
        }
        // Example: a privileged non-chairman tapping a connected, unmuted app member gets mute,
        // separator and switch-to-mobile, then separator, remove and cancel.
        List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menuItemList = new ArrayList<>();

        switch (participator.getState()) {
            case STATE_CALLING:
                ConfMenuUtils.addHangupMenuItem(mPresenter, menuItemList, participator, false);
                break;
            case STATE_VIDEO:
                if (JMVoIPToolkit.instance().getSipCallManager().getCurrentCall() != null) {

                }
                if (!mPresenter.hasPrivilege()) {
                    // 非主持人直接全屏播放该与会者视频
                    long ssrc = mPresenter.getParticipatorSsrc(participator, false);
                    // A non-privileged user tapping a video member skips the menu and instead
                    // posts a full-screen event carrying the member's SSRC from the presenter.
                    EventBus.getDefault().post(new OpenFullScreenVideoEvent(participator, ssrc, "1"));
                    return;
                }
                // For privileged users the VIDEO case has no break, so after the main-video items
                // it falls through into the CONNECTED items.
                menuItemList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createSeparateMenuItem());
                // 设置为 或 取消为主讲人
                if (GzbApplication.getContext().getResources().getBoolean(R.bool.config_enable_main_vieo)) {
                    if (TextUtils.equals(mainVideoId, participator.getParticipatorID())) {
                        ConfMenuUtils.addCancelMainVideoMenuItem(mPresenter, menuItemList, false);
                    } else {
                        ConfMenuUtils.addSetMainVideoMenuItem(mPresenter, menuItemList, participator, false);
                    }
                    menuItemList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createSeparateMenuItem());
                }
                // 继续追加转移主持人、静音、通话方式切换菜单
            case STATE_CONNECTED:
                // Only privileged users get items here, and only the chairman also gets the
                // transfer item. The mute item is the opposite of the current flag. The call-mode
                // item offers mobile to a member on the app, or the app to a member on mobile who
                // has a SIP account. A non-privileged tap on a connected member adds nothing, so
                // no sheet opens.
                if (mPresenter.hasPrivilege()) {
                    //转移主持权限
                    if (mPresenter.isChairman()) {
                        ConfMenuUtils.addTransferPrivilegeMenuItem(mPresenter, menuItemList, participator, false);
                        menuItemList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createSeparateMenuItem());
                    }

                    if (participator.isMute()) {
                        ConfMenuUtils.addUnMuteMenuItem(mPresenter, menuItemList, participator, false);
                    } else {
                        ConfMenuUtils.addMuteMenuItem(mPresenter, menuItemList, participator, false);
                    }
                    menuItemList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createSeparateMenuItem());
                    if (!participator.isUsingMobileCall()) {
                        ConfMenuUtils.addMobileCallMenuItem(mPresenter, menuItemList, R.string.video_conference_switch_to_mobile, participator, !isMobileCalled);
                    } else {
                        if (isAppCalled) {
                            ConfMenuUtils.addSipCallMenuItem(mPresenter, menuItemList, participator, false);
                        }
                    }
                }
                break;
            default:
                // 重新呼叫，或选择 APP / 手机呼叫
                if (!isAppCalled && !isMobileCalled) {
                    // Covers every state other than calling, video and connected. A member with
                    // neither a SIP account nor a mobile number gets a plain recall; otherwise
                    // both app and mobile items are added, each passed whether that route is
                    // missing.
                    ConfMenuUtils.addReCallMenuItem(mPresenter, menuItemList, participator, false);
                } else {
                    ConfMenuUtils.addSipCallMenuItem(mPresenter, menuItemList, participator, !isAppCalled);

                    menuItemList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createSeparateMenuItem());
                    ConfMenuUtils.addMobileCallMenuItem(mPresenter, menuItemList, R.string.video_conference_call_mobile, participator, !isMobileCalled);
                }
                break;
        }
        // Privileged users always get the remove item last, after a separator.
        if (mPresenter.hasPrivilege()) {
            menuItemList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createSeparateMenuItem());
            ConfMenuUtils.addRemoveMenuItem(mPresenter, menuItemList, participator, false);
        }

        // The cancel item is appended and the sheet shown only when the list already holds
        // something.
        if (menuItemList.size() > 0) {
            ConfMenuUtils.addCancelMenuItem(menuItemList);

            ConfMenuUtils.showMenu(itemView.getContext(), menuItemList, true);
        }
    }


    /**
     * Wires the row taps, each handler closing over this bind's participator. Name taps open the
     * member menu only for other members. Avatar taps compare jids to choose own-row or member
     * handling. Video icon taps go straight to the adapter.
     */
    private void setupListener(final Participator participator) {
        Consumer<Unit> listener = new Consumer<Unit>() {
            @Override
            public void accept(Unit unit) throws Exception {
                if (!TextUtils.equals(participator.getJid(), mPresenter.getMyJid())) {
                    onClickParticipatorAvatar(participator);
                }

            }
        };
        RxView.clicks(mNameText).throttleFirst(1, TimeUnit.SECONDS).subscribe(listener);

        Consumer<Unit> listenerMyAvatar = new Consumer<Unit>() {
            @Override
            public void accept(Unit unit) throws Exception {
                if (TextUtils.equals(participator.getJid(), mPresenter.getMyJid())) {
                    onClickMyAvatar(participator);
                } else {
                    onClickParticipatorAvatar(participator);
                }

            }
        };
        // 防抖动，1s 内只允许一次点击
        RxView.clicks(mAvatar).throttleFirst(1, TimeUnit.SECONDS).subscribe(listenerMyAvatar);


        Consumer<Unit> listerVideo = new Consumer<Unit>() {
            @Override
            public void accept(Unit unit) throws Exception {

                mAdapterInterface.onClickVideoIcon(participator);
            }
        };
        // 防抖动，1s 内只允许一次点击
        RxView.clicks(mImgVideo).throttleFirst(1, TimeUnit.SECONDS).subscribe(listerVideo);
    }
}
