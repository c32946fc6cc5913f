/*
 * Shows the conference participants as a two-column grid of video tiles, each bound through a
 * VideoViewHolder that reads live state from ConfControlPresenter and the VoIP toolkit. When a
 * participator is sharing slides, item 0 is the slides tile and the participant list is shifted by
 * one. Binding sets the name, avatar, mic, call state and video state. Attaching or detaching a
 * video renderer is done by posting VideoPendingTask objects to the presenter's pending task
 * manager, and onViewRecycled posts the matching tasks when a tile leaves the screen. Clicks raise
 * OpenFullScreenVideoEvent on EventBus, and long presses build a bottom-sheet menu.
 */
package com.jm.gzb.conf.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding3.view.RxView;
import com.jm.gzb.R;
import com.jm.gzb.conf.event.OpenFullScreenVideoEvent;
import com.jm.gzb.conf.event.UpdateVCardByNumberEvent;
import com.jm.gzb.conf.presenter.ConfControlPresenter;
import com.jm.gzb.conf.ui.fragment.VideoPendingTaskManager;
import com.jm.gzb.conf.utils.ConfMenuUtils;
import com.jm.gzb.skin.base.SkinBaseRecyclerViewHolder;
import com.jm.gzb.system.GzbApplication;
import com.jm.gzb.ui.dialog.GzbRecyclerBottomSheetDialog;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.gzb.utils.OrgTools.CompositeInfoController;
import com.jm.gzb.utils.OrgTools.TargetValue;
import com.jm.gzb.utils.glide.GlideUtils;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.manager.conference.entity.Conference;
import com.jm.toolkit.manager.conference.entity.ConferenceExtInfo;
import com.jm.toolkit.manager.conference.entity.MemberRole;
import com.jm.toolkit.manager.conference.entity.MemberState;
import com.jm.toolkit.manager.conference.entity.Participator;
import com.jm.voiptoolkit.JMVoIPToolkit;
import com.jm.voiptoolkit.entity.CallState;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.jmav.RendererCommon;
import org.jmav.renderer.SurfaceViewRenderer;

public class VideoRecyclerViewAdapter extends RecyclerView.Adapter<VideoRecyclerViewAdapter.VideoViewHolder> {

    private static final String TAG = "VideoAdapter";
    /**
     * Supplies the conference, the current user's participator, the slides sharer, SSRCs,
     * privileges and the pending task manager, and is shared with every holder created by this
     * adapter.
     */
    private ConfControlPresenter mPresenter;
    public Context mContext;
    /**
     * Maps a participator ID to the adapter position where it was last bound. Entries are written
     * only on bind and never removed, so an ID that was never bound has no entry.
     */
    private Map<String, Integer> positionMap = new HashMap<>();
    /**
     * Handed to each holder on bind. Changing it through setIsFullScreen affects only tiles bound
     * after the change.
     */
    boolean mIsFullScreen = false;
    /**
     * Host callbacks passed to each holder on bind. May be null until setAdapterInterface is
     * called, and several holder paths check for that.
     */
    AdapterInterface mAdapterInterface;

    public VideoRecyclerViewAdapter(Context context, ConfControlPresenter presenter) {
        mPresenter = presenter;
        mContext = context;
    }

    /**
     * Refreshes one tile through the position recorded in positionMap. An ID that has never been
     * bound has no entry, so nothing is refreshed. The loop only logs the whole map for diagnosis.
     */
    public void notifyItemChangedByParticipatorID(String id) {
        Log.d(TAG, "notifyItemChanged() id:" + id);
        Integer position = positionMap.get(id);
        Log.d(TAG, "notifyItemChanged() position:" + position);
        for (Map.Entry<String, Integer> entry : positionMap.entrySet()) {
            String mapKey = entry.getKey();
            int mapValue = entry.getValue();
            Log.d(TAG, "notifyItemChanged() positionMap:" + mapKey + ":" + mapValue);
        }
        if (position != null) {
            // The null payload means onBindViewHolder(holder, position, payloads) runs, and that
            // method rebinds the whole tile anyway.
            notifyItemChanged(position, null);
        }
    }

    /**
     * Item 0 is the slides tile only while a slides sharer exists. Otherwise this refreshes the
     * first participant's tile.
     */
    public void notifyShareVideoChanged() {
        Log.d(TAG, "notifyShareVideoChanged");
        notifyItemChanged(0);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Count is the participant list size, plus one when a participator is sharing slides. For
     * example, 4 participators with sharing active gives 5 items, and item 0 is the slides tile. A
     * null conference gives an empty grid.
     */
    @Override
    public int getItemCount() {
        Conference conference = mPresenter.getConference();
        if (conference == null) {
            return 0;
        } else {
            // This check must give the same answer as the one in onBindViewHolder, or positions
            // will be shifted against the list.
            if(mPresenter.getSlidesSharingParticipator() != null){
                return conference.getParticipators().size() + 1;
            }
            return conference.getParticipators().size();
        }
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.video_item, parent, false);

        return new VideoViewHolder(view, mPresenter);
    }

