/*
 * Shows a conference's participators as cells in a two-column grid and turns taps on a cell into
 * presenter calls, bottom-sheet menus or callbacks. The adapter keeps no list of its own: item
 * count and each bound participator are read from the presenter's current Conference at bind time.
 * A full bind runs the holder's steps in a fixed order: status text and video icon, mute icon or
 * volume wave, avatar, volume level, name, then click listeners. A partial bind with a payload
 * only updates the volume wave. The AdapterInterface set on the adapter is handed to each holder
 * when it binds, and reports taps on the user's own cell and the one-time automatic opening of the
 * user's video.
 */
package com.jm.gzb.conf.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding3.view.RxView;
import com.jm.gzb.R;
import com.jm.gzb.conf.event.OpenFullScreenVideoEvent;
import com.jm.gzb.conf.model.VolumeDataSource;
import com.jm.gzb.conf.presenter.ConfControlPresenter;
import com.jm.gzb.conf.ui.view.VolumeWaveView2;
import com.jm.gzb.conf.utils.ConfMenuUtils;
import com.jm.gzb.skin.base.SkinBaseRecyclerViewHolder;
import com.jm.gzb.ui.dialog.GzbRecyclerBottomSheetDialog;
import com.jm.gzb.ui.view.CircleImageView;
import com.jm.gzb.utils.glide.GlideUtils;
import com.jm.toolkit.Log;
import com.jm.toolkit.manager.conference.entity.Conference;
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

@Deprecated
public class ConfControlGridAdapter extends RecyclerView.Adapter<ConfControlGridAdapter.ParticipatorViewHolder> {

  private static final String TAG = "ConfControlGridAdapter";

  /**
   * Passed to every holder created in onCreateViewHolder, so all cells share one presenter.
   */
  private ConfControlPresenter mPresenter;
  /**
   * May be null. Holders only receive it during a bind, so a value set later reaches a cell on
   * that cell's next bind.
   */
  AdapterInterface mAdapterInterface;

  /**
   * One grid cell. A participator whose jid is the sentinel "AddButtonParticipator" turns the cell
   * into an add-members button instead.
   */
  static class ParticipatorViewHolder extends SkinBaseRecyclerViewHolder<Participator> {
    private AdapterInterface mAdapterInterface;
    private ConfControlPresenter mPresenter;
    private CircleImageView mAvatar;
    private TextView mNameText;
    private ImageView mImgPhone;
    private TextView mConfCtrlState;
    private ImageView mImageMute;
    private VolumeWaveView2 volumeView;
    private ImageView mImgVideoStart;
    private View v_line;
    private ImageView mImgOuterFrame;
    private View baseLayout;
    @Override
    public void onViewRecycled() {
      mAvatar.setImageDrawable(null);
      mNameText.setText("");
      mImgPhone.setVisibility(View.GONE);
      mConfCtrlState.setText("");
      mConfCtrlState.setVisibility(View.VISIBLE);
      mImgVideoStart.setVisibility(View.INVISIBLE);
      mImgVideoStart.setImageDrawable(null);
      mImgOuterFrame.setVisibility(View.GONE);
      mImageMute.setVisibility(View.INVISIBLE);
    }
    ParticipatorViewHolder(View itemView, ConfControlPresenter presenter) {
      super(itemView);
      mPresenter = presenter;
      baseLayout =  itemView.findViewById(R.id.baseLayout);
      mAvatar = (CircleImageView) itemView.findViewById(R.id.conf_ctrl_avatar_image);
      mImgOuterFrame = (ImageView) itemView.findViewById(R.id.imgOuterFrame);
      mNameText = (TextView) itemView.findViewById(R.id.conf_ctrl_name_text);
      mImgPhone = (ImageView) itemView.findViewById(R.id.imgPhone);
      mConfCtrlState = (TextView) itemView.findViewById(R.id.conf_ctrl_state);
      mImageMute = (ImageView) itemView.findViewById(R.id.imageMute);
      volumeView = (VolumeWaveView2) itemView.findViewById(R.id.speak_volume_img);
      v_line = itemView.findViewById(R.id.v_line);
      mImgVideoStart = (ImageView) itemView.findViewById(R.id.imgVideoStart);
      setUpSkin();
    }

