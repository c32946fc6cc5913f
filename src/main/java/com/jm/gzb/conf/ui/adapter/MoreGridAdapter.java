/*
 * Shows a grid of conference control buttons, one cell for each view id in a list the caller
 * supplies. Each holder binds an id by giving its TextImageButton a base, disabled, enabled and
 * pressed look. It then picks a status from the ConfControlPresenter (privilege, mute info,
 * participant count) or from the current SIP call's recorder. Callers load ids with setIdsList.
 * They refresh single buttons through the set...Status methods, which look up the item's position
 * by id so the adapter rebinds it. Clicks go back to the AdapterInterface with the button's id.
 */
package com.jm.gzb.conf.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jm.gzb.R;
import com.jm.gzb.conf.presenter.ConfControlPresenter;
import com.jm.gzb.ui.view.TextImageButton;
import com.jm.gzb.utils.DateUtils;
import com.jm.toolkit.Log;
import com.jm.toolkit.manager.conference.entity.ConferenceExtInfo;
import com.jm.voiptoolkit.JMVoIPToolkit;
import com.jm.voiptoolkit.entity.CallState;
import com.jm.voiptoolkit.entity.SipPhoneCall;
import com.jm.voiptoolkit.recorder.AVRecorder;

import java.util.List;

public class MoreGridAdapter extends RecyclerView.Adapter<MoreGridAdapter.MoreViewHolder> {
    private static final String TAG = "MoreGridAdapter";
    /**
     * Held by reference, with no copy made. setBtnAddMemberStatus adds to and removes from this
     * same list, so the caller's list changes too.
     */
    private List<Integer> mIdsList;
    private ConfControlPresenter mPresenter;
    /**
     * Handed to each holder at bind time. Changing it affects only items bound afterwards.
     */
    AdapterInterface mAdapterInterface;


    public MoreGridAdapter(ConfControlPresenter presenter,AdapterInterface mAdapterInterface){
        mPresenter = presenter;
        this.mAdapterInterface = mAdapterInterface;

    }
    public void setIdsList(List<Integer> idsList){
        mIdsList = idsList;
        notifyDataSetChanged();
    }

    /**
     * The column count becomes the grid's span count. A new manager is built on every call.
     */
    public RecyclerView.LayoutManager getLayoutManager(Context context, int column){
        return new GridLayoutManager(context,column);
    }

