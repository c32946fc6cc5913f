/*
 * Turns the presenter's ongoing conferences and call/conference history into one flat RecyclerView
 * list, with an optional "create conference" entry at the top. updateDataSource rebuilds
 * mDataSource from the presenter. Each entry is wrapped in a CallListRecordBean whose type becomes
 * the view type, and onCreateViewHolder maps that type to one of five view holder classes.
 * onBindViewHolder hands each holder the bean's raw object to render. The holders call back into
 * the shared CallListPresenter to delete or pin records, and the list does not change until
 * updateDataSource runs again and the RecyclerView is notified.
 */
package com.jm.gzb.main.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.jm.gzb.R;
import com.jm.gzb.call.ui.activity.CallDetailRecordActivity;
import com.jm.gzb.conf.ui.activity.ConfActivity;
import com.jm.gzb.conf.ui.activity.WebConfDetailActivity;
import com.jm.gzb.main.presenter.CallListPresenter;
import com.jm.gzb.select.utils.SelectUtils;
import com.jm.gzb.skin.base.SkinBaseRecyclerViewHolder;
import com.jm.gzb.skin.loader.SkinManager;
import com.jm.gzb.ui.dialog.GzbMaterialListDialog;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.gzb.utils.glide.GlideUtils;
import com.jm.gzb.utils.time.MessageDateFormat;
import com.jm.toolkit.manager.calllist.entity.CallListRecord;
import com.jm.toolkit.manager.conference.entity.ConfStatus;
import com.jm.toolkit.manager.conference.entity.ConfType;
import com.jm.toolkit.manager.conference.entity.Conference;
import com.jm.voiptoolkit.JMVoIPToolkit;

import java.util.ArrayList;
import java.util.List;

/**
 * 通话记录列表适配器
 */

public class CallListAdapter extends RecyclerView.Adapter<SkinBaseRecyclerViewHolder> {

    /**
     * Pairs a row kind with its payload object, so one list can hold Conference, CallListRecord
     * and String rows side by side.
     */
    static class CallListRecordBean {

        /**
         * These six constants are also the RecyclerView view types, because getItemViewType
         * returns them unchanged. They must stay distinct, since onCreateViewHolder switches on
         * them.
         */
        private static final int CALL_HISTORY = 0;

        private static final int CONF_HISTORY = 1;

        private static final int CONF_ONGOING = 2;

        private static final int CONF_APPOINTMENT = 3;

        private static final int CREATE_CONF = 4;

        private static final int CONF_FINISH_ING = 5;

        CallListRecordBean() {
        }

        /**
         * The object must match the type: a Conference for the three live conference kinds, a
         * CallListRecord for both history kinds, and a String for CREATE_CONF.
         */
        CallListRecordBean(int type, Object object) {
            mType = type;
            mObject = object;
        }

        private int mType;

        private Object mObject;

        public int getType() {
            return mType;
        }

        public void setType(int type) {
            mType = type;
        }

        public Object getObject() {
            return mObject;
        }

        public void setObject(Object object) {
            mObject = object;
        }
    }

    private CallListPresenter mPresenter;

    private List<CallListRecordBean> mDataSource = new ArrayList<>();

    /**
     * One shared bean is reused for the create-conference row on every rebuild. Its empty-string
     * payload is passed to CreateConfViewHolder, which ignores it.
     */
    CallListRecordBean addBtn = new CallListRecordBean(CallListRecordBean.CREATE_CONF, "");