    /**
     * Replaces the avatar with a pressable add icon. A tap on either the name or the avatar calls
     * selectParticipator, and throttleFirst keeps only the first tap in each one-second window.
     */
    void showAddButton() {
      mNameText.setVisibility(View.VISIBLE);
      mNameText.setText(R.string.video_conference_add_members);
      mConfCtrlState.setText("");
      mImageMute.setVisibility(View.INVISIBLE);
      volumeView.setVisibility(View.INVISIBLE);
      // The first matching state set wins. The empty state set matches any state, so it must be
      // added after the pressed state or the pressed image would never show.
      StateListDrawable drawable = new StateListDrawable();
      drawable.addState(new int[]{android.R.attr.state_pressed}, itemView.getResources().getDrawable(R.drawable.gzb_icon_newmet_add_p));
      drawable.addState(new int[]{}, itemView.getResources().getDrawable(R.drawable.gzb_icon_newmet_add_n));
      mAvatar.setImageDrawable(drawable);
      mAvatar.setShadeVisibility(false);
      mAvatar.setBorderWidth(0);
      mAvatar.setTitleText("");

      Consumer<Unit> listener = new Consumer<Unit>() {
        @Override
        public void accept(Unit unit) throws Exception {
          mPresenter.selectParticipator();
        }
      };
      RxView.clicks(mNameText).throttleFirst(1, TimeUnit.SECONDS).subscribe(listener);
      RxView.clicks(mAvatar).throttleFirst(1, TimeUnit.SECONDS).subscribe(listener);
    }

