/*
 * Builds bottom-sheet menus for the conference control screen. Each add method appends one text
 * item to a list owned by the caller. When disable is true the item is drawn in gray; otherwise it
 * uses black or red. The click listener calls one ConfControlPresenter action, though a few
 * methods take the listener from the caller instead. Callers fill a list with these helpers, may
 * end it with addCancelMenuItem, and hand it to showMenu, which wraps the list in an adapter and
 * shows the dialog. showJoinConfMenu and showRequireVoiceMenu run that whole sequence themselves,
 * with a non-cancelable dialog.
 */
package com.jm.gzb.conf.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;

import com.jm.gzb.R;
import com.jm.gzb.conf.event.OpenFullScreenVideoEvent;
import com.jm.gzb.conf.presenter.ConfControlPresenter;
import com.jm.gzb.ui.dialog.GzbRecyclerBottomSheetDialog;
import com.jm.gzb.ui.dialog.GzbRecyclerBottomSheetDialog.BaseViewHolder;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.toolkit.Log;
import com.jm.toolkit.manager.conference.entity.MemberState;
import com.jm.toolkit.manager.conference.entity.Participator;
import com.jm.voiptoolkit.JMVoIPToolkit;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ConfMenuUtils {
    /**
     * Log tag used only by the leave-meeting handler in addHangupMeOnlyMenuItem.
     */
    private static String TAG = "ConfMenuUtils";

    /**
     * Shows menuItemList in order in a new bottom-sheet dialog, so the list must be fully built
     * before this call. With cancelable false, standard Dialog behaviour stops back presses and
     * outside taps from dismissing the sheet, so the user has to pick an item.
     */
    public static void showMenu(Context context, List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menuItemList, boolean cancelable){
        GzbRecyclerBottomSheetDialog dialog = new GzbRecyclerBottomSheetDialog(context);

        GzbRecyclerBottomSheetDialog.BottomSheetAdapter adapter = new GzbRecyclerBottomSheetDialog.BottomSheetAdapter(dialog, menuItemList);
        dialog.setAdapter(adapter);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    /**
     * 使用SIP电话呼叫自己
     * @param presenter
     * @param menu
     * @param participator
     * @param disable
     */
    public static void addSipCallMenuItem(ConfControlPresenter presenter, List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menu, Participator participator, boolean disable){
        // The disable flag both picks the gray text colour and goes to the factory. The click
        // moves this participant to an app (SIP) call.
        menu.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(R.string.video_conference_call_app,
                disable ? R.color.gray_666666 : R.color.black_111111, disable,new BaseViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view) {
                        presenter.switchToSipCall(participator);
                    }
                }));
    }

    public static void addRequireVoiceMenuItem(ConfControlPresenter presenter, List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menu, Participator participator, boolean disable){
        // Uses the same switchToSipCall action as addSipCallMenuItem under a different label.
        // showRequireVoiceMenu calls it with disable fixed to false.
        menu.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(R.string.qx_switchavtolocal,
                disable ? R.color.gray_666666 : R.color.black_111111, disable,new BaseViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view) {
                        presenter.switchToSipCall(participator);
                    }
                }));
    }

    /**
     * 手机呼叫某人
     * @param presenter
     * @param menu
     * @param stringRes
     * @param participator
     * @param disable
     */
    public static void addMobileCallMenuItem(ConfControlPresenter presenter, List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menu, @StringRes int stringRes, Participator participator, boolean disable){

        // The label comes from the caller's stringRes, so the same switchToGsmCall action can
        // appear under different wording, for example video_conference_call_mobile in
        // showJoinConfMenu.
        menu.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(stringRes,
                disable ? R.color.gray_666666 : R.color.black_111111, disable ,new BaseViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view) {
                        presenter.switchToGsmCall(participator);
                    }
                }));
    }

    /**
     * 看视频
     * @param presenter
     * @param menu
     * @param participator
     * @param disable
     */
    public static void addWatchVideoMenuItem(ConfControlPresenter presenter, List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menu, Participator participator, boolean disable){
        menu.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(R.string.video_conference_view_video,
                disable ? R.color.gray_666666 : R.color.black_111111, disable, new BaseViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view) {
                        // The ssrc is looked up with false as the second argument and travels in
                        // the event together with the literal "1". The event is posted on the
                        // default EventBus only while the presenter has a view attached; a click
                        // after the view detaches does nothing.
                        long ssrc = presenter.getParticipatorSsrc(participator, false);
                        if(presenter.getAttachView() != null){
                            EventBus.getDefault().post(new OpenFullScreenVideoEvent(participator, ssrc, "1"));
                        }
                    }
                }));
    }

    /**
     * 设为主视频
     * @param presenter
     * @param menu
     * @param participator
     * @param disable
     */
    public static void addSetMainVideoMenuItem(ConfControlPresenter presenter, List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menu, Participator participator, boolean disable){
        menu.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(R.string.video_conference_set_focus_video,
                disable ? R.color.gray_666666 : R.color.black_111111, disable, new BaseViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view) {
                        // Passes the chosen participant, whereas addCancelMenuItem's counterpart
                        // for main video passes null.
                        presenter.setMainVideo(participator);
                    }
                }));
    }


    public static void addCancelMainVideoMenuItem(ConfControlPresenter presenter, List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menu, boolean disable){
        menu.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(R.string.qx_cancelprimaryvideo,
                disable ? R.color.gray_666666 : R.color.black_111111, disable, new BaseViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view) {
                        // A null participant is how this item clears the main video instead of
                        // choosing one.
                        presenter.setMainVideo(null);
                    }
                }));
    }


    /**
     * 解除静音
     * @param presenter
     * @param menu
     * @param participator
     * @param disable
     */
    public static void addUnMuteMenuItem(ConfControlPresenter presenter, List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menu, Participator participator, boolean disable){
        // Shares muteParticipator with addMuteMenuItem. The second argument false here asks for
        // unmute, and true there asks for mute.
        menu.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(R.string.conf_speak,
                disable ? R.color.gray_666666 : R.color.black_111111, disable,
                new BaseViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view) {
                        presenter.muteParticipator(participator, false);
                    }
                }));
    }

    /**
     * 设置成员静音
     * @param presenter
     * @param menu
     * @param participator
     * @param disable
     */
    public static void addMuteMenuItem(ConfControlPresenter presenter, List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menu, Participator participator, boolean disable){
        menu.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(R.string.video_conference_mute_on,
                disable ? R.color.gray_666666 : R.color.black_111111, disable,
                new BaseViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view) {
                        presenter.muteParticipator(participator, true);
                    }
                }));
    }

    /**
     * 移出会议
     * @param presenter
     * @param menu
     * @param participator
     * @param disable
     */
    public static void addRemoveMenuItem(ConfControlPresenter presenter, List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menu, Participator participator, boolean disable){
        menu.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(R.string.video_conference_out_meeting,
                disable ? R.color.gray_666666 : R.color.black_111111, disable,
                new BaseViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view) {
                        // Removes only the given participant from the conference through the
                        // presenter.
                        presenter.removeParticipator(participator);
                    }
                }));
    }

    /**
     * 停止呼叫某人
     * @param presenter
     * @param menu
     * @param participator
     * @param disable
     */
    public static void addHangupMenuItem(ConfControlPresenter presenter, List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menu, Participator participator, boolean disable){
        // Ends the call to this one participant through hangupParticipator. Unlike the hangup
        // items below, it does not close the window.
        menu.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(R.string.qx_cancelmakingcall,
                disable ? R.color.gray_666666 : R.color.black_111111, disable,
                new BaseViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view) {
                        presenter.hangupParticipator(participator);
                    }
                }));
    }


    /**
     * 停止会议
     * @param presenter
     * @param menu
     * @param disable
     */
    public static void addHangupConfOverMenuItem(ConfControlPresenter presenter, List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menu, boolean disable){
        // When enabled, the text is red instead of black. On click the steps run in a fixed order:
        // hang up the local call, finish the conference, then close the window, so the window
        // closes only after the finish request has been made.
        menu.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(R.string.video_conference_dissolution_meeting_tip,
                disable ? R.color.gray_666666 : R.color.red_e00000, disable,
                new BaseViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view) {
                        presenter.hangUp();
                        presenter.finishConf();
                        presenter.closeWindow();
                    }
                }));
    }

    /**
     * Label and colour are chosen once, when the menu is built. A chairman sees
     * video_conference_just_leave in black; anyone else sees exit_conference in red. Gray still
     * applies when disable is true.
     */
    public static void addHangupMeOnlyMenuItem(Context context, ConfControlPresenter presenter, List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menu, boolean disable){
        int title = R.string.exit_conference;
        int titleColorRes = R.color.red_e00000;
        if(presenter.isChairman()){
            title = R.string.video_conference_just_leave;
            titleColorRes = R.color.black_111111;
        }
        menu.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(title,
                disable ? R.color.gray_666666 : titleColorRes, disable,
                new BaseViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view) {
                        // Each guard below closes the window and returns without hanging up. The
                        // three cases are: no local participant, a local participant that is not
                        // active, or no current call in the SIP call manager.
                        Participator me = presenter.getMyParticipator();
                        if(me == null){
                            Log.e(TAG, "me is null");
                            presenter.closeWindow();
                            return;
                        }

                        if(!me.isActive()){
                            Log.e(TAG, "!me.isActive() ");
                            presenter.closeWindow();
                            return;
                        }

                        if(JMVoIPToolkit.instance().getSipCallManager().getCurrentCall() == null) {
                            Log.e(TAG, "JMVoIPToolkit.instance().getSipCallManager().getCurrentCall() is null");
                            presenter.closeWindow();
                            return;
                        }

                        // Hangs up first and then handles chairman duties. Chairman status is
                        // checked again at click time rather than taken from the label chosen at
                        // build time.
                        JMVoIPToolkit.instance().getSipCallManager().hangupCall();

                        if(presenter.isChairman()){
                            // Starts true and turns false as soon as any other participant is
                            // connected or in video state, even if that participant cannot take
                            // over the host role.
                            boolean isAllUnConnected = true;
                            for(Participator participator : presenter.getConference().getParticipators()){
                                if(presenter.getMyJid().equals(participator.getJid())){
                                    //自己不是设置目标
                                    continue;
                                }


                                // Example: the local user, B connected by mobile, and C in video
                                // via the app. B sets isAllUnConnected to false but is skipped
                                // because it uses a mobile call. C has a jid and no mobile call,
                                // so the privilege moves to C and the loop stops. If only B were
                                // connected, no one would get the privilege and the conference
                                // would not be finished either.
                                if(participator.getState() == MemberState.STATE_CONNECTED || participator.getState() == MemberState.STATE_VIDEO){
                                    isAllUnConnected = false;
                                    if(!TextUtils.isEmpty(participator.getJid())){
                                        if(!participator.isUsingMobileCall()){
                                            //普通用户，可以转让主持人权限，离开会议
                                            presenter.transferPrivilege(participator);
                                            // Only the first qualifying participant receives the
                                            // host privilege; break stops any further transfer.
                                            break;
                                        }
                                    }
                                }
                            }

                            // Still true only when no other participant is connected or in video.
                            // In that case the user sees a long toast and the conference is
                            // finished.
                            if(isAllUnConnected){
                                //自己是主持人，且只有自己接通，则自己挂断，结束会议
                                GzbToastUtils.show(context, R.string.video_conference_meeting_over_tip, Toast.LENGTH_LONG);
                                presenter.finishConf();
                            }
                        }

                        // The window closes on every path that gets past the guards, whether or
                        // not the user is chairman.
                        presenter.closeWindow();
                    }
                }));
    }


    /**
     * 挂断菜单标题项，点击无操作
     * @param menu
     * @param res
     */
    public static void addHangupTitleMenuItem(@StringRes int res, List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menu){
                    // A title row in fixed gray with an empty listener, built with the factory
                    // overload that takes no disable flag.
                    menu.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(res, R.color.gray_666666, new BaseViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view) {

                    }
                }));
    }

    /**
     * 重拨
     * @param presenter
     * @param menu
     * @param participator
     * @param disable
     */

    public static void addReCallMenuItem(ConfControlPresenter presenter, List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menu, Participator participator, boolean disable){
        menu.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(R.string.video_conference_call_again,
                disable ? R.color.gray_666666 : R.color.black_111111, disable,
                new BaseViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view) {
                        // Redials by passing the participant's current call number to
                        // modifyParticipatorNumber as the new number.
                        presenter.modifyParticipatorNumber(participator, participator.getCallNumber());
                    }
                }));
    }

    /**
     * The default cancel row colour is red.
     */
    public static void addCancelMenuItem(List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menu){
        addCancelMenuItem(menu, R.color.red_e00000);
    }

    public static void addCancelMenuItem(List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menu, @ColorRes int color){
        // A wide separator goes before the cancel row. The cancel item is created with no listener
        // of its own.
        menu.add(GzbRecyclerBottomSheetDialog.MenuFactory.createWideSeparateMenuItem());
        menu.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(R.string.cancel, color, null));
    }


    /**
     * 选择接入会议的方式（APP或手机）
     * @param presenter
     * @param context
     * @param participator
     */
    public static void showJoinConfMenu(ConfControlPresenter presenter, Context context, Participator participator){
        List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menuItemList = new ArrayList<>();
        // An empty SIP account disables the app-call item, and an empty mobile number disables the
        // phone-call item. Both items are still listed, just grayed.
        boolean sipCallDisable = TextUtils.isEmpty(participator.getSipAccount());
        boolean mobileCallDisable = TextUtils.isEmpty(participator.getMobile());

        addSipCallMenuItem(presenter,menuItemList, participator, sipCallDisable);
        menuItemList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createSeparateMenuItem());

        addMobileCallMenuItem(presenter,menuItemList, R.string.video_conference_call_mobile, participator, mobileCallDisable);
        // Unlike addCancelMenuItem's row, this cancel row calls presenter.close() and has no wide
        // separator before it.
        GzbRecyclerBottomSheetDialog.BaseMenuItem cancelMenuItem = GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(R.string.cancel, R.color.read_e00000, new BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                presenter.close();
            }
        });


        menuItemList.add(cancelMenuItem);
        // Non-cancelable, so the sheet can only be left through one of its items, including the
        // cancel row that closes the presenter.
        showMenu(context, menuItemList, false);
    }

    /**
     * Offers one always-enabled item that moves the participant to a SIP call, plus a cancel row
     * that calls presenter.close(). It is shown non-cancelable, like showJoinConfMenu.
     */
    public static void showRequireVoiceMenu(ConfControlPresenter presenter, Context context, Participator participator){
        List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menuItemList = new ArrayList<>();
        addRequireVoiceMenuItem(presenter, menuItemList, participator, false);
        GzbRecyclerBottomSheetDialog.BaseMenuItem cancelMenuItem = GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(R.string.cancel, R.color.read_e00000, new BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                presenter.close();
            }
        });


        menuItemList.add(cancelMenuItem);
        showMenu(context, menuItemList, false);
    }

    /**
     * 多画面选择
     * @param presenter
     * @param menu
     * @param isChairman
     * @param allMuted
     * @param disable
     */
    public static void addMultipathMenuItem(ConfControlPresenter presenter, List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menu, boolean isChairman, boolean allMuted, boolean disable){
        // color holds the same gray-or-black choice as the inline ternaries and is used by the
        // mute toggle and the non-chairman messages item.
        int color = disable ? R.color.gray_666666 : R.color.black_111111;
        // A chairman gets four items in order: cast screen, messages, add members, then one
        // mute-all toggle. Other users get only cast screen and messages.
        if(isChairman){
            menu.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(R.string.cast_screen,
                    disable ? R.color.gray_666666 : R.color.black_111111, disable,
                    new BaseViewHolder.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view) {
                            presenter.toTVScreenCodeActivity();
                        }
                    }));

            menu.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(R.string.messages,
                    disable ? R.color.gray_666666 : R.color.black_111111, disable,
                    new BaseViewHolder.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view) {
                            presenter.onClickChatRoom();
                        }
                    }));

            menu.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(R.string.video_conference_add_members,
                    disable ? R.color.gray_666666 : R.color.black_111111, disable,
                    new BaseViewHolder.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view) {
                            presenter.selectParticipator();
                        }
                    }));

            // allMuted decides which single toggle appears. When everyone is muted the item
            // unmutes all; otherwise it mutes all.
            if(allMuted){
                menu.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(R.string.video_conference_all_speakers,
                        disable ? R.color.gray_666666 : color, disable,
                        new BaseViewHolder.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view) {
                                presenter.unMuteAll();
                            }
                        }));
            }else{
                menu.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(R.string.video_conference_all_muted,
                        disable ? R.color.gray_666666 : color, disable,
                        new BaseViewHolder.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view) {
                                presenter.muteAll();
                            }
                        }));
            }
        }else{
            menu.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(R.string.cast_screen,
                    disable ? R.color.gray_666666 : R.color.black_111111, disable,
                    new BaseViewHolder.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view) {
                            presenter.toTVScreenCodeActivity();
                        }
                    }));

            menu.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(R.string.messages,
                    disable ? R.color.gray_666666 : color, disable,
                    new BaseViewHolder.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view) {
                            presenter.onClickChatRoom();
                        }
                    }));
        }
    }

    /**
     * The caller supplies the click behaviour. stateIsExit both grays the text and disables the
     * item.
     */
    public static void addWatchMultipathVideoMenuItem(List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menu, boolean stateIsExit, BaseViewHolder.OnItemClickListener onItemClickListener){

        menu.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(R.string.video_conference_view_video,
                stateIsExit ? R.color.gray_666666 : R.color.black_111111, stateIsExit, onItemClickListener));
    }

    public static void addTransferPrivilegeMenuItem(ConfControlPresenter presenter, List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menu, Participator participator, boolean disable){
        // Hands the host role to the given participant, the same presenter call
        // addHangupMeOnlyMenuItem makes when a chairman leaves.
        menu.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(R.string.video_conference_set_host,
                disable ? R.color.gray_666666 : R.color.black_111111, disable, new BaseViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view) {
                        presenter.transferPrivilege(participator);
                    }
                }));
    }

    public static void addSwitchCamera(List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menu, boolean stateIsExit,BaseViewHolder.OnItemClickListener onItemClickListener){
        // Same pattern as addWatchMultipathVideoMenuItem: the label is fixed and the switching
        // itself is left to the caller's listener.
        menu.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(R.string.video_conference_switch_cameras,
                stateIsExit ? R.color.gray_666666 : R.color.black_111111, stateIsExit, onItemClickListener));
    }
    /**
     * closeLocalVideo and openLocalVideo differ only in the label. The action is whatever listener
     * the caller passes.
     */
    public static void closeLocalVideo(ConfControlPresenter presenter, List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menu, Participator participator, boolean disable, BaseViewHolder.OnItemClickListener itemClickListener){
        menu.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(R.string.video_conference_close_video,
                disable ? R.color.gray_666666 : R.color.black_111111, disable, itemClickListener));
    }
    public static void openLocalVideo(ConfControlPresenter presenter, List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menu, Participator participator, boolean disable, BaseViewHolder.OnItemClickListener itemClickListener){
        menu.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(R.string.video_conference_open_video,
                disable ? R.color.gray_666666 : R.color.black_111111, disable, itemClickListener));
    }

    public static void addSwitchSurfaceViewRenderer(List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menu, boolean stateIsExit,BaseViewHolder.OnItemClickListener onItemClickListener){
        // The label is a literal string rather than a string resource, passed to a factory
        // overload that accepts text.
        menu.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem("\u5207\u6362\u89c6\u9891",
                stateIsExit ? R.color.gray_666666 : R.color.black_111111, stateIsExit, onItemClickListener));
    }

}