    /**
     * Payloads are ignored, so a partial update still does a full rebind.
     */
    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position, @NonNull List<Object> payloads) {
        onBindViewHolder(holder, position);
    }

    /**
     * Maps an adapter position to a participator. With slides active, position 0 is the sharer,
     * position 1 is getMyParticipator() in place of list entry 0, and position n ≥ 2 is list entry
     * n−1. Without slides, position n is list entry n.
     */
    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {
        // Guards against a position left over from a count that has since shrunk, for example
        // after the sharer stops.
        if (position >= getItemCount()) {
            return;
        }
        if(mPresenter.getSlidesSharingParticipator() != null){
            if(position == 0){
                Participator participator = mPresenter.getSlidesSharingParticipator();
                // The slides tile is not put in positionMap, so notifyItemChangedByParticipatorID
                // never refreshes it. notifyShareVideoChanged does that instead.
                holder.onBindViewHolder(mAdapterInterface,participator, position, mIsFullScreen, true);
            }else if(position == 1){
                // When the user's own participator is null, the holder keeps whatever it showed
                // before, and no position is recorded.
                Participator participator = mPresenter.getMyParticipator();
                if(participator != null){
                    holder.onBindViewHolder(mAdapterInterface,participator, position, mIsFullScreen, false);
                    positionMap.put(participator.getParticipatorID(), position);
                }
            }else{
                // The minus one undoes the slides offset. For example, position 3 reads list entry
                // 2.
                Participator participator = mPresenter.getConference().getParticipators().get(position - 1);
                holder.onBindViewHolder(mAdapterInterface,participator, position, mIsFullScreen, false);
                positionMap.put(participator.getParticipatorID(), position);
            }
        }else{
            Participator participator = mPresenter.getConference().getParticipators().get(position);
            holder.onBindViewHolder(mAdapterInterface,participator, position, mIsFullScreen, false);
            positionMap.put(participator.getParticipatorID(), position);
        }
    }

    /**
     * Lets the holder cancel its remote video and reset its views before it is reused for another
     * position.
     */
    @Override
    public void onViewRecycled(VideoViewHolder viewHolder){
        super.onViewRecycled(viewHolder);

        viewHolder.onViewRecycled();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Two columns are fixed here, and the host must attach this layout manager itself.
     */
    public RecyclerView.LayoutManager getLayoutManager(Context context) {
        return new GridLayoutManager(context, 2);
    }

    /**
     * Rebinds every visible tile so that each one picks up the current presenter and call state.
     */
    public void onDetach() {
        notifyDataSetChanged();
    }

    /**
     * Stored only. Call a notify method afterwards for visible tiles to reflect the new value.
     */
    public void setIsFullScreen(boolean fullScreenVideoShow) {
        mIsFullScreen = fullScreenVideoShow;
    }

    public void setAdapterInterface(AdapterInterface adapterInterface) {
        mAdapterInterface = adapterInterface;
    }

    /**
     * One grid tile. It keeps its own snapshot of the bound participator, together with the flags
     * and host callbacks passed on bind, until onViewRecycled clears them.
     */
    static class VideoViewHolder extends SkinBaseRecyclerViewHolder<Participator> {
        ConstraintLayout mLyAvatar;
        ImageView mImgAvatar;
        ImageView mImgMask;
        TextView mTextName;
        TextView mConfCtrlState;
        ImageView mImgLoading;
        ImageView mImgRunLoading;
        ImageView mImgPhone;
        ImageView mImgMic;
        ImageView mBtnSwitchCamera;
        SurfaceViewRenderer mSurfaceViewRenderer;
        /**
         * Set from participator.copy() on bind rather than from the presenter's object. Later
         * changes in the presenter are seen only after a rebind.
         */
        Participator mParticipator;
        boolean mIsFullScreen;
        /**
         * True only for the slides tile at position 0. It switches name, mic and video handling to
         * the slides paths.
         */
        boolean mIsSlides;
        private ConfControlPresenter mPresenter;
        private AdapterInterface mAdapterInterface;

        /**
         * Looks up every child view once. The animated loading image is loaded here, and its
         * visibility is switched later by setVideoLoadImgVisibility.
         */
        VideoViewHolder(View itemView, ConfControlPresenter presenter) {
            super(itemView);

            mPresenter = presenter;
            mSurfaceViewRenderer = itemView.findViewById(R.id.surfaceViewRenderer);
            mImgMic = itemView.findViewById(R.id.imgMic);
            mImgPhone = itemView.findViewById(R.id.imgPhone);
            mLyAvatar = itemView.findViewById(R.id.lyAvatar);
            mImgAvatar = itemView.findViewById(R.id.imgAvatar);
            mImgMask = itemView.findViewById(R.id.imgMask);
            mTextName = itemView.findViewById(R.id.textName);
            mConfCtrlState = itemView.findViewById(R.id.conf_ctrl_state);
            mImgLoading = itemView.findViewById(R.id.imgLoading);
            mImgRunLoading = itemView.findViewById(R.id.imgRunLoading);
            mBtnSwitchCamera = itemView.findViewById(R.id.btnSwitchCamera);
            GlideUtils.loadGif(itemView.getContext(), R.drawable.video_run_loading, mImgRunLoading);
        }

        /**
         * Runs when the tile leaves the screen. For a participant other than the current user, it
         * posts a task to stop that remote video. It then unbinds the renderer and returns every
         * view and field to the state a new tile starts from.
         */
        @Override
        public void onViewRecycled() {
            super.onViewRecycled();

            // This ID is compared with the bound participator's JID, so the user's own tile never
            // posts a cancel task.
            String mJid = JMToolkit.instance().getSystemManager().getMyJid();
            if (mParticipator == null) {
                Log.e(TAG, " onViewRecycled() mParticipator is null");
            }
            if (TextUtils.isEmpty(mJid)){
                Log.e(TAG, " onViewRecycled() mJid is null");
            }

            // Cancel the video of another participant whose item is recycled
            if (mParticipator != null && !mParticipator.getJid().equals(mJid)) {
                // The task carries the renderer so the pending task manager can detach the stream
                // from this exact surface.
                VideoPendingTaskManager.VideoPendingTask task = new VideoPendingTaskManager.VideoPendingTask();
                task.setParticipatorId(mParticipator.getParticipatorID());
                task.setRenderer(mSurfaceViewRenderer);
                // A slides tile posts operation code 2 with SSRC 0 under the fixed "@slides" key,
                // and only while the slides video is open. Participant tiles always post a task.
                if (mIsSlides) {
                    if (mParticipator.isSlidesVideoOpening()) {
                        task.setOperation(2);
                        task.setSsrc(0L);
                        if (mPresenter.getMyParticipator() == null) {
                            Log.e(TAG, "onViewRecycled()-> mIsSlides -> mPresenter.getMyParticipator() is null");
                        } else {
                            // Key order is the user's own participator ID, then the target key
                            // ("@slides" here), then a display name made of the sharer's name and
                            // a fixed suffix.
                            mPresenter.getPendingTaskManager().postPendingTask(mPresenter.getMyParticipator().getParticipatorID(), "@slides", mParticipator.getName() + "\u5171\u4eab", task);
                        }
                    }
                } else {
                    // Codes 4 and 0 are the same pair that updateOtherUsersVideoStatus posts when
                    // a participant's video is not shown.
                    if (mParticipator.isMultiPath()) {
                        task.setOperation(4);
                    } else {
                        task.setOperation(0);
                    }
                    // Passes true to getParticipatorSsrc, as the show task in
                    // updateOtherUsersVideoStatus does. The full-screen click path passes false.
                    task.setSsrc(mPresenter.getParticipatorSsrc(mParticipator, true));
                    if (mPresenter.getMyParticipator() == null) {
                        Log.e(TAG, "onViewRecycled()-> mPresenter.getMyParticipator() is null");
                    } else {
                        mPresenter.getPendingTaskManager().postPendingTask(mPresenter.getMyParticipator().getParticipatorID(), mParticipator.getParticipatorID(), mParticipator.getName(), task);
                    }
                }
            }
            // RxBinding's clicks() installs a new click listener on the view, so these empty
            // subscriptions replace the click actions set during the last bind.
            RxView.clicks(mSurfaceViewRenderer).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Unit>() {
                @Override
                public void accept(Unit aVoid) throws Exception {
                }
            });
            RxView.clicks(mLyAvatar).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Unit>() {
                @Override
                public void accept(Unit aVoid) throws Exception {
                }
            });

            // The renderer is detached from the SIP call manager before being cleared. This covers
            // a local video bound by updateMyVideoStatus.
            JMVoIPToolkit.instance().getSipCallManager().unbindVideoView(mSurfaceViewRenderer);

            // Reset the item to its initial state
            mSurfaceViewRenderer.setVisibility(View.INVISIBLE);
            // Clearing the image and removing the listener stop a frame from the old stream, or a
            // late first-frame callback, from showing on the next participant's tile.
            mSurfaceViewRenderer.setMirror(false);
            mSurfaceViewRenderer.clearImage();
            mSurfaceViewRenderer.setListener(null);

            // These values match what a fresh tile starts with. Binding relies on them, because
            // some branches in setName and setAvatar leave views untouched.
            mImgAvatar.setImageDrawable(null);
            mLyAvatar.setVisibility(View.VISIBLE);
            mImgPhone.setVisibility(View.GONE);
            mImgMic.setImageResource(R.drawable.icon_mute_out);
            mImgMic.setVisibility(View.VISIBLE);
            mImgMask.setVisibility(View.VISIBLE);
            mBtnSwitchCamera.setVisibility(View.GONE);
            mConfCtrlState.setText("");
            setVideoLoadImgVisibility(false);
            // Clearing mParticipator and mAdapterInterface drops references to the old participant
            // and the host until the next bind.
            mIsFullScreen = false;
            mParticipator = null;
            mIsSlides = false;
            mAdapterInterface = null;
        }

        /**
         * Full bind of one tile. A null participator returns at once and keeps the previous
         * content. The update calls run in order: name, avatar, mic, call state, video, then
         * long-press handlers. updateVoIPStatus shows the mask before updateVideoStatus decides
         * whether the renderer is visible.
         */
        @SuppressLint("CheckResult")
        public void onBindViewHolder(AdapterInterface adapterInterface, Participator participator, int position, boolean isFullScreen, boolean isSlides) {
            if (participator == null) {
                Log.e(TAG, "onBindViewHolder() participator is null");
                return;
            }

            Log.d(TAG, "onBindViewHolder() position:" + position + ",participator:" + participator);
            mAdapterInterface = adapterInterface;
            // Every update below reads this snapshot, so all of them see the same state even if
            // the presenter changes during the bind.
            mParticipator = participator.copy();
            mIsSlides = isSlides;
            mIsFullScreen = isFullScreen;
            // Keeps each tile's surface out of the media overlay layer. A full-screen renderer
            // elsewhere can then draw above it.
            mSurfaceViewRenderer.setZOrderMediaOverlay(false);
            // Set on every bind because onViewRecycled removes it.
            mSurfaceViewRenderer.setListener(new RendererCommon.RendererEvents() {
                @Override
                public void onFirstFrameRendered() {
                    Log.e(TAG, "onFirstFrameRendered()");
                    // Frame callbacks may arrive off the UI thread, so view changes are sent back
                    // through the presenter.
                    mPresenter.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mLyAvatar.setVisibility(View.INVISIBLE);
                            setVideoLoadImgVisibility(false);
                        }
                    });
                }

                @Override
                public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {

                }
            });

            // Each helper reads mParticipator, the copy, and not the argument passed by the
            // adapter.
            setName(mParticipator);
            setAvatar(mParticipator);
            updateMuteStatus(mParticipator);
            updateVoIPStatus(mParticipator);
            updateVideoStatus(mParticipator);
            updateLongClick(mParticipator);
        }

        /**
         * The same long-press action is set on the avatar area and on the video surface, so the
         * menu opens whether or not video is shown. Returning true consumes the press, so no click
         * follows.
         */
        void updateLongClick(Participator participator) {
            mLyAvatar.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onLongClickParticipator(participator);
                    return true;
                }
            });

            mSurfaceViewRenderer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onLongClickParticipator(participator);
                    return true;
                }
            });
        }

        @Override
        public void setUpSkin() {

        }


        /**
         * The slides tile shows the sharer's name followed by the screen-sharing string. Non-app
         * users show their name, or the call number when the name is empty. Web, app, mobile and
         * extension-number users get the vCard name looked up by JID. A participant matching none
         * of these checks keeps the existing text.
         */
        private void setName(Participator participator) {
            if(mIsSlides) {
                mTextName.setText(participator.getName() + mContext.getString(R.string.video_conference_screen_sharing));
                return;
            }
            if (!participator.isGzbUser()) {
                mImgPhone.setVisibility(View.GONE);
                if (TextUtils.isEmpty(participator.getName())) {
                    mTextName.setText(participator.getCallNumber());
                } else {
                    mTextName.setText(participator.getName());
                }
            } else if (participator.isWebUser()) {
                // The small call-type icon is shown for web, mobile and extension-number calls and
                // hidden for app calls and non-app users.
                mImgPhone.setVisibility(View.VISIBLE);
                mImgPhone.setImageResource(R.drawable.icon_web);
                CompositeInfoController.getInstance().fitView(itemView.getContext(), participator.getJid(), mTextName, TargetValue.VCARD_NAME);
            } else if (participator.isUsingAppCall()) {
                mImgPhone.setVisibility(View.GONE);
                CompositeInfoController.getInstance().fitView(itemView.getContext(), participator.getJid(), mTextName, TargetValue.VCARD_NAME);
            } else if (participator.isUsingMobileCall()) {
                mImgPhone.setVisibility(View.VISIBLE);
                mImgPhone.setImageResource(R.drawable.icon_mobile_phone);
                CompositeInfoController.getInstance().fitView(itemView.getContext(), participator.getJid(), mTextName, TargetValue.VCARD_NAME);
            } else if (participator.isUsingExtNumberCall()) {
                mImgPhone.setVisibility(View.VISIBLE);
                mImgPhone.setImageResource(R.drawable.icon_telephone);
                CompositeInfoController.getInstance().fitView(itemView.getContext(), participator.getJid(), mTextName, TargetValue.VCARD_NAME);
            }
        }

        /**
         * Non-app users get a fixed contact drawable. Every other matched type loads the vCard
         * avatar URL by JID. With no match, the avatar stays as cleared by onViewRecycled.
         */
        private void setAvatar(Participator participator) {
            if (!participator.isGzbUser()) {
                GlideUtils.loadNativeImage(itemView.getContext(), mImgAvatar, true, R.drawable.ic_icon_tongxunlu);
            } else if (participator.isWebUser()) {
                CompositeInfoController.getInstance().fitView(itemView.getContext(), participator.getJid(), mImgAvatar, TargetValue.VCARD_AVATAR_URL);
            } else if (participator.isUsingAppCall()) {
                CompositeInfoController.getInstance().fitView(itemView.getContext(), participator.getJid(), mImgAvatar, TargetValue.VCARD_AVATAR_URL);
            } else if (participator.isUsingMobileCall()) {
                CompositeInfoController.getInstance().fitView(itemView.getContext(), participator.getJid(), mImgAvatar, TargetValue.VCARD_AVATAR_URL);
            } else if (participator.isUsingExtNumberCall()) {
                CompositeInfoController.getInstance().fitView(itemView.getContext(), participator.getJid(), mImgAvatar, TargetValue.VCARD_AVATAR_URL);
            }
        }

        /**
         * The slides tile hides the mic. Only onViewRecycled makes it visible again, so a holder
         * reused after showing slides gets its mic back through that reset.
         */
        void updateMuteStatus(Participator participator) {
            if (mIsSlides) {
                mImgMic.setVisibility(View.GONE);
                return;
            }
            mImgMic.setImageResource(R.drawable.icon_mute_out);
            // Only connected and video states reflect the speaking role. All other states show the
            // 'out' icon.
            switch (participator.getState()) {
                case STATE_VIDEO:
                case STATE_CONNECTED:
                    // An audience member and a member muted by the chairman both show the closed
                    // mic. Any other role shows the open mic.
                    if (participator.getRole() == MemberRole.ROLE_AUDIENCE || participator.getRole() == MemberRole.ROLE_CHAIRMAN_MUTE) {
                        mImgMic.setImageResource(R.drawable.icon_mute_close);
                    } else {
                        mImgMic.setImageResource(R.drawable.icon_mute_open);
                    }
                    break;

                default:
                    mImgMic.setImageResource(R.drawable.icon_mute_out);
                    break;
            }
        }

        /**
         * Sets up the avatar tap and the call-state text. The mask stays visible unless the member
         * is connected or in video.
         */
        void updateVoIPStatus(Participator participator) {
            mPresenter.getConfExtInfo();
            mConfCtrlState.setVisibility(View.VISIBLE);
            mImgMask.setVisibility(View.VISIBLE);
            // A tap on the user's own avatar does nothing. A tap on another participant goes to
            // onClickParticipatorVideo. It does nothing when the presenter has no participator for
            // the user yet.
            RxView.clicks(mLyAvatar).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Unit>() {
                @Override
                public void accept(Unit aVoid) throws Exception {
                    Log.d(TAG, "Rxclick mLyAvatar()");
                    if (participator == null) {
                        Log.e(TAG, "Rxclick mLyAvatar() -> participator is null");
                        return;
                    }
                    Participator myParticipator = mPresenter.getMyParticipator();
                    if (myParticipator == null) {
                        Log.e(TAG, "Rxclick mLyAvatar() -> myParticipator is null");
                        return;
                    }
                    if (!participator.getJid().equals(myParticipator.getJid())) {
                        onClickParticipatorVideo(participator);
                    }
                }
            });

            // Each state sets the state text. Connected and video states clear it and remove the
            // mask so the avatar or video shows through.
            switch (participator.getState()) {
                case STATE_IDLE:
                    // In the idle state, error code 1 selects the overtime text. Any other code
                    // selects the exited text.
                    if (participator.getErrorCode() == 1) {
                        mConfCtrlState.setText(R.string.video_conference_overtime);
                    } else {
                        mConfCtrlState.setText(R.string.video_conference_exited);
                    }
                    break;
                case STATE_CALLING:
                    mConfCtrlState.setText(R.string.video_conference_calling_2);
                    break;
                case STATE_READY:
                    mConfCtrlState.setText(R.string.video_conference_calling_2);
                    break;
                case STATE_CONNECTED:
                case STATE_VIDEO:
                    mImgMask.setVisibility(View.GONE);
                    mConfCtrlState.setText("");
                    // Only the current user's tile can start the automatic opening of the user's
                    // own video.
                    if (!TextUtils.isEmpty(mPresenter.getMyJid()) && mPresenter.getMyJid().equals(participator.getJid())) {
                        if (mPresenter.isConfVideoEnabled() && JMVoIPToolkit.instance().getSipCallManager().getCurrentCall() != null) {
                            // A zero auto-open time on the current call means no automatic opening
                            // yet. Setting it to the current time right after the callback makes
                            // this fire at most once per call, however often the tile is rebound.
                            if (mAdapterInterface != null && JMVoIPToolkit.instance().getSipCallManager().getCurrentCall().getAutoOpenMyVideoTime() == 0) {
                                mAdapterInterface.autoOpenMyVideo(participator);
                                JMVoIPToolkit.instance().getSipCallManager().getCurrentCall().setAutoOpenMyVideoTime(System.currentTimeMillis());
                            }
                        }
                    }
                    break;
                case STATE_FAIL:
                    // Failure text by error code: 10 cancelled, 5 outside line busy, 2 member
                    // busy, 11 rejected, 0 timeout, 1 offline, 3 does not exist. Any other code
                    // falls back to the timeout text.
                    if (participator.getErrorCode() == 10) {
                        mConfCtrlState.setText(R.string.cancelled);
                    } else if (participator.getErrorCode() == 5) {
                        mConfCtrlState.setText(R.string.video_conference_outside_line_busy);
                    } else if (participator.getErrorCode() == 2) {
                        mConfCtrlState.setText(R.string.video_conference_member_busy);
                    } else if (participator.getErrorCode() == 11) {
                        mConfCtrlState.setText(R.string.rejected_call);
                    } else if (participator.getErrorCode() == 0) {
                        mConfCtrlState.setText(R.string.video_conference_error_timeout);
                    } else if (participator.getErrorCode() == 1) {
                        mConfCtrlState.setText(R.string.video_conference_off_line);
                    } else if (participator.getErrorCode() == 3) {
                        mConfCtrlState.setText(R.string.video_conference_notexist);
                    } else {
                        mConfCtrlState.setText(R.string.video_conference_error_timeout);
                    }
                    break;
                case STATE_HOLDING:
                    mConfCtrlState.setText(R.string.conf_gsm_call);
                    break;

                default:
                    break;
            }
        }

        /**
         * The user's own camera tile. The renderer is shown only while local video is being sent
         * and the grid is not in full screen. The local view is bound either way. The
         * switch-camera and full-screen taps are set up here.
         */
        private void updateMyVideoStatus(Participator participator) {
            // In full screen, the local video is shown elsewhere, so this tile only hides its
            // surface and loading images.
            if (JMVoIPToolkit.instance().getSipCallManager().isLocalVideoSending()) {
                if (mIsFullScreen) {
                    setVideoLoadImgVisibility(false);
                    mSurfaceViewRenderer.setVisibility(View.INVISIBLE);
                } else {
                    makeSurfaceViewRendererVisible(true);
                }
            } else {
                makeSurfaceViewRendererVisible(false);
                setVideoLoadImgVisibility(false);
            }
            // Binding happens even when the surface is invisible, so it is ready as soon as
            // sending starts. onViewRecycled undoes it with unbindVideoView.
            JMVoIPToolkit.instance().getSipCallManager().bindLocalVideoView(mSurfaceViewRenderer);

            //点击切换
            RxView.clicks(mBtnSwitchCamera).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Unit>() {
                @Override
                public void accept(Unit aVoid) throws Exception {
                    // Taps are throttled to one per second, so a double tap does not switch the
                    // camera twice.
                    JMVoIPToolkit.instance().getSipCallManager().switchCamera();
                }
            });

            //全屏播放
            RxView.clicks(mSurfaceViewRenderer).throttleFirst(3, TimeUnit.SECONDS).subscribe(new Consumer<Unit>() {
                @Override
                public void accept(Unit aVoid) throws Exception {
                    onClickParticipatorVideo(participator);
                }
            });
        }

        /**
         * Remote participant tile. It does nothing unless the user's own participator is known and
         * the current SIP call is CONFIRMED. It then posts a task to attach or detach the stream
         * on this tile's renderer.
         */
        @SuppressLint("CheckResult")
        private void updateOtherUsersVideoStatus(Participator participator) {
            Participator myParticipator = mPresenter.getMyParticipator();
            if (myParticipator == null) {
                Log.d(TAG, "updateOtherUsersVideoStatus()  getMyParticipator() is null");
                return;
            }

            // The switch-camera button applies only to the user's own tile, so it is hidden
            // whenever a remote tile is handled here.
            if (JMVoIPToolkit.instance().getSipCallManager().getCurrentCall() != null && JMVoIPToolkit.instance().getSipCallManager().getCurrentCall().getCallState() == CallState.CONFIRMED) {
                mBtnSwitchCamera.setVisibility(View.GONE);
                // Video is attached only when the participant's video is open and the member is
                // connected or in video. In every other case the surface is hidden.
                if (participator.isVideoOpening() && (participator.getState() == MemberState.STATE_VIDEO
                        || participator.getState() == MemberState.STATE_CONNECTED)) {
                    // In full screen no show task is posted, and the surface stays invisible.
                    if (mIsFullScreen) {
                        setVideoLoadImgVisibility(false);
                        mSurfaceViewRenderer.setVisibility(View.INVISIBLE);
                    } else {
                        makeSurfaceViewRendererVisible(true);

                        //全屏播放
                        RxView.clicks(mSurfaceViewRenderer).throttleFirst(3, TimeUnit.SECONDS).subscribe(new Consumer<Unit>() {
                            @Override
                            public void accept(Unit aVoid) throws Exception {
                                onClickParticipatorVideo(participator);
                            }
                        });

                        // A multi-path participant gets operation code 5, and any other gets 1.
                        // The SSRC comes from getParticipatorSsrc(participator, true).
                        VideoPendingTaskManager.VideoPendingTask task = new VideoPendingTaskManager.VideoPendingTask();
                        task.setParticipatorId(participator.getParticipatorID());

                        if (participator.isMultiPath()) {
                            task.setOperation(5);
                        } else {
                            task.setOperation(1);
                        }
                        task.setSsrc(mPresenter.getParticipatorSsrc(participator, true));
                        task.setRenderer(mSurfaceViewRenderer);
                        // Keyed by the user's own participator ID and the participant ID, the same
                        // keys onViewRecycled uses for the reverse task.
                        mPresenter.getPendingTaskManager().postPendingTask(mPresenter.getMyParticipator().getParticipatorID(), participator.getParticipatorID(), mParticipator.getName(), task);
                    }
                } else {
                    // Video is hidden here. A detach task is posted only when the presenter has
                    // already generated an SSRC for this participant.
                    makeSurfaceViewRendererVisible(false);
                    setVideoLoadImgVisibility(false);
                    if (mPresenter.isParticipatorSsrcGenerated(participator.getParticipatorID())) {
                        VideoPendingTaskManager.VideoPendingTask task = new VideoPendingTaskManager.VideoPendingTask();
                        task.setParticipatorId(participator.getParticipatorID());
                        if (participator.isMultiPath()) {
                            task.setOperation(4);
                        } else {
                            task.setOperation(0);
                        }
                        task.setSsrc(mPresenter.getParticipatorSsrc(participator, true));
                        task.setRenderer(mSurfaceViewRenderer);
                        mPresenter.getPendingTaskManager().postPendingTask(mPresenter.getMyParticipator().getParticipatorID(), participator.getParticipatorID(), mParticipator.getName(), task);
                    }
                }
            } else {
                // Reached when there is no current call or it is not CONFIRMED, and the tile is
                // left as it was.
                Log.d(TAG, "updateOtherUsersVideoStatus()  is sip connected");
            }
        }

        @SuppressLint("CheckResult")
        private void updateSlidesVideoStatus(Participator participator) {
            Participator myParticipator = mPresenter.getMyParticipator();
            if (myParticipator == null) {
                Log.d(TAG, "updateSlidesVideoStatus()  getMyParticipator() is null");
                return;
            }
            // Same call-state gate as for remote tiles. Without a CONFIRMED call nothing is
            // posted.
            if (JMVoIPToolkit.instance().getSipCallManager().getCurrentCall() != null && JMVoIPToolkit.instance().getSipCallManager().getCurrentCall().getCallState() == CallState.CONFIRMED) {
                if (mIsFullScreen) {
                    setVideoLoadImgVisibility(false);
                    mSurfaceViewRenderer.setVisibility(View.INVISIBLE);
                    // mAdapterInterface comes from the last bind and is dereferenced here without
                    // a null check.
                    if(mAdapterInterface.getFullScreenRenderer() != null && mAdapterInterface.getFullScreenIsSlides()){
                        VideoPendingTaskManager.VideoPendingTask task = new VideoPendingTaskManager.VideoPendingTask();
                        task.setParticipatorId(participator.getParticipatorID());
                        task.setOperation(3);
                        task.setSsrc(0L);
                        task.setRenderer(mAdapterInterface.getFullScreenRenderer());
                        mPresenter.getPendingTaskManager().postPendingTask(mPresenter.getMyParticipator().getParticipatorID(), "@slides", mParticipator.getName() + "\u5171\u4eab", task);
                    }
                } else {
                    // Taps are throttled to one per second here, against three seconds for
                    // participant tiles.
                    makeSurfaceViewRendererVisible(true);

                    //全屏播放
                    RxView.clicks(mSurfaceViewRenderer).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Unit>() {
                        @Override
                        public void accept(Unit aVoid) throws Exception {
                            onClickParticipatorVideo(participator);
                        }
                    });

                    VideoPendingTaskManager.VideoPendingTask task = new VideoPendingTaskManager.VideoPendingTask();
                    task.setParticipatorId(participator.getParticipatorID());
                    task.setOperation(3);
                    task.setSsrc(0L);
                    task.setRenderer(mSurfaceViewRenderer);
                    mPresenter.getPendingTaskManager().postPendingTask(mPresenter.getMyParticipator().getParticipatorID(), "@slides", mParticipator.getName() + "\u5171\u4eab", task);
                }
            } else {
                Log.d(TAG, "updateSlidesVideoStatus()  is sip connected");
            }
        }

        /**
         * The slides tile goes to the slides path first. A participant whose JID matches list
         * entry 0 and who is on an app call uses the local camera path. Everyone else, including
         * that participant on another call type, uses the remote path.
         */
        private void updateVideoStatus(Participator participator) {
            if(mIsSlides){
                updateSlidesVideoStatus(participator);
                return;
            }
            // getParticipators().get(0) assumes a non-empty list. getItemCount returns at least
            // one item for a bound tile, but with slides active the list itself can be empty.
            if (participator.getJid().equals(mPresenter.getConference().getParticipators().get(0).getJid())) {
                if (participator.isUsingAppCall()) {
                    updateMyVideoStatus(participator);
                } else {
                    updateOtherUsersVideoStatus(participator);
                }
            } else {
                updateOtherUsersVideoStatus(participator);
            }
        }

        /**
         * The current user on a mobile or extension-number call gets the menu for others, so the
         * local-video menu appears only when that user is on an app or web call.
         */
        private void onLongClickParticipator(Participator participator) {
            //区分是本人
            if (TextUtils.equals(participator.getJid(), mPresenter.getMyJid())) {
                if (participator.isUsingMobileCall() || participator.isUsingExtNumberCall()) {
                    onLongClickOtherParticipator(participator);
                    return;
                }
                onLongClickMyParticipator(participator);
            } else {
                //非本人
                onLongClickOtherParticipator(participator);
            }
        }

        /**
         * Builds a local-video menu: close video plus switch camera while sending, or open video
         * while not sending. Close and open go through the host's openMyVideoOperation. The menu
         * is shown only when items were added, with a cancel item appended last.
         */
        private void onLongClickMyParticipator(Participator participator) {
            if (JMVoIPToolkit.instance().getSipCallManager() == null) {
                return;
            }
            List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menuItemList = new ArrayList<>();
            // The sending state is read at press time, so the menu matches the camera at that
            // moment and not at the last bind.
            if (JMVoIPToolkit.instance().getSipCallManager().isLocalVideoSending()) {
                ConfMenuUtils.closeLocalVideo(mPresenter, menuItemList, participator, false, new GzbRecyclerBottomSheetDialog.BaseViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v) {
                        if (mAdapterInterface != null) {
                            mAdapterInterface.openMyVideoOperation(false);
                        }
                    }
                });
                ConfMenuUtils.addSwitchCamera(menuItemList, false, new GzbRecyclerBottomSheetDialog.BaseViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v) {
                        if (mAdapterInterface != null) {
                            JMVoIPToolkit.instance().getSipCallManager().switchCamera();
                        }
                    }
                });
            } else {
                ConfMenuUtils.openLocalVideo(mPresenter, menuItemList, participator, false, new GzbRecyclerBottomSheetDialog.BaseViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v) {
                        if (mAdapterInterface != null) {
                            mAdapterInterface.openMyVideoOperation(true);
                        }
                    }
                });
            }

            if (menuItemList.size() > 0) {
                ConfMenuUtils.addCancelMenuItem(menuItemList);
                ConfMenuUtils.showMenu(mContext, menuItemList, true);
            }
        }

        /**
         * Menu for another participant. Without privilege, a press does nothing unless that
         * participant's video is open. A member in READY state never gets a menu. Each participant
         * type adds its own items, and privileged users always get a remove item at the end.
         */
        private void onLongClickOtherParticipator(Participator participator) {
            if (!mPresenter.hasPrivilege() && !participator.isVideoOpening()) {
                return;
            }

            if (participator.getState() == MemberState.STATE_READY) {
                return;
            }

            // The main-video user is compared with the participant ID to choose between setting
            // and cancelling the main video.
            ConferenceExtInfo extInfo = mPresenter.getConfExtInfo();
            String mainVideoUser = extInfo == null ? "" : extInfo.getMainVideoUser();

            // 弹出对话框
            List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menuItemList = new ArrayList<>();
            // Menus are chosen by the member state: calling hangs up, connected and video are connected (video also
            // offers the main video), every other state is treated as disconnected
            switch (participator.getState()) {
                // The hangup item is added without checking privilege. A user without privilege
                // who presses a calling participant with open video gets hangup and cancel.
                case STATE_CALLING:
                    ConfMenuUtils.addHangupMenuItem(mPresenter, menuItemList, participator, false);
                    break;
                case STATE_VIDEO:
                    if (JMVoIPToolkit.instance().getSipCallManager().getCurrentCall() != null) {
                    }
                    // The main-video items are added only when the config_enable_main_vieo boolean
                    // resource is true, and they are wrapped in separators.
                    if (mPresenter.hasPrivilege()) {
                        //设定全场视频和取消全场视频
                        menuItemList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createSeparateMenuItem());
                        if (GzbApplication.getContext().getResources().getBoolean(R.bool.config_enable_main_vieo)) {
                            if (TextUtils.equals(mainVideoUser, participator.getParticipatorID())) {
                                ConfMenuUtils.addCancelMainVideoMenuItem(mPresenter, menuItemList, false);
                            } else {
                                ConfMenuUtils.addSetMainVideoMenuItem(mPresenter, menuItemList, participator, false);
                            }
                            menuItemList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createSeparateMenuItem());
                        }
                    }
                    // fall through
                case STATE_CONNECTED:
                    // Without privilege, the connected branch adds nothing. Video state reaches
                    // here too, so a non-privileged user gets no mute or call items for a video
                    // participant.
                    if (!mPresenter.hasPrivilege()) {
                        break;
                    }
                    if (!participator.isGzbUser()) {
                        onLongClickConnectedIsNotGzbUser(menuItemList, participator);
                    } else if (participator.isWebUser()) {
                        onLongClickConnectedIsWebUser(menuItemList, participator);
                    } else if (participator.isUsingAppCall()) {
                        onLongClickConnectedIsUsingAppCall(menuItemList, participator);
                    } else if (participator.isUsingMobileCall()) {
                        onLongClickConnectedIsUsingMobileCall(menuItemList, participator);
                    } else if (participator.isUsingExtNumberCall()) {
                        onLongClickConnectedIsUsingCsp(menuItemList, participator);
                    }
                    break;
                // Idle, ready (already returned above), fail, holding and any other state land
                // here. The type checks match the order in setName.
                default:
                    if (!mPresenter.hasPrivilege()) {
                        Log.e(TAG, "!mPresenter.hasPrivilege()");
                        break;
                    }
                    if (!participator.isGzbUser()) {
                        onLongClickDisConnectedIsNotGzbUser(menuItemList, participator);
                    } else if (participator.isWebUser()) {
                        onLongClickDisConnectedIsWebUser(menuItemList, participator);
                    } else if (participator.isUsingAppCall()) {
                        onLongClickDisConnectedIsUsingAppCall(menuItemList, participator);
                    } else if (participator.isUsingMobileCall()) {
                        onLongClickDisConnectedIsUsingMobileCall(menuItemList, participator);
                    } else if (participator.isUsingExtNumberCall()) {
                        onLongClickDisConnectedIsUsingCsp(menuItemList, participator);
                    }
                    break;
            }

            // A separator and the remove item end every privileged menu, so the cancel check below
            // always passes for privileged users.
            if (mPresenter.hasPrivilege()) {
                menuItemList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createSeparateMenuItem());
                ConfMenuUtils.addRemoveMenuItem(mPresenter, menuItemList, participator, false);
            }

            // With no items, for example a web user who is disconnected and no privilege, no menu
            // is shown at all.
            if (menuItemList.size() > 0) {
                ConfMenuUtils.addCancelMenuItem(menuItemList);
                ConfMenuUtils.showMenu(mContext, menuItemList, true);
            }
        }

        /**
         * For a disconnected app-call user, both a SIP direct-dial item and a mobile-call item are
         * always added. Each gets the negation of whether a SIP account or mobile number is
         * present as its last argument.
         */
        private void onLongClickDisConnectedIsUsingAppCall(List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menuItemList, Participator participator) {
            boolean mobileCallEnabled = !TextUtils.isEmpty(participator.getMobile());
            boolean sipCallEnabled = !TextUtils.isEmpty(participator.getSipAccount());

            //IP直拨
            ConfMenuUtils.addSipCallMenuItem(mPresenter, menuItemList, participator, !sipCallEnabled);
            menuItemList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createSeparateMenuItem());
            ConfMenuUtils.addMobileCallMenuItem(mPresenter, menuItemList, R.string.video_conference_call_mobile, participator, !mobileCallEnabled);
        }

        /**
         * Same items and flags as the disconnected app-call case, for a participant last on a
         * mobile call.
         */
        private void onLongClickDisConnectedIsUsingMobileCall(List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menuItemList, Participator participator) {
            boolean mobileCallEnabled = !TextUtils.isEmpty(participator.getMobile());
            boolean sipCallEnabled = !TextUtils.isEmpty(participator.getSipAccount());

            ConfMenuUtils.addSipCallMenuItem(mPresenter, menuItemList, participator, !sipCallEnabled);
            menuItemList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createSeparateMenuItem());
            ConfMenuUtils.addMobileCallMenuItem(mPresenter, menuItemList, R.string.video_conference_call_mobile, participator, !mobileCallEnabled);
        }

        /**
         * Same items and flags again, for a participant on an extension-number call.
         */
        private void onLongClickDisConnectedIsUsingCsp(List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menuItemList, Participator participator) {
            boolean mobileCallEnabled = !TextUtils.isEmpty(participator.getMobile());
            boolean sipCallEnabled = !TextUtils.isEmpty(participator.getSipAccount());

            ConfMenuUtils.addSipCallMenuItem(mPresenter, menuItemList, participator, !sipCallEnabled);
            menuItemList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createSeparateMenuItem());
            ConfMenuUtils.addMobileCallMenuItem(mPresenter, menuItemList, R.string.video_conference_call_mobile, participator, !mobileCallEnabled);
        }

        /**
         * Adds nothing, so a disconnected web user's menu holds only the remove item for
         * privileged users.
         */
        private void onLongClickDisConnectedIsWebUser(List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menuItemList, Participator participator) {
        }

        /**
         * A non-app user can only be called again, through the recall item.
         */
        private void onLongClickDisConnectedIsNotGzbUser(List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menuItemList, Participator participator) {
            ConfMenuUtils.addReCallMenuItem(mPresenter, menuItemList, participator, false);
        }

        /**
         * Only the chairman may transfer privilege, and that item comes first. Then a mute or
         * unmute toggle, which depends on the current mute state. The mobile-call item appears
         * only when a mobile number exists, so its last argument is always false here.
         */
        private void onLongClickConnectedIsUsingAppCall(List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menuItemList, Participator participator) {
            boolean mobileCallEnabled = !TextUtils.isEmpty(participator.getMobile());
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
            if (mobileCallEnabled) {
                ConfMenuUtils.addMobileCallMenuItem(mPresenter, menuItemList, R.string.video_conference_call_mobile, participator, mobileCallEnabled ? false : true);
            }
        }

        /**
         * Mute toggle, then a SIP direct-dial item only when the participant has a SIP account.
         * The separator is added even when no SIP item follows.
         */
        private void onLongClickConnectedIsUsingMobileCall(List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menuItemList, Participator participator) {
            boolean sipCallEnabled = !TextUtils.isEmpty(participator.getSipAccount());

            if (participator.isMute()) {
                ConfMenuUtils.addUnMuteMenuItem(mPresenter, menuItemList, participator, false);
            } else {
                ConfMenuUtils.addMuteMenuItem(mPresenter, menuItemList, participator, false);
            }

            menuItemList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createSeparateMenuItem());
            //IP直拨
            if (sipCallEnabled) {
                ConfMenuUtils.addSipCallMenuItem(mPresenter, menuItemList, participator, sipCallEnabled ? false : true);
            }
        }

        /**
         * Same layout as the connected mobile-call case, for extension-number calls.
         */
        private void onLongClickConnectedIsUsingCsp(List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menuItemList, Participator participator) {
            boolean sipCallEnabled = !TextUtils.isEmpty(participator.getSipAccount());

            if (participator.isMute()) {
                ConfMenuUtils.addUnMuteMenuItem(mPresenter, menuItemList, participator, false);
            } else {
                ConfMenuUtils.addMuteMenuItem(mPresenter, menuItemList, participator, false);
            }

            menuItemList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createSeparateMenuItem());
            //IP直拨
            if (sipCallEnabled) {
                ConfMenuUtils.addSipCallMenuItem(mPresenter, menuItemList, participator, sipCallEnabled ? false : true);
            }
        }

        /**
         * Web users only get the mute toggle.
         */
        private void onLongClickConnectedIsWebUser(List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menuItemList, Participator participator) {
            if (participator.isMute()) {
                ConfMenuUtils.addUnMuteMenuItem(mPresenter, menuItemList, participator, false);
            } else {
                ConfMenuUtils.addMuteMenuItem(mPresenter, menuItemList, participator, false);
            }
        }

        /**
         * Only the mute toggle is added. The SIP account is read but not used for any item.
         */
        private void onLongClickConnectedIsNotGzbUser(List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menuItemList, Participator participator) {
            boolean sipCallEnabled = !TextUtils.isEmpty(participator.getSipAccount());

            if (participator.isMute()) {
                ConfMenuUtils.addUnMuteMenuItem(mPresenter, menuItemList, participator, false);
            } else {
                ConfMenuUtils.addMuteMenuItem(mPresenter, menuItemList, participator, false);
            }
        }

        /**
         * Full-screen request from a tile tap. Inactive participants get a toast. The slides tile
         * posts an event with SSRC 0 and tag "3". Other tiles need open video and post an event
         * with their SSRC and tag "1". The full-screen view is shown by whoever receives
         * OpenFullScreenVideoEvent.
         */
        private void onClickParticipatorVideo(Participator participator) {
            if (participator == null) {
                Log.e(TAG, "mParticipator is null");
                return;
            }

            // Checked before the slides branch, so an inactive sharer also gets the "not joined"
            // toast.
            if (!participator.isActive()) {
                GzbToastUtils.show(mContext, mContext.getString(R.string.conf_video_user_unjoin), Toast.LENGTH_SHORT);
                return;
            }

            if(mIsSlides){
                EventBus.getDefault().post(new OpenFullScreenVideoEvent(participator, 0L, "3"));
                return;
            }

            // The own and other branches do the same steps. Both require open video and fetch the
            // SSRC with false, unlike the true used for the grid pending tasks.
            if (mPresenter.getMyJid().equals(participator.getJid())) {
                if (!participator.isVideoOpening()) {
                    GzbToastUtils.show(mContext, mContext.getString(R.string.conf_video_un_open), Toast.LENGTH_SHORT);
                    return;
                }

                long ssrc = mPresenter.getParticipatorSsrc(participator, false);
                EventBus.getDefault().post(new OpenFullScreenVideoEvent(participator, ssrc, "1"));
            } else {
                if (!participator.isVideoOpening()) {
                    GzbToastUtils.show(mContext, mContext.getString(R.string.conf_video_un_open), Toast.LENGTH_SHORT);
                    return;
                }

                long ssrc = mPresenter.getParticipatorSsrc(participator, false);
                EventBus.getDefault().post(new OpenFullScreenVideoEvent(participator, ssrc, "1"));
            }
        }

        /**
         * Showing the surface also shows the loading images and avatar until the first frame
         * arrives, and the onFirstFrameRendered listener set on bind then hides them. Hiding the
         * surface brings the avatar back. INVISIBLE keeps the surface's place in the layout.
         */
        public void makeSurfaceViewRendererVisible(boolean visible) {
            if (visible)
            {
                //可视化

                mSurfaceViewRenderer.setVisibility(View.VISIBLE);

                // Show the loading image and avatar until the first frame is rendered
                if (!mSurfaceViewRenderer.isFirstFrameRendered()) {
                    // If a frame was already rendered, the avatar's visibility is left as it is,
                    // because the listener has already handled it.
                    setVideoLoadImgVisibility(true);

                    mLyAvatar.setVisibility(View.VISIBLE);
                }
            } else {
                //渲染区域不可视化
                mSurfaceViewRenderer.setVisibility(View.INVISIBLE);
                // The loading images are not touched here, and callers hide them separately when
                // needed.
                mLyAvatar.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Switches the animated and static loading images together, between VISIBLE and INVISIBLE.
         */
        private void setVideoLoadImgVisibility(boolean isVisibility) {
            if(isVisibility){
                mImgRunLoading.setVisibility(View.VISIBLE);
                mImgLoading.setVisibility(View.VISIBLE);
            }else{
                mImgRunLoading.setVisibility(View.INVISIBLE);
                mImgLoading.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Looks up the affected tile through its participator ID, so only a tile that has been bound
     * is refreshed after the vCard changes. The number is only logged.
     */
    public void onUpdateVCardByNumberEvent(UpdateVCardByNumberEvent updateVCardByNumberEvent) {
        Log.d(TAG, "updateVCardByNumberEvent:getNumber():" + updateVCardByNumberEvent.getNumber());
        Log.d(TAG, "updateVCardByNumberEvent:getParticipatorID():" + updateVCardByNumberEvent.getParticipatorID());
        notifyItemChangedByParticipatorID(updateVCardByNumberEvent.getParticipatorID());
    }

    /**
     * Callbacks the host provides for actions a tile cannot do itself.
     */
    public interface AdapterInterface {
        /**
         * Called once per call from the user's own connected tile, when conference video is
         * enabled and no automatic opening has happened yet.
         */
        void autoOpenMyVideo(Participator participator);

        /**
         * true from the open-video menu item and false from the close-video item on the user's own
         * tile.
         */
        void openMyVideoOperation(boolean visible);

        /**
         * Read with getFullScreenRenderer by updateSlidesVideoStatus, which sends slides to the
         * full-screen renderer only when it exists and this returns true.
         */
        boolean getFullScreenIsSlides();

        SurfaceViewRenderer getFullScreenRenderer();
    }
}