    /**
     * Hides both the mute icon and the volume wave, then shows one only for an active participator
     * who is not still being called. For example, an active audience member or one muted by the
     * chairman gets the mute icon, while any other active member gets the wave.
     */
    void updateMuteStatus(Participator participator) {
      mImageMute.setVisibility(View.INVISIBLE);
      volumeView.setVisibility(View.INVISIBLE);
      if (participator.isActive() &&
          participator.getState() != MemberState.STATE_CALLING) {
        if (participator.getRole() == MemberRole.ROLE_AUDIENCE
            || participator.getRole() == MemberRole.ROLE_CHAIRMAN_MUTE) {
          mImageMute.setVisibility(View.VISIBLE);
          volumeView.setVisibility(View.INVISIBLE);
        } else {
          mImageMute.setVisibility(View.INVISIBLE);
          volumeView.setVisibility(View.VISIBLE);
        }
      }

      // Tapping the mute icon calls muteParticipator with false, and tapping the wave calls it
      // with true. Both act only for a privileged user or for the user's own cell.
      RxView.clicks(mImageMute).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Unit>() {
        @Override
        public void accept(Unit unit) throws Exception {
          if(mPresenter.hasPrivilege() || mPresenter.getMyJid().equals(participator.getJid())) {
            mPresenter.muteParticipator(participator, false);
          }
        }
      });
      RxView.clicks(volumeView).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Unit>() {
        @Override
        public void accept(Unit unit) throws Exception {
          if(mPresenter.hasPrivilege() || mPresenter.getMyJid().equals(participator.getJid())) {
            mPresenter.muteParticipator(participator, true);
          }
        }
      });
    }

    /**
     * Sets the level only while the wave is visible and the mute icon is not. It therefore depends
     * on updateMuteStatus having run first, as it does in the holder's bind. Payload-only updates
     * use whatever visibility the last full bind left.
     */
    void updateVolume(Participator participator, int volume) {
      if (mImageMute.getVisibility() == View.VISIBLE) {
        return;
      }
      if (volumeView.getVisibility() != View.VISIBLE) {
        return;
      }
      if(mPresenter.hasPrivilege() || mPresenter.getMyJid().equals(participator.getJid())) {
        volumeView.setVolume(volume);
      }
    }

    /**
     * Picks the label in this order: a non-empty name with no jid shows the call number, and a
     * non-empty name with a jid shows the name. An empty name falls back to the cached vCard name,
     * and to the call number when there is no vCard. The phone badge shows only for mobile-call
     * participators.
     */
    void setName(Participator participator) {
      mImgPhone.setVisibility(View.GONE);
      mNameText.setVisibility(View.VISIBLE);
      if (!TextUtils.isEmpty(participator.getName())) {
        if (TextUtils.isEmpty(participator.getJid())) {
          mNameText.setText(participator.getCallNumber());
        } else {
          mNameText.setText(participator.getName());
        }
      } else {
        SimpleVCard member = mPresenter.getSimpleVCard(participator.getJid());
        if (member != null) {
          mNameText.setText(member.getName());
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
     * IDLE, READY, CALLING, FAIL and HOLDING set their status text and return early, so the outer
     * frame stays visible for the first four. Only CONNECTED and VIDEO go on to the shared
     * video-icon logic below, which ends by hiding the frame.
     */
    void updateVoIPStatus(Participator participator) {
      Resources res = itemView.getResources();
      ConferenceExtInfo extInfo = mPresenter.getConfExtInfo();
      mAvatar.setTitleText("");

      mImgVideoStart.setVisibility(View.INVISIBLE);
      mConfCtrlState.setVisibility(View.VISIBLE);
      switch (participator.getState()) {
        case STATE_IDLE:
          // In the idle state, error code 1 shows the overtime text and every other code shows the
          // exited text.
          if (participator.getErrorCode() == 1)
            mConfCtrlState.setText(R.string.video_conference_overtime);
          else
            mConfCtrlState.setText(R.string.video_conference_exited);
          mImgOuterFrame.setVisibility(View.VISIBLE);
          return;
        case STATE_CONNECTED:
          break;
        case STATE_READY:
          mConfCtrlState.setText(R.string.video_conference_calling_2);
          mImgOuterFrame.setVisibility(View.VISIBLE);
          return;
        case STATE_CALLING:
          mConfCtrlState.setText(R.string.video_conference_calling_2);
          mImgOuterFrame.setVisibility(View.VISIBLE);
          return;
        case STATE_FAIL:
          // Maps the failure code to a message resource: 10 cancelled, 5 outside line busy, 2
          // member busy, 11 rejected, 1 offline, 3 not existing. Code 0 and any unlisted code both
          // show the timeout text.
          if (participator.getErrorCode() == 10) {
            mConfCtrlState.setText(R.string.cancelled);
          } else if (participator.getErrorCode() == 5) {
            mConfCtrlState.setText(R.string.video_conference_outside_line_busy);
          } else if (participator.getErrorCode() == 2) {
            mConfCtrlState.setText(R.string.video_conference_member_busy);
          } else if (participator.getErrorCode() == 11) {
            mConfCtrlState.setText(R.string.rejected_call);
          } else if(participator.getErrorCode() == 0) {
            mConfCtrlState.setText(R.string.video_conference_error_timeout);
          } else if(participator.getErrorCode() == 1) {
            mConfCtrlState.setText(R.string.video_conference_off_line);
          } else if(participator.getErrorCode() == 3)  {
            mConfCtrlState.setText(R.string.video_conference_notexist);
          } else {
            mConfCtrlState.setText(R.string.video_conference_error_timeout);
          }

          mImgOuterFrame.setVisibility(View.VISIBLE);
          return;
        case STATE_VIDEO:
          // The video icon is only considered while a SIP call is current. The user's own cell
          // never shows it, and other cells show it only when their video state is non-zero.
          if(JMVoIPToolkit.instance().getSipCallManager().getCurrentCall() != null) {
            if (mPresenter.getMyJid().equals(participator.getJid())) {
              mImgVideoStart.setVisibility(View.INVISIBLE);
            } else {
              if (participator.getVideoState() == 0) {
                mImgVideoStart.setVisibility(View.INVISIBLE);
              } else {
                mImgVideoStart.setVisibility(View.VISIBLE);
                // A null extension info is treated as having no main video user.
                String mainVideoUser = extInfo == null ? "" : extInfo.getMainVideoUser();
                // When this resource flag is on, the main video user gets a distinct icon;
                // otherwise every video cell uses the same icon.
                boolean isEnable = mContext.getResources().getBoolean(R.bool.config_enable_main_vieo);
                if (isEnable) {
                  if (TextUtils.equals(mainVideoUser, participator.getParticipatorID()))
                    mImgVideoStart.setImageDrawable(res.getDrawable(R.drawable.img_zhushiping));
                  else
                    mImgVideoStart.setImageDrawable(res.getDrawable(R.drawable.img_shiping));
                } else {
                  mImgVideoStart.setImageDrawable(res.getDrawable(R.drawable.img_shiping));
                }
              }
            }
          }
          break;
        case STATE_HOLDING:
          mConfCtrlState.setText(R.string.conf_gsm_call);
          return;
        default:
          return;
      }
      // On the user's own cell, with conference video enabled and a call in progress, the icon
      // stays hidden. autoOpenMyVideo fires only while the call's auto-open time is 0, and the
      // time is then stamped with the current millis, so it fires once per call. If no interface
      // is set, nothing is stamped and a later bind can still fire it.
      if (mPresenter.getMyJid().equals(participator.getJid()) && mPresenter.isConfVideoEnabled() && JMVoIPToolkit.instance().getSipCallManager().getCurrentCall() != null) {
        mImgVideoStart.setVisibility(View.INVISIBLE);
        if (mAdapterInterface != null && JMVoIPToolkit.instance().getSipCallManager().getCurrentCall().getAutoOpenMyVideoTime() == 0) {
          mAdapterInterface.autoOpenMyVideo(participator);
          JMVoIPToolkit.instance().getSipCallManager().getCurrentCall().setAutoOpenMyVideoTime(System.currentTimeMillis());
        }
      } else {
        // Every other case shows a video icon only when the participator's video state is
        // non-zero, choosing the main-video icon the same way as in the VIDEO branch above.
        if (participator.getVideoState() == 0) {
          mImgVideoStart.setVisibility(View.INVISIBLE);
        } else {
          mImgVideoStart.setVisibility(View.VISIBLE);
          String mainVideoUser = extInfo == null ? "" : extInfo.getMainVideoUser();
          boolean isEnable = mContext.getResources().getBoolean(R.bool.config_enable_main_vieo);
          if (isEnable) {
            if (TextUtils.equals(mainVideoUser, participator.getParticipatorID()))
              mImgVideoStart.setImageDrawable(res.getDrawable(R.drawable.img_zhushiping));
            else
              mImgVideoStart.setImageDrawable(res.getDrawable(R.drawable.img_shiping));
          } else {
            mImgVideoStart.setImageDrawable(res.getDrawable(R.drawable.img_shiping));
          }
        }
      }
      if (participator.isUsingMobileCall()) {
        mConfCtrlState.setText(R.string.conf_status_tel);
      } else {
        mConfCtrlState.setText(R.string.conf_status_app);
      }
      mConfCtrlState.setText("");
      mImgOuterFrame.setVisibility(View.GONE);
    }

    /**
     * Resets the background and border and shows the default user image before the load starts, so
     * a reused cell does not keep the previous person's picture meanwhile. Normal users load their
     * vCard avatar, or an empty path when no vCard is cached; other participators get a local
     * contacts icon.
     */
    private void setAvatar(Participator participator) {
      itemView.getResources();
      mAvatar.setBackgroundResource(R.drawable.gzb_transparent_drawable);
      mAvatar.setBorderWidth(0);
      mAvatar.setImageDrawable(itemView.getContext().getResources().getDrawable(R.drawable.gzb_icon_default_circle_user));
      if (participator.isNomalUser()) {
        SimpleVCard member = mPresenter.getSimpleVCard(participator.getJid());
        GlideUtils.loadSmallImage(itemView.getContext(),  member == null ? "" :  member.getAvatar(), mAvatar, true , R.drawable.gzb_icon_default_circle_user);
      } else {
        GlideUtils.loadNativeImage(itemView.getContext(), mAvatar, true , R.drawable.ic_icon_tongxunlu);
      }
      switch (participator.getState()) {
        default:
          ConferenceExtInfo extInfo = mPresenter.getConfExtInfo();
          String mainVideoUser = extInfo == null ? "" : extInfo.getMainVideoUser();
          TextUtils.equals(mainVideoUser, participator.getParticipatorID());
          break;
      }
    }

    /**
     * Builds a sheet with a hang-up item followed by a cancel item.
     */
    private void showCancelCallMenu(Participator participator) {
      List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menus = new ArrayList<>();
      ConfMenuUtils.addHangupMenuItem(mPresenter, menus, participator, false);
      ConfMenuUtils.addCancelMenuItem(menus);
      ConfMenuUtils.showMenu(itemView.getContext(), menus, true);
    }


    /**
     * With no SIP call in progress, the user's own state picks the menu: idle offers join, calling
     * offers cancel, and any other state offers require-voice. During a call, the tap goes to the
     * interface only when conference video is enabled and the call state is CONFIRMED.
     */
    private void onClickMyAvatar( final Participator participator) {
      if(JMVoIPToolkit.instance().getSipCallManager().getCurrentCall() == null) {
        if (participator.getState() == MemberState.STATE_IDLE) {
          ConfMenuUtils.showJoinConfMenu(mPresenter, itemView.getContext(), participator);
        } else if(participator.getState() == MemberState.STATE_CALLING) {
          showCancelCallMenu(participator);
        } else {
          ConfMenuUtils.showRequireVoiceMenu(mPresenter, itemView.getContext(), participator);
        }
      } else {
        boolean conferencedByMe = mPresenter.isConfVideoEnabled() && JMVoIPToolkit.instance().getSipCallManager().getCallState() == CallState.CONFIRMED;
        if (conferencedByMe) {
          if (mAdapterInterface != null) {
            mAdapterInterface.clickMyAvatar(participator);
          }
        }
      }
    }

    /**
     * Follows the same rules as onClickMyAvatar, but during a confirmed video call it forwards to
     * onClickLocalVideoPlay instead.
     */
    private void onClickLocalVideoPlay( final Participator participator) {
      if(JMVoIPToolkit.instance().getSipCallManager().getCurrentCall() == null) {
        if (participator.getState() == MemberState.STATE_IDLE) {
          ConfMenuUtils.showJoinConfMenu(mPresenter, itemView.getContext(), participator);
        } else if(participator.getState() == MemberState.STATE_CALLING) {
          showCancelCallMenu(participator);
        } else {
          ConfMenuUtils.showRequireVoiceMenu(mPresenter, itemView.getContext(), participator);
        }
      } else {
        boolean conferencedByMe = mPresenter.isConfVideoEnabled() && JMVoIPToolkit.instance().getSipCallManager().getCallState() == CallState.CONFIRMED;
        if (conferencedByMe) {
          if (mAdapterInterface != null) {
            mAdapterInterface.onClickLocalVideoPlay(participator);
          }
        }
      }
    }

    /**
     * A user without privilege gets past this check only when the tapped participator's video is
     * opening. Taps on a READY participator are always ignored.
     */
    private void onClickParticipatorAvatar(final Participator participator) {
      if (!mPresenter.hasPrivilege() && !participator.isVideoOpening()) {
        return;
      }
      if (participator.getState() == MemberState.STATE_READY) {
        return;
      }
      Log.d(TAG, "click avatar name: " + participator.getName() + ", status: " + participator.getState() +
          ", sipAccount: " + participator.getSipAccount() + ", role: " + participator.getRole());
      // The boolean passed to the call-menu helpers below is true when the matching account is
      // empty. For example, a participator with a mobile number but no SIP account gets a SIP item
      // with true and a mobile item with false.
      final boolean hasSipAccount = !TextUtils.isEmpty(participator.getSipAccount());
      final boolean hasMobileAccount = !TextUtils.isEmpty(participator.getMobile());
      ConferenceExtInfo extInfo = mPresenter.getConfExtInfo();
      String mainVideoUser = extInfo == null ? "" : extInfo.getMainVideoUser();
      List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menus = new ArrayList<>();
      switch (participator.getState()) {
        // Idle and any state not listed below share this branch. With neither account it offers
        // only a recall item; otherwise it offers SIP and mobile call items separated by a
        // divider.
        case STATE_IDLE:
        default:
          if (!hasSipAccount && !hasMobileAccount) {
            ConfMenuUtils.addReCallMenuItem(mPresenter, menus, participator, false);
          } else {
            ConfMenuUtils.addSipCallMenuItem(mPresenter, menus, participator, !hasSipAccount);
            menus.add(GzbRecyclerBottomSheetDialog.MenuFactory.createSeparateMenuItem());
            ConfMenuUtils.addMobileCallMenuItem(mPresenter, menus, R.string.video_conference_call_mobile, participator, !hasMobileAccount);
          }
          break;
        // Only privileged users get items here. A chairman also gets transfer-privilege, the mute
        // item toggles on the current mute flag, and the last item switches to mobile, or back to
        // SIP when on mobile and a SIP account exists.
        case STATE_CONNECTED:
          if (mPresenter.hasPrivilege()) {
            if (mPresenter.isChairman()) {
              ConfMenuUtils.addTransferPrivilegeMenuItem(mPresenter, menus, participator, false);
              menus.add(GzbRecyclerBottomSheetDialog.MenuFactory.createSeparateMenuItem());
            }
            if (participator.isMute()) {
              ConfMenuUtils.addUnMuteMenuItem(mPresenter, menus, participator, false);
            } else {
              ConfMenuUtils.addMuteMenuItem(mPresenter, menus, participator, false);
            }
            menus.add(GzbRecyclerBottomSheetDialog.MenuFactory.createSeparateMenuItem());
            if (!participator.isUsingMobileCall()) {
              ConfMenuUtils.addMobileCallMenuItem(mPresenter, menus, R.string.video_conference_switch_to_mobile, participator, !hasMobileAccount);
            } else if (hasSipAccount){
              ConfMenuUtils.addSipCallMenuItem(mPresenter, menus, participator, false);
            }
          }
          break;
        case STATE_FAIL:
          if (!hasSipAccount && !hasMobileAccount) {
            ConfMenuUtils.addReCallMenuItem(mPresenter, menus, participator, false);
          } else {
            ConfMenuUtils.addSipCallMenuItem(mPresenter, menus, participator, !hasSipAccount);
            menus.add(GzbRecyclerBottomSheetDialog.MenuFactory.createSeparateMenuItem());
            ConfMenuUtils.addMobileCallMenuItem(mPresenter, menus, R.string.video_conference_call_mobile, participator, !hasMobileAccount);
          }
          break;
        case STATE_CALLING:
          ConfMenuUtils.addHangupMenuItem(mPresenter, menus, participator, false);
          break;
        // A privileged user gets a watch-video item, which is flagged true when no call is
        // current. When the main-video resource flag is on, they also get set or cancel main
        // video, then the same items as a connected member. A user without privilege gets no
        // items; a full-screen video event is posted with the participator's ssrc.
        case STATE_VIDEO:
          boolean isActiveParticipator = JMVoIPToolkit.instance().getSipCallManager().getCurrentCall()!= null;
          if (mPresenter.hasPrivilege()) {
            ConfMenuUtils.addWatchVideoMenuItem(mPresenter, menus, participator, !isActiveParticipator);
            menus.add(GzbRecyclerBottomSheetDialog.MenuFactory.createSeparateMenuItem());
            boolean isEnable = mContext.getResources().getBoolean(R.bool.config_enable_main_vieo);
            if (isEnable) {
              boolean isMainVideo = TextUtils.equals(mainVideoUser, participator.getParticipatorID());
              if(isMainVideo) {
                ConfMenuUtils.addCancelMainVideoMenuItem(mPresenter, menus, false);
              } else {
                ConfMenuUtils.addSetMainVideoMenuItem(mPresenter, menus, participator, false);
              }
              menus.add(GzbRecyclerBottomSheetDialog.MenuFactory.createSeparateMenuItem());
            }
            // A video member also gets the items of a connected member
            if (mPresenter.hasPrivilege()) {
              if (mPresenter.isChairman()) {
                ConfMenuUtils.addTransferPrivilegeMenuItem(mPresenter, menus, participator, false);
                menus.add(GzbRecyclerBottomSheetDialog.MenuFactory.createSeparateMenuItem());
              }
              if (participator.isMute()) {
                ConfMenuUtils.addUnMuteMenuItem(mPresenter, menus, participator, false);
              } else {
                ConfMenuUtils.addMuteMenuItem(mPresenter, menus, participator, false);
              }
              menus.add(GzbRecyclerBottomSheetDialog.MenuFactory.createSeparateMenuItem());
              if (!participator.isUsingMobileCall()) {
                ConfMenuUtils.addMobileCallMenuItem(mPresenter, menus, R.string.video_conference_switch_to_mobile, participator, !hasMobileAccount);
              } else if (hasSipAccount){
                ConfMenuUtils.addSipCallMenuItem(mPresenter, menus, participator, false);
              }
            }
          } else {
            long ssrc = mPresenter.getParticipatorSsrc(participator, false);
            EventBus.getDefault().post(new OpenFullScreenVideoEvent(participator, ssrc, "1"));
          }
          break;
      }
      // Privileged users get a remove item in every state. The sheet opens only when at least one
      // item was added, with a cancel item at the end. For example, a user without privilege
      // tapping a video member gets no sheet, only the full-screen event.
      if (mPresenter.hasPrivilege()) {
        menus.add(GzbRecyclerBottomSheetDialog.MenuFactory.createSeparateMenuItem());
        ConfMenuUtils.addRemoveMenuItem(mPresenter, menus, participator, false);
      }
      if (menus.size() > 0) {
        ConfMenuUtils.addCancelMenuItem(menus);
        ConfMenuUtils.showMenu(itemView.getContext(), menus, true);
      }
    }

    /**
     * Taps on the name open the participator menu only for other members, so the user's own name
     * does nothing. The avatar and the video icon send own-cell taps to the self handlers and all
     * other taps to the participator menu. Each subscription keeps the first tap per second.
     */
    private void setupListener(final Participator participator) {
      RxView.clicks(mNameText).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Unit>() {
        @Override
        public void accept(Unit unit) throws Exception {
          if(!TextUtils.equals(participator.getJid(), mPresenter.getMyJid())) {
            onClickParticipatorAvatar(participator);
          }
        }
      });
      RxView.clicks(mAvatar).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Unit>() {
        @Override
        public void accept(Unit unit) throws Exception {
          if(TextUtils.equals(participator.getJid(), mPresenter.getMyJid())) {
            onClickMyAvatar(participator);
          } else {
            onClickParticipatorAvatar(participator);
          }
        }
      });
      RxView.clicks(mImgVideoStart).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Unit>() {
        @Override
        public void accept(Unit unit) throws Exception {
          if(TextUtils.equals(participator.getJid(), mPresenter.getMyJid())) {
            onClickLocalVideoPlay(participator);
          } else {
            onClickParticipatorAvatar(participator);
          }
        }
      });
    }

    /**
     * Stores the adapter's interface so the later click and auto-open paths can use it. getJid
     * must be non-null here because equals is called on it. The volume is read by participator ID
     * before the update steps, and updateMuteStatus must run before updateVolume, which checks the
     * visibility it sets.
     */
    public void onBindViewHolder(AdapterInterface adapterInterface, final Participator participator, int position) {
      super.onBindViewHolder(participator, position);
      this.mAdapterInterface = adapterInterface;
      if (participator.getJid().equals("AddButtonParticipator")) {
        showAddButton();
      } else {
        int volume = mPresenter.getCurrentVolume(participator.getParticipatorID());


        RxView.clicks(mImageMute).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Unit>() {
          @Override
          public void accept(Unit unit) throws Exception {
          }
        });
        RxView.clicks(volumeView).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Unit>() {
          @Override
          public void accept(Unit unit) throws Exception {
          }
        });

        updateVoIPStatus(participator);
        updateMuteStatus(participator);
        setAvatar(participator);
        updateVolume(participator, volume);
        setName(participator);
        setupListener(participator);
        TextUtils.equals(participator.getJid(), mPresenter.getMyJid());
      }
    }

    @Override
    public void setUpSkin() {
    }
  }

  /**
   * Lays the cells out in two columns.
   */
  public RecyclerView.LayoutManager getLayoutManager(Context context) {
    return new GridLayoutManager(context, 2);
  }

  public ConfControlGridAdapter(ConfControlPresenter presenter) {
    mPresenter = presenter;
  }

  /**
   * Every cell, including the add button, uses the same layout, so one view type is enough.
   */
  @Override
  public int getItemViewType(int position) {
      return 0;

  }

  @Override
  public ConfControlGridAdapter.ParticipatorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.gzb_conf_member_grid_item, parent, false);
    return new ConfControlGridAdapter.ParticipatorViewHolder(v, mPresenter);
  }

  /**
   * The participator is fetched from the live conference list at bind time, so the position is
   * checked again against that list's size as well as getItemCount. A null conference binds
   * nothing and leaves the cell as it was.
   */
  @Override
  public void onBindViewHolder(ConfControlGridAdapter.ParticipatorViewHolder holder, int position) {
    if (position >= getItemCount()) {
      return;
    }
    Conference conference = mPresenter.getConference();
    if (conference != null) {
      if (position >= conference.getParticipators().size()) {
        return;
      }
      Participator participator = conference.getParticipators().get(position);
      holder.onBindViewHolder(mAdapterInterface, participator, position);
    }
  }

  /**
   * An empty payload list means a full bind. Otherwise only the first payload is used, and it must
   * be a VolumeDataSource; only that participator's volume wave is updated.
   */
  @Override
  public void onBindViewHolder(@NonNull ParticipatorViewHolder holder, int position, @NonNull List<Object> payloads) {
    if (payloads.isEmpty()) {
      onBindViewHolder(holder, position);
    } else {
      VolumeDataSource dataSource = (VolumeDataSource) payloads.get(0);
      if (holder instanceof ConfControlGridAdapter.ParticipatorViewHolder) {
        holder.updateVolume(dataSource.getParticipator(), dataSource.getVolume());
      }
    }
  }

  /**
   * Clears the cell's views through the holder before reuse.
   */
  @Override
  public void onViewRecycled(@NonNull ConfControlGridAdapter.ParticipatorViewHolder holder) {
    super.onViewRecycled(holder);
    holder.onViewRecycled();
  }

  /**
   * Returns 0 while the presenter has no conference; otherwise it returns the current participator
   * count.
   */
  @Override
  public int getItemCount() {
    Conference conference = mPresenter.getConference();
    if (conference == null) {
      return 0;
    }
    return conference.getParticipators().size();
  }

  /**
   * Callbacks for the user's own cell: avatar taps and video-icon taps during a confirmed video
   * call, and the one-time automatic opening of the user's video.
   */
  public interface AdapterInterface {
    void clickMyAvatar( Participator participator);
    void autoOpenMyVideo(Participator participator);
    void onClickLocalVideoPlay(Participator participator);
  }

  /**
   * Holders read this at their next bind, so cells that are already bound keep the previous value
   * until they are rebound.
   */
  public void setAdapterInterface(AdapterInterface adapterInterface) {
    this.mAdapterInterface = adapterInterface;
  }
}