    @Override
    public MoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.more_grid_item,parent,false);
        return new MoreViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MoreViewHolder holder, int position) {
        // Guards against a position past the end of the list, including the case where the list is
        // null and the count is 0.
        if (position >= getItemCount()) {
            return;
        }
        // mIdsList is not null here, because getItemCount returned 0 for a null list and the guard
        // above already returned.
        holder.onBindViewHolder(mPresenter,mIdsList.get(position),mAdapterInterface);

    }

    @Override
    public void onViewRecycled(@NonNull MoreViewHolder holder) {
        super.onViewRecycled(holder);
        // Clears the holder's bound id, so a recorder timer tick that is still queued for this
        // holder no longer writes a time into it.
        holder.onViewRecycled();
    }

    @Override
    public int getItemCount() {
        if(mIdsList != null) {
            return mIdsList.size();
        }
        return 0;
    }
    public void setAdapterInterface(AdapterInterface adapterInterface) {
        this.mAdapterInterface = adapterInterface;
    }

    /**
     * Needs no null check of its own, because getIndexFromId returns -1 for a null list. The
     * rebind rereads the presenter's mute info.
     */
    public void setMuteAllState() {
        int index = getIndexFromId(R.id.btnMuteAll);
        if (index >= 0) {
            notifyItemChanged(index);
        }

    }


    /**
     * Rebinding the record cell makes the holder query the current call and recorder again.
     */
    public void setRecordViewStatus() {
        if (mIdsList == null) {
            return;
        }
        int index = getIndexFromId(R.id.btnRecord);
        if (index >= 0) {
            notifyItemChanged(index);
        }

    }

    /**
     * Rebinding refreshes the participant count shown under the info button.
     */
    public void setInfoStatus() {
        if (mIdsList == null) {
            return;
        }
        int index = getIndexFromId(R.id.btnConfInfo);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }


    /**
     * Keeps btnAddMember in the list only while the presenter grants privilege. An added id goes
     * at the end, e.g. [btnMuteAll, btnRecord] becomes [btnMuteAll, btnRecord, btnAddMember]. The
     * whole grid is then refreshed, even when nothing was added or removed.
     */
    public void setBtnAddMemberStatus() {
        if (mIdsList == null) {
            return;
        }
        if (mPresenter == null) {
            return;
        }
        if (mPresenter.hasPrivilege()) {
            int index = getIndexFromId(R.id.btnAddMember);
            if (index ==-1) {
                mIdsList.add(R.id.btnAddMember);
            }
        }else{
                int index = getIndexFromId(R.id.btnAddMember);
            if (index != -1) {
                mIdsList.remove(index);
            }
        }
        notifyDataSetChanged();

    }

    /**
     * Scans the whole list without breaking, so with duplicate ids the last match wins. Returns -1
     * when the id is absent or the list is null. Each Integer is unboxed for the == comparison
     * with the int id.
     */
    private int getIndexFromId(int id) {
        int index = -1;
        if(mIdsList == null) {
            return index;
        }
        for (int i = 0; i < mIdsList.size(); i++) {
            if (mIdsList.get(i) == id) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Receives the id of the button that was clicked, e.g. R.id.btnRecord.
     */
    public interface AdapterInterface {
        void onClickConfControlBtn(int id);

    }

    // Button status values: 1 enabled, 2 disabled, 4 selected
    static class MoreViewHolder extends RecyclerView.ViewHolder{
        /**
         * mSecond keeps the last elapsed recorder time received, so a rebind can show it at once.
         * mBoundId is the id currently bound, or -1 before the first bind and after recycling.
         */
        View mItemView;
        TextImageButton mBtnContent;
        TextView mSubText;
        int mSecond = 0;
        int mBoundId = -1;
        public MoreViewHolder(View view) {
            super(view);
            mItemView = view;
            mBtnContent = itemView.findViewById(R.id.btnContent);
            mSubText = itemView.findViewById(R.id.subText);
            // The sub text starts hidden and is shown only for the conference info button.
            mSubText.setVisibility(View.GONE);
            mBtnContent.setTextSize(12);
            mSubText.setTextSize(12);
            mSecond = 0;
        }
        public void onBindViewHolder(ConfControlPresenter presenter,Integer id,AdapterInterface adapterInterface){
            Log.e(TAG,"idididididiidididi:" + id);
            // Recorded first so that queued recorder updates can tell whether this holder still
            // shows the record button.
            mBoundId = id;
            // Hidden again on every bind, because this holder may have shown the info count before
            // being reused.
            mSubText.setVisibility(View.GONE);
            switch (id){
                case R.id.btnAddMember:
                    // Without a presenter the method returns before the looks and the click
                    // listener below are set for this bind. The same holds for btnConfInfo and
                    // btnMuteAll.
                    if (presenter == null) {
                        return;
                    }
                    mBtnContent.setBase(R.string.video_conference_add_members,R.color.color_conf_control_gray_n,
                            R.drawable.icon_add_member_n);
                    mBtnContent.setDisabled(R.string.video_conference_add_members,R.color.color_conf_control_gray_dis,
                            R.drawable.icon_add_member_dis);
                    mBtnContent.setEnabledText(R.string.video_conference_add_members,R.color.color_conf_control_gray_n,
                            R.drawable.icon_add_member_n);
                    mBtnContent.setPressed(R.string.video_conference_add_members,R.color.color_conf_control_gray_s,
                            R.drawable.icon_add_member_s);
                    // Status 1 with privilege, 2 without.
                    setBtnAddMemberStatus(presenter);
                    break;
                case R.id.btnRemoteTv:
                    mBtnContent.setBase(R.string.cast_screen,R.color.color_conf_control_gray_n,
                            R.drawable.icon_touping_n_7_5);
                    mBtnContent.setDisabled(R.string.cast_screen,R.color.color_conf_control_gray_dis,
                            R.drawable.icon_touping_dis_7_5);
                    mBtnContent.setEnabledText(R.string.cast_screen,R.color.color_conf_control_gray_n,
                            R.drawable.icon_touping_n_7_5);
                    mBtnContent.setPressed(R.string.cast_screen,R.color.color_conf_control_gray_s,
                            R.drawable.icon_touping_s_7_5);
                    mBtnContent.setStatus(1);
                    break;
                case R.id.btnMessage:
                    mBtnContent.setBase(R.string.messages,R.color.color_conf_control_gray_dis,
                            R.drawable.icon_conf_info_message_dis);
                    mBtnContent.setDisabled(R.string.messages,R.color.color_conf_control_gray_dis,
                            R.drawable.icon_conf_info_message_dis);
                    mBtnContent.setEnabledText(R.string.messages,R.color.color_conf_control_gray_n,
                            R.drawable.icon_conf_info_message_n);
                    mBtnContent.setPressed(R.string.messages,R.color.color_conf_control_gray_s,
                            R.drawable.icon_conf_info_message_s);
                    mBtnContent.setStatus(1);
                    break;
                // Uses the same cast-screen text and icons as btnRemoteTv.
                case R.id.btnSlies:
                    mBtnContent.setBase(R.string.cast_screen,R.color.color_conf_control_gray_n,
                            R.drawable.icon_touping_n_7_5);
                    mBtnContent.setDisabled(R.string.cast_screen,R.color.color_conf_control_gray_dis,
                            R.drawable.icon_touping_dis_7_5);
                    mBtnContent.setEnabledText(R.string.cast_screen,R.color.color_conf_control_gray_n,
                            R.drawable.icon_touping_n_7_5);
                    mBtnContent.setPressed(R.string.cast_screen,R.color.color_conf_control_gray_s,
                            R.drawable.icon_touping_s_7_5);
                    mBtnContent.setStatus(1);
                    break;
                case R.id.btnRecord:
                    mBtnContent.setBase(R.string.screen_record,R.color.color_conf_control_gray_dis,
                            R.drawable.icon_recording_dis_7_5);
                    mBtnContent.setDisabled(R.string.screen_record,R.color.color_conf_control_gray_dis,
                            R.drawable.icon_recording_dis_7_5);
                    mBtnContent.setEnabledText(R.string.screen_record,R.color.color_conf_control_gray_n,
                            R.drawable.icon_recording_n_7_5);
                    mBtnContent.setPressed(R.string.screen_record,R.color.color_conf_control_green_s,
                            R.drawable.icon_recording_s_7_5);
                    // The status and text come from the current call's state rather than from the
                    // presenter.
                    setRecordViewStatus();
                    break;
                case R.id.btnConfInfo:
                    if (presenter == null) {
                        return;
                    }
                    mBtnContent.setBase(R.string.conference_live_meeting_info,R.color.color_conf_control_gray_dis,
                            R.drawable.icon_manage_dis);
                    mBtnContent.setDisabled(R.string.conference_live_meeting_info,R.color.color_conf_control_gray_dis,
                            R.drawable.icon_manage_dis);
                    mBtnContent.setEnabledText(R.string.conference_live_meeting_info,R.color.color_conf_control_gray_n,
                            R.drawable.icon_manage_n);
                    mBtnContent.setPressed(R.string.conference_live_meeting_info,R.color.color_conf_control_gray_s,
                            R.drawable.icon_manage_s);
                    mBtnContent.setStatus(1);
                    mSubText.setVisibility(View.VISIBLE);
                    // The count is written only when both the conference and its participator list
                    // are present.
                    if(presenter.getConference() != null && presenter.getConference().getParticipators() != null) {
                        mSubText.setText("" + presenter.getConference().getParticipators().size());
                    }
                    break;
                case R.id.btnMuteAll:
                    if (presenter == null) {
                        return;
                    }
                    // No base look is set here. setMuteAllState chooses the status and the text.
                    mBtnContent.setDisabled(R.string.video_conference_all_muted,R.color.color_conf_control_gray_dis,
                            R.drawable.icon_all_prohibitions_dis_n_7_5);
                    mBtnContent.setEnabledText(R.string.video_conference_all_muted,R.color.color_conf_control_gray_n,
                            R.drawable.icon_all_prohibitions_n_7_5);
                    mBtnContent.setPressed(R.string.video_conference_all_muted,R.color.color_conf_control_red_s,
                            R.drawable.icon_all_prohibitions_s_7_5);
                    setMuteAllState(presenter);
                    break;
                default:
                    break;
            }
            // The listener captures this bind's id and interface, so it reports the id the holder
            // showed when it was bound.
            mBtnContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapterInterface != null) {
                        adapterInterface.onClickConfControlBtn(id);
                    }
                }
            });
        }

        /**
         * With privilege, a muted conference gives status 4 (selected), otherwise status 1.
         * Without privilege the status is always 2 (disabled), and the disabled icon is swapped
         * according to the mute state. When there is no extension info, the button keeps its
         * previous status and text.
         */
        private void setMuteAllState(ConfControlPresenter mPresenter) {
            if (mPresenter == null) {
                return;
            }
            ConferenceExtInfo info = mPresenter.getConfExtInfo();
            if (info == null) {
                return;
            }
            if (mPresenter.hasPrivilege()) {
                if (info.isMute()) {
                    mBtnContent.setStatus(4);
                    mBtnContent.setText(R.string.video_conference_all_muted);
                } else {
                    mBtnContent.setStatus(1);
                    mBtnContent.setText(R.string.video_conference_all_speakers);
                }

            } else {
                if (info.isMute()) {
                    mBtnContent.setImageDrawableDisabled(mItemView.getContext().getResources().
                            getDrawable(R.drawable.icon_all_prohibitions_dis_un_7_5));
                    mBtnContent.setText(R.string.video_conference_all_muted);
                } else {
                    mBtnContent.setImageDrawableDisabled(mItemView.getContext().getResources().
                            getDrawable(R.drawable.icon_all_prohibitions_dis_n_7_5));
                    mBtnContent.setText(R.string.video_conference_all_speakers);
                }

                mBtnContent.setStatus(2);
            }
        }
        /**
         * Called from the adapter's onViewRecycled so that later timer posts see -1 and skip.
         */
        public void onViewRecycled() {
            mBoundId = -1;
        }

        /**
         * Only the status is chosen here. The four looks were set by the caller just before.
         */
        public void setBtnAddMemberStatus(ConfControlPresenter mPresenter) {
            if (mPresenter == null) {
                return;
            }
            if (mPresenter.hasPrivilege()) {
                mBtnContent.setStatus(1);
            } else {
                mBtnContent.setStatus(2);
            }

        }

        /**
         * Status 2 unless a current call exists in CONFIRMED state with a recorder. In that case
         * it shows status 4 plus elapsed time while recording, and status 1 otherwise.
         */
        public void setRecordViewStatus() {
            SipPhoneCall call = JMVoIPToolkit.instance().getSipCallManager().getCurrentCall();
            if (call == null || call.getCallState() != CallState.CONFIRMED || call.getRecorder() == null) {
                mBtnContent.setText(mItemView.getContext().getResources().getString(R.string.screen_record));
                mBtnContent.setStatus(2);
                return;
            }
            if (call.getRecorder().isRecording()) {
                mBtnContent.setStatus(4);
                // Shows the stored value straight away: 0 for a fresh holder, or for example 65 if
                // the last tick reported 65 seconds.
                mBtnContent.setText(DateUtils.formatTimes(mSecond));
                // Registers a timer callback on the recorder on every bind while recording.
                call.getRecorder().setOnTimerCallback(new AVRecorder.OnTimerCallback() {
                    @Override
                    public void callback(final int second) {
                        // View.post runs the text update on the UI thread through the view's
                        // message queue.
                        mBtnContent.post(new Runnable() {
                            @Override
                            public void run() {
                                // Drops the tick if the holder has since been recycled or rebound
                                // to another button.
                                if (mBoundId != R.id.btnRecord) {
                                    return;
                                }
                                // Stored so the next bind can show the latest time before a new
                                // tick arrives.
                                mSecond = second;
                                mBtnContent.setText(DateUtils.formatTimes(second));
                            }
                        });

                    }
                });
            } else {
                // A recorder exists but is idle, so the button is enabled with its plain label.
                mBtnContent.setStatus(1);
                mBtnContent.setText(mItemView.getContext().getResources().getString(R.string.screen_record));
            }
        }
    }
}