    /**
     * The presenter is the only data source. It is also handed to every view holder, so row
     * actions call back into it.
     */
    public CallListAdapter(CallListPresenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Builds the list fresh on each call: the optional create row, then every ongoing conference
     * in presenter order, then every call list record in presenter order. It swaps in a new list
     * instead of clearing the old one. It does not notify the RecyclerView, so the caller must do
     * that after calling it.
     */
    public void updateDataSource() {
        mDataSource = new ArrayList<>();
        // The create-conference row is added only when the presenter's record type is 2. This
        // shifts every later position by one, which isLastOngoingConfRow takes into account.
        if (mPresenter.getRecordType() == 2) {
            mDataSource.add(addBtn);
        }
        for (Conference conference : mPresenter.getOngoingConfRecords()) {
            CallListRecordBean bean = new CallListRecordBean();
            // An appointment-type conference that is still in the appointed state becomes
            // CONF_APPOINTMENT. Any other conference in MEET_FINISH_ING becomes CONF_FINISH_ING,
            // and everything else is shown as ongoing.
            if (conference.getType() == ConfType.APPOINT && conference.getState() == ConfStatus.MEET_APPOINTED) {
                bean.setType(CallListRecordBean.CONF_APPOINTMENT);
            } else if (conference.getState() == ConfStatus.MEET_FINISH_ING){
                bean.setType(CallListRecordBean.CONF_FINISH_ING);
            } else {
                bean.setType(CallListRecordBean.CONF_ONGOING);
            }
            bean.setObject(conference);
            mDataSource.add(bean);
        }
        for (CallListRecord record : mPresenter.getCallListRecords()) {
            CallListRecordBean bean = new CallListRecordBean();
            // Only recordType 1 counts as a call. Any other value, not just one specific code, is
            // rendered as conference history.
            if (record.getRecordType() == 1) {
                bean.setType(CallListRecordBean.CALL_HISTORY);
            } else {
                bean.setType(CallListRecordBean.CONF_HISTORY);
            }
            bean.setObject(record);
            mDataSource.add(bean);
        }
    }

    @Override
    public int getItemCount() {
        return mDataSource.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the bean type unchanged, so the holder chosen for a position follows from how
        // updateDataSource classified it.
        return mDataSource.get(position).getType();
    }

    @Override
    public SkinBaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The call_list_item layout is inflated up front for every type. Only the create row
        // discards it and inflates message_item_k instead.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.call_list_item, parent, false);
        switch (viewType) {
            case CallListRecordBean.CALL_HISTORY:
                return new CallRecordViewHolder(mPresenter, itemView);
            case CallListRecordBean.CONF_HISTORY:
                return new ConfRecordViewHolder(mPresenter, itemView);
            case CallListRecordBean.CONF_ONGOING:
            // Ongoing and finishing conferences share one holder, which checks the conference
            // state itself at bind time.
            case CallListRecordBean.CONF_FINISH_ING:
                return new OngoingConfViewHolder(mPresenter, itemView);
            case CallListRecordBean.CONF_APPOINTMENT:
                return new AppointmentConfViewHolder(mPresenter, itemView);
            case CallListRecordBean.CREATE_CONF:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item_k, parent, false);
                return new CreateConfViewHolder(mPresenter, itemView);
        }
        // updateDataSource only creates the six bean types handled above, so this return is not
        // reached for items built there.
        return null;
    }

    @Override
    public void onBindViewHolder(SkinBaseRecyclerViewHolder viewHolder, int position) {
        CallListRecordBean bean = mDataSource.get(position);
        // The raw payload goes to a generic holder. If a bean's object does not match the holder
        // type chosen for its bean type, the cast inside the holder fails at bind time.
        viewHolder.onBindViewHolder(bean.getObject(), position);
    }

    @Override
    public void onViewRecycled(SkinBaseRecyclerViewHolder viewHolder) {
        super.onViewRecycled(viewHolder);
        // Lets each holder clear its own state when the RecyclerView reuses it.
        viewHolder.onViewRecycled();
    }

    /**
     * Whether position is the last ongoing conference row, allowing for the create-conference
     * entry placed first when the record type is 2.
     */
    static boolean isLastOngoingConfRow(CallListPresenter presenter, int position) {
        // Example with 3 ongoing conferences: if record type is 2, the create row sits at 0 and
        // the conferences at 1–3, so 3 − 0 = 3 is last. Otherwise they sit at 0–2, so 3 − 1 = 2 is
        // last.
        return presenter.getOngoingConfRecords().size() - (presenter.getRecordType() == 2 ? 0 : 1) == position;
    }

    /**
     * Renders one call history entry. It shows the title or number, the time, and a status line
     * derived from the record's CallExtInfo. Tapping opens the call detail, and a long press
     * offers delete.
     */
    static class CallRecordViewHolder extends SkinBaseRecyclerViewHolder<CallListRecord> {
        CallListPresenter mPresenter;

        ConstraintLayout mBaseItem;

        ImageView mImgAvatar;
        TextView mTextMain;
        TextView mTextSub;
        TextView mTextSubRightTop;
        TextView mTextSubRightBottom;
        TextView mTextAppoint;
        TextView mTextMeet;
        TextView mTextTip;
        View mDivider;

        /**
         * All views come from call_list_item, so these ids must exist in that layout.
         */
        CallRecordViewHolder(CallListPresenter presenter, View view) {
            super(view);
            mPresenter = presenter;
            mBaseItem = view.findViewById(R.id.baseItem);
            mImgAvatar = view.findViewById(R.id.imgAvatar);
            mTextMain = view.findViewById(R.id.textMain);
            mTextSub = view.findViewById(R.id.textSub);
            mTextSubRightTop = view.findViewById(R.id.textSubRightTop);
            mTextSubRightBottom = view.findViewById(R.id.textSubRightBottom);
            mTextAppoint = view.findViewById(R.id.textAppoint);
            mTextMeet = view.findViewById(R.id.textMeet);
            mTextTip = view.findViewById(R.id.textTip);
            mDivider = view.findViewById(R.id.divider);

            //通话记录界面, 左上角不显示预约会议标签
            mTextAppoint.setVisibility(View.GONE);
            //设置背景皮肤
            setUpSkin();
        }

        @Override
        public void onBindViewHolder(final CallListRecord record, int position) {
            mTextTip.setVisibility(View.GONE);
            // An empty avatar URL shows the local contacts icon. Otherwise the image is loaded,
            // with the default user circle as fallback.
            if (TextUtils.isEmpty(record.getAvatar())) {
                GlideUtils.loadNativeImage(itemView.getContext(), mImgAvatar, true, R.drawable.ic_icon_tongxunlu);
            } else {
                GlideUtils.loadSmallImage(itemView.getContext(), record.getAvatar(), mImgAvatar, true, R.drawable.gzb_icon_default_circle_user);
            }

            Object obj = record.getExtObject();
            CallListRecord.CallExtInfo extInfo = null;
            // Extra info is used only when the ext object is a CallExtInfo. If it is not, the
            // number stays empty, the status text stays empty and tapping the row does nothing.
            if (obj instanceof CallListRecord.CallExtInfo) {
                extInfo = (CallListRecord.CallExtInfo) obj;
            }
            String callNumber = extInfo == null ? "" : extInfo.getCallNumber();
            // The title is preferred, and the call number is shown only when the title is empty.
            if (!TextUtils.isEmpty(record.getTitle())) {
                mTextMeet.setText(record.getTitle());
            } else {
                mTextMeet.setText(callNumber);
            }

            // The record time is formatted the same way as chat timestamps.
            String time = MessageDateFormat.getInstance().formatForChat(itemView.getContext(), record.getRecordTime()).toString();
            mTextSubRightTop.setText(time);

            //重置mTextSubRightBottom 的显示颜色
            mTextSubRightBottom.setTextColor(SkinManager.getInstance().getColor(R.color.color_subtext));
            // Stays empty when there is no ext info or the record state is not one of 0–4.
            String callTime = "";
            // State 0 splits on direction. Outgoing calls show only the no-answer text. Incoming
            // calls show the ring text in the stress colour.
            if (extInfo != null && extInfo.getRecordState() == 0) {
                if(extInfo.isCallOut()) {
                    //呼出未接通的只显示"未接听"
                    callTime = callTime + itemView.getContext().getString(R.string.call_list_no_answer);
                } else {
                    //呼入未接通的
                    String ringText = itemView.getContext().getResources().getString(R.string.call_list_ring);
                    // The ring time is inserted as-is into the call_list_ring format string.
                    callTime = String.format(ringText, "" + extInfo.getRingTime());
                    // Example: a count of 3 appends "(3)". A count of 1 or 0 appends nothing.
                    if (extInfo.getNoAnswer() > 1) {
                        callTime = callTime + "(" + extInfo.getNoAnswer() + ")";
                    }
                    //未接听的显示红色
                    mTextSubRightBottom.setTextColor(itemView.getResources().getColor(R.color.color_stress_text));
                }
            } else if (extInfo != null && extInfo.getRecordState() == 1) {
                //成功的直接显示通话时长
                long duraionTime =  (extInfo.getEndTime() - extInfo.getEndRingTime())/1000;

                // The duration runs from ring end to call end, divided by 1000. Each part is
                // zero-padded to two digits. Example: 3725 gives hours 3725/3600%24 = 1, minutes
                // 3725/60%60 = 2 and seconds 3725%60 = 5, so the text is 01:02:05.
                String hours = duraionTime /3600%24 < 10 ? "0"+String.valueOf(duraionTime /3600%24) : String.valueOf(duraionTime /3600%24);
                String mins = duraionTime /60%60 < 10 ? "0"+String.valueOf(duraionTime /60%60) : String.valueOf(duraionTime /60%60);
                String sec = duraionTime %60 < 10 ? "0"+String.valueOf(duraionTime %60) : String.valueOf(duraionTime %60);
                callTime = hours + ":" + mins + ":" + sec;
            }else if(extInfo != null && extInfo.getRecordState() == 3){
                callTime = callTime + itemView.getContext().getString(R.string.answer_by_other_dev);
            }else if(extInfo != null && extInfo.getRecordState() == 2){
                callTime = callTime + itemView.getContext().getString(R.string.rejected_call);
            } else if (extInfo != null && extInfo.getRecordState() == 4) {
                // State 4 incoming calls show a computed ring duration in the stress colour.
                // Outgoing calls just show the cancelled text.
                if (!extInfo.isCallOut()) {
                    long ringDuration = 0;
                    // The ring duration prefers ring end minus ring start. If the ring end is not
                    // later than the start, it falls back to call end minus ring start. If neither
                    // is positive, it stays 0. Example: ring start 1000, ring end 0 and end 6500
                    // give 5500, so "5" is shown.
                    if (extInfo.getEndRingTime() > extInfo.getStartRingTime()) {
                        ringDuration = extInfo.getEndRingTime() - extInfo.getStartRingTime();
                    } else if (extInfo.getEndTime() > extInfo.getStartRingTime()) {
                        ringDuration = extInfo.getEndTime() - extInfo.getStartRingTime();
                    }

                    String ringText = itemView.getContext().getResources().getString(R.string.call_list_ring);
                    callTime = String.format(ringText, "" + ringDuration/1000);

                    if (extInfo.getNoAnswer() > 1) {
                        callTime = callTime + "(" + extInfo.getNoAnswer() + ")";
                    }

                    //未自己取消的显示红色
                    mTextSubRightBottom.setTextColor(itemView.getResources().getColor(R.color.color_stress_text));
                } else {
                    //呼出时对方未接听主动取消的
                    callTime = callTime + itemView.getContext().getString(R.string.cancelled);
                }
            }

            // Set on every bind, even when empty, so a reused holder never keeps text from a
            // previous row.
            mTextSubRightBottom.setText(callTime);
            // Returning false leaves the long press unconsumed by this listener.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showLongClickMenu(record);
                    return false;
                }
            });

            // A final copy is needed so the anonymous click listener can capture the resolved
            // number.
            final String strNumber = callNumber;
            mBaseItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen opens only for a non-empty number, so records without
                    // CallExtInfo are not clickable.
                    if(!TextUtils.isEmpty(strNumber)){
                        CallDetailRecordActivity.startActivity(v.getContext(),record.getTitle(), record.getOwnerId(), strNumber);
                    }
                }
            });

            //区分置顶item的背景色
            if (record.getStickTopTime() > 0) {
                // Pinned records, those with a stick-top time above 0, get the sub background. The
                // rest get the normal selector. Both branches run on each bind so reused holders
                // pick up the right one.
                dynamicAddView(mBaseItem, "background", R.color.color_sub_bg);
            } else {
                dynamicAddView(mBaseItem, "background", R.drawable.skin_selector_listview_item_big_bg_color);
            }
        }

        @Override
        public void setUpSkin() {
            // Registers each view's skinnable attribute against a colour or drawable resource, so
            // these views follow skin changes.
            dynamicAddView(mBaseItem, "background", R.drawable.skin_selector_listview_item_big_bg_color);
            dynamicAddView(mTextMain, "textColor", R.color.color_maintext);
            dynamicAddView(mTextMeet, "textColor", R.color.color_maintext);
            dynamicAddView(mTextSub, "textColor", R.color.color_subtext);
            dynamicAddView(mTextSubRightTop, "textColor", R.color.color_subtext);
            dynamicAddView(mTextSubRightBottom, "textColor", R.color.color_subtext);
            dynamicAddView(mDivider, "background", R.color.color_overlying);
        }


        /**
         * The menu holds only delete. Indexing menuItems by the clicked position maps the choice
         * back to its string resource id.
         */
        private void showLongClickMenu(final CallListRecord item) {
            int[] menuItems = new int[] { R.string.delete};
            new GzbMaterialListDialog.Builder(itemView.getContext()).setItemRes(menuItems).setOnClickItemListener(new GzbMaterialListDialog.Builder.onClickItemListener() {
                @Override
                public void clickItem(int which, String item_name) {

                    switch (menuItems[which]) {
                        case R.string.delete:
                            // Deletes through the presenter using the record's owner id. The list
                            // refreshes only when updateDataSource runs again.
                            mPresenter.deleteCallRecord(item.getOwnerId());
                            break;
                    }
                }
            }).create().show();
        }
    }

    /**
     * Renders one finished conference entry. It shows the subject, time and start-to-end duration,
     * opens the conference record on tap, and offers pin or delete on a long press.
     */
    static class ConfRecordViewHolder extends SkinBaseRecyclerViewHolder<CallListRecord> {
        CallListPresenter mPresenter;

        ConstraintLayout mBaseItem;

        ImageView mImgAvatar;
        TextView mTextMain;
        TextView mTextSub;
        TextView mTextSubRightTop;
        TextView mTextSubRightBottom;
        TextView mTextAppoint;
        TextView mTextMeet;
        TextView mTextTip;
        View mDivider;

        ConfRecordViewHolder(CallListPresenter presenter, View view) {
            super(view);
            mPresenter = presenter;
            mBaseItem = view.findViewById(R.id.baseItem);
            mImgAvatar = view.findViewById(R.id.imgAvatar);
            mTextMain = view.findViewById(R.id.textMain);
            mTextSub = view.findViewById(R.id.textSub);
            mTextSubRightTop = view.findViewById(R.id.textSubRightTop);
            mTextSubRightBottom = view.findViewById(R.id.textSubRightBottom);
            mTextAppoint = view.findViewById(R.id.textAppoint);
            mTextMeet = view.findViewById(R.id.textMeet);
            mTextTip = view.findViewById(R.id.textTip);
            mDivider = view.findViewById(R.id.divider);

            //通话记录界面, 左上角不显示预约会议标签
            mTextAppoint.setVisibility(View.GONE);

            //设置背景皮肤
            setUpSkin();
        }

        /**
         * Overridden with an empty body, so nothing is cleared here on recycle.
         */
        @Override
        public void onViewRecycled() {

        }

        @Override
        public void onBindViewHolder(final CallListRecord record, final int position) {
            // Every conference history row uses the same green conference avatar.
            mImgAvatar.setImageResource(R.drawable.gzb_head_conf_green);

            mTextMeet.setText(record.getTitle());

            String time = MessageDateFormat.getInstance().formatForChat(itemView.getContext(), record.getRecordTime()).toString();
            mTextSubRightTop.setText(time);

            String callTime = "";

            //重置mTextSubRightBottom 的显示颜色
            mTextSubRightBottom.setTextColor(SkinManager.getInstance().getColor(R.color.color_subtext));
            Object obj = record.getExtObject();
            CallListRecord.CallExtInfo extInfo = null;
            if (obj instanceof CallListRecord.CallExtInfo) {
                extInfo = (CallListRecord.CallExtInfo) obj;
            }
            if (extInfo != null) {
                // Unlike call rows, the duration here runs from start to end. It is formatted as
                // HH:mm:ss with the same zero-padding. Without ext info, the text stays empty.
                long duraionTime =  (extInfo.getEndTime() - extInfo.getStartTime())/1000;

                String hours = duraionTime /3600%24 < 10 ? "0"+String.valueOf(duraionTime /3600%24) : String.valueOf(duraionTime /3600%24);
                String mins = duraionTime /60%60 < 10 ? "0"+String.valueOf(duraionTime /60%60) : String.valueOf(duraionTime /60%60);
                String sec = duraionTime %60 < 10 ? "0"+String.valueOf(duraionTime %60) : String.valueOf(duraionTime %60);
                callTime = hours + ":" + mins + ":" + sec;
            }
            mTextSubRightBottom.setText(callTime);

            // The whole row opens the conference record detail for this record's owner id.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebConfDetailActivity.startConfRecordActivity(itemView.getContext(), record.getOwnerId());
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showLongClickMenu(record);
                    // Returning true consumes the long press, so the tap listener does not also
                    // fire.
                    return true;
                }
            });

            //区分置顶item的背景色
            if (record.getStickTopTime() > 0) {
                // Pinned records use the sub background, the rest the selector, applied on every
                // bind.
                dynamicAddView(mBaseItem, "background", R.color.color_sub_bg);
            } else {
                dynamicAddView(mBaseItem, "background", R.drawable.skin_selector_listview_item_big_bg_color);
            }
        }


        @Override
        public void setUpSkin() {
            dynamicAddView(mBaseItem, "background", R.drawable.skin_selector_listview_item_big_bg_color);
            dynamicAddView(mTextMain, "textColor", R.color.color_maintext);
            dynamicAddView(mTextMeet, "textColor", R.color.color_maintext);
            dynamicAddView(mTextSub, "textColor", R.color.color_subtext);
            dynamicAddView(mTextSubRightTop, "textColor", R.color.color_subtext);
            dynamicAddView(mTextSubRightBottom, "textColor", R.color.color_subtext);
            dynamicAddView(mDivider, "background", R.color.color_overlying);
        }

        private void showLongClickMenu(final CallListRecord item) {
            // The first entry toggles with the pin state. Example: a pinned record yields [unpin,
            // delete], and picking index 0 calls setConfRecordTop(id, false).
            int[] menuItems =
                    new int[]{
                            item.getStickTopTime() > 0 ? R.string.unpin : R.string.top, R.string.delete};
            new GzbMaterialListDialog.Builder(itemView.getContext()).setItemRes(menuItems).setOnClickItemListener(new GzbMaterialListDialog.Builder.onClickItemListener() {
                @Override
                public void clickItem(int which, String item_name) {

                    // Each branch maps to one presenter call keyed by the record's owner id.
                    switch (menuItems[which]) {
                        case R.string.unpin:
                            mPresenter.setConfRecordTop(item.getOwnerId(),false);
                            break;
                        case R.string.top:
                            mPresenter.setConfRecordTop(item.getOwnerId(),true);
                            break;
                        case R.string.delete:
                            mPresenter.deleteConfRecord(item.getOwnerId());
                            break;
                    }
                }
            }).create().show();
        }
    }

    /**
     * Renders a live or finishing conference. It shows the subject, start time and a red status
     * line. A tap either explains why the conference cannot be entered or opens conference
     * control.
     */
    static class OngoingConfViewHolder extends SkinBaseRecyclerViewHolder<Conference> {

        CallListPresenter mPresenter;

        ConstraintLayout mBaseItem;

        ImageView mImgAvatar;
        TextView mTextMain;
        TextView mTextSub;
        TextView mTextSubRightTop;
        TextView mTextSubRightBottom;
        TextView mTextAppoint;
        TextView mTextMeet;
        TextView mTextTip;
        View mDivider;

        OngoingConfViewHolder(CallListPresenter presenter, View view) {
            super(view);
            mPresenter = presenter;
            mBaseItem = view.findViewById(R.id.baseItem);
            mImgAvatar = view.findViewById(R.id.imgAvatar);
            mTextMain = view.findViewById(R.id.textMain);
            mTextSub = view.findViewById(R.id.textSub);
            mTextSubRightTop = view.findViewById(R.id.textSubRightTop);
            mTextSubRightBottom = view.findViewById(R.id.textSubRightBottom);
            mTextAppoint = view.findViewById(R.id.textAppoint);
            mTextMeet = view.findViewById(R.id.textMeet);
            mTextTip = view.findViewById(R.id.textTip);
            mDivider = view.findViewById(R.id.divider);

            mTextAppoint.setVisibility(View.GONE);
            setUpSkin();
        }

        @Override
        public void onBindViewHolder(final Conference conference, int position) {

            // The status colour and busy text are set on every bind. The ending state then
            // replaces only the text and keeps the stress colour.
            mTextMeet.setText(conference.getSubject());
            mTextSubRightBottom.setTextColor(itemView.getResources().getColor(R.color.color_stress_text));
            String endText = itemView.getResources().getString(R.string.qx_conferenceisbusy);
            mTextSubRightBottom.setText(endText);
            if(conference.getState() == ConfStatus.MEET_FINISH_ING){
                String tmpCurr = itemView.getResources().getString(R.string.video_conference_ending);
                mTextSubRightBottom.setText(tmpCurr);
            }

            // Uses the conference's UTC start time as the row timestamp.
            String time = MessageDateFormat.getInstance().formatForChat(itemView.getContext(), conference.getStartTimeUTC()).toString();
            mTextSubRightTop.setText(time);

            mImgAvatar.setImageResource(R.drawable.gzb_head_conf_green);

            // Hides the divider on the last ongoing conference row.
            if (isLastOngoingConfRow(mPresenter, position)) {
                mDivider.setVisibility(View.GONE);
            } else {
                mDivider.setVisibility(View.VISIBLE);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A finishing conference only shows a long toast and never opens the control
                    // screen.
                    if (conference.getState() == ConfStatus.MEET_FINISH_ING) {
                        GzbToastUtils.show(mContext, R.string.video_conference_meeting_ending, Toast.LENGTH_LONG);
                    } else {
                        // Entry is blocked only when the SIP manager is busy with a current call
                        // that belongs to a different conference serial number. Being busy in this
                        // same conference still opens control.
                        if (JMVoIPToolkit.instance().getSipCallManager().isBusy()
                                && JMVoIPToolkit.instance().getSipCallManager().getCurrentCall() != null
                                && !conference.getSerialNumber().equals(JMVoIPToolkit.instance().getSipCallManager().getCurrentCall().getConfSerialNumber())) {
                            GzbToastUtils.show(mContext, R.string.conf_running_tips, Toast.LENGTH_LONG);
                        } else {
                            ConfActivity.startConfControlActivity(v.getContext(), conference.getSerialNumber());
                        }
                    }
                }
            });

            // Live conferences always get the sub background, with no pinned or unpinned
            // distinction.
            dynamicAddView(mBaseItem, "background", R.color.color_sub_bg);
        }

        @Override
        public void setUpSkin() {
            dynamicAddView(mBaseItem, "background", R.drawable.skin_selector_listview_item_big_bg_color);
            dynamicAddView(mTextMain, "textColor", R.color.color_maintext);
            dynamicAddView(mTextMeet, "textColor", R.color.color_maintext);
            dynamicAddView(mTextSub, "textColor", R.color.color_subtext);
            dynamicAddView(mTextSubRightTop, "textColor", R.color.color_subtext);
            dynamicAddView(mTextSubRightBottom, "textColor", R.color.color_subtext);
            dynamicAddView(mDivider, "background", R.color.color_overlying);
        }
    }

    /**
     * Renders a scheduled conference. It shows a visible label with the formatted start time, and
     * a tap opens the appointment detail.
     */
    static class AppointmentConfViewHolder extends SkinBaseRecyclerViewHolder<Conference> {

        CallListPresenter mPresenter;

        ConstraintLayout mBaseItem;

        ImageView mImgAvatar;
        TextView mTextMain;
        TextView mTextSub;
        TextView mTextSubRightTop;
        TextView mTextSubRightBottom;
        TextView mTextAppoint;
        TextView mTextMeet;
        TextView mTextTip;
        View mDivider;

        AppointmentConfViewHolder(CallListPresenter presenter, View view) {
            super(view);
            mPresenter = presenter;
            mBaseItem = view.findViewById(R.id.baseItem);
            mImgAvatar = view.findViewById(R.id.imgAvatar);
            mTextMain = view.findViewById(R.id.textMain);
            mTextSub = view.findViewById(R.id.textSub);
            mTextSubRightTop = view.findViewById(R.id.textSubRightTop);
            mTextSubRightBottom = view.findViewById(R.id.textSubRightBottom);
            mTextAppoint = view.findViewById(R.id.textAppoint);
            // The subject goes into textAppointMeet rather than textMeet. The skin setup below
            // styles this same view through mTextMeet.
            mTextMeet = view.findViewById(R.id.textAppointMeet);
            mTextTip = view.findViewById(R.id.textTip);
            mDivider = view.findViewById(R.id.divider);

            // The only holder that shows the label, which the constructors of the other holders
            // hide.
            mTextAppoint.setVisibility(View.VISIBLE);
            setUpSkin();
        }

        @Override
        public void onBindViewHolder(final Conference conference, int position) {
            mImgAvatar.setImageResource(R.drawable.gzb_head_conf_green);
            mTextMeet.setText(conference.getSubject());
            String time = MessageDateFormat.getInstance().formatForChat(itemView.getContext(), conference.getStartTimeUTC()).toString();
            mTextAppoint.setTextColor(itemView.getResources().getColor(R.color.color_stress_text3));
            // The start time is inserted into the qx_reserving format string and drawn in the
            // stress_text3 colour.
            mTextAppoint.setText(itemView.getResources().getString(R.string.qx_reserving, time));

            // Shares the divider rule with ongoing rows, because appointments are placed in the
            // same ongoing block.
            if(isLastOngoingConfRow(mPresenter, position)){
                mDivider.setVisibility(View.GONE);
            } else {
                mDivider.setVisibility(View.VISIBLE);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen is looked up by the conference serial number.
                    WebConfDetailActivity.startAppointmentConfActivity(v.getContext(), conference.getSerialNumber());
                }
            });

            dynamicAddView(mBaseItem, "background", R.color.color_sub_bg);
        }

        @Override
        public void setUpSkin() {
            // Unlike the other holders, this does not register the right-hand time and status
            // views, since this row does not fill them.
            dynamicAddView(mBaseItem, "background", R.drawable.skin_selector_listview_item_big_bg_color);
            dynamicAddView(mTextMain, "textColor", R.color.color_maintext);
            dynamicAddView(mTextMeet, "textColor", R.color.color_maintext);
            dynamicAddView(mTextSub, "textColor", R.color.color_subtext);
            dynamicAddView(mDivider, "background", R.color.color_overlying);
        }
    }

    /**
     * The fixed create-conference entry. It binds a constant icon and label, and opens the
     * create-meeting flow on tap.
     */
    static class CreateConfViewHolder extends SkinBaseRecyclerViewHolder<String> {

        public Context mContext;

        public ImageView mImgRight;

        public TextView mTextSub;

        public ConstraintLayout mBaseItem;

        public ImageView mImgAvatar;

        public TextView mTextMain;
        public View mDivider;

        /**
         * Views come from message_item_k, not call_list_item. The presenter argument is not kept.
         */
        public CreateConfViewHolder(CallListPresenter mPresenter, View view) {
            super(view);
            mContext = view.getContext();
            mImgRight = view.findViewById(R.id.imgRight);
            mTextSub = view.findViewById(R.id.textSub);
            mBaseItem = view.findViewById(R.id.baseItem);
            mImgAvatar = view.findViewById(R.id.imgAvatar);
            mTextMain = view.findViewById(R.id.textMain);
            mDivider = view.findViewById(R.id.divider);

            setUpSkin();
        }


        /**
         * Calls the base recycle logic first, then clears the image and listeners via resetView.
         */
        @Override
        public void onViewRecycled() {
            super.onViewRecycled();
            resetView();
        }

        /**
         * Clears the avatar and both click listeners and hides the subtitle, so no click action
         * stays on a recycled view.
         */
        private void resetView() {
            mImgAvatar.setImageDrawable(null);
            mTextSub.setVisibility(View.GONE);
            itemView.setOnClickListener(null);
            mImgRight.setOnClickListener(null);
        }

        /**
         * The string item is ignored, because everything shown is constant.
         */
        @Override
        public void onBindViewHolder(String item, int position) {

            mImgAvatar.setImageResource(R.drawable.ic_icon_add_member);
            // The right image is hidden and its listener cleared, because this row has no
            // secondary action.
            mImgRight.setVisibility(View.GONE);
            mImgRight.setOnClickListener(null);

            mTextMain.setText(mContext.getString(R.string.menu_convene_conf));
            mTextSub.setVisibility(View.GONE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Casts the item view's context to Activity, so this row must be hosted in an
                    // Activity context or the tap throws ClassCastException.
                    SelectUtils.showCreateMeeting((Activity) itemView.getContext(), null);
                }
            });
        }

        @Override
        public void setUpSkin() {
            dynamicAddView(mBaseItem, "background", R.drawable.skin_selector_listview_item_big_bg_color);
            dynamicAddView(mDivider, "background", R.color.color_overlying);
            dynamicAddView(mTextMain, "textColor", R.color.color_maintext);
            dynamicAddView(mTextSub, "textColor", R.color.color_subtext);
        }
    }

}
