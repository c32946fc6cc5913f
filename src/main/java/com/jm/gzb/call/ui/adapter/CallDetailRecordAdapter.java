/*
 * RecyclerView adapter that shows call detail records held by a CallDetailRecordPresenter. It
 * reads the size and the items from the presenter on each call rather than keeping its own copy.
 * Each row shows the start time, the number (masked or replaced by a label when the record
 * requires), a direction icon, and on the right a status label, the ring time or the connected
 * duration. Tapping a row passes its record back to the presenter's callRecord. Avatar updates
 * post their refresh to the main looper, so notifyDataSetChanged runs on the main thread whichever
 * thread calls them.
 */
package com.jm.gzb.call.ui.adapter;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jm.gzb.R;
import com.jm.gzb.call.presenter.CallDetailRecordPresenter;
import com.jm.gzb.skin.base.SkinBaseRecyclerViewHolder;
import com.jm.gzb.skin.loader.SkinManager;
import com.jm.gzb.utils.HtmlTagHandler;
import com.jm.gzb.utils.time.MessageDateFormat;
import com.jm.toolkit.Log;
import com.jm.toolkit.manager.calllist.entity.CallDetailRecord;
import com.jm.toolkit.manager.calllist.entity.CallStatus;
import com.jm.toolkit.manager.organization.entity.ShowMode;

public class CallDetailRecordAdapter extends RecyclerView.Adapter<CallDetailRecordAdapter.CallDetailRecordViewHolder> {
    public final static String TAG = "CallDetailRecordAdapter";
    private CallDetailRecordPresenter mPresenter;
    /**
     * View-type codes returned by getItemViewType; onCreateViewHolder inflates the same layout for
     * both.
     */
    private final static int IsCallOut = 1;
    private final static int IsCallIn = 2;

    /**
     * Both avatar URLs start empty and are replaced by the update methods, each of which redraws
     * every row.
     */
    private String mTargetAvatar = "";
    private String mMyAvatar = "";

    public CallDetailRecordAdapter(CallDetailRecordPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public int getItemCount() {
        // The list is read straight from the presenter, so the presenter must notify this adapter
        // after changing it.
        return mPresenter.getCallRecords().size();
    }

    @Override
    public int getItemViewType(int position) {
        CallDetailRecord callDetailRecord = mPresenter.getCallRecords().get(position);
        if (callDetailRecord.getIsCallOut()) {
            return IsCallOut;
        } else {
            return IsCallIn;
        }
    }

    @Override
    public CallDetailRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_call_record, parent, false);
        return new CallDetailRecordViewHolder(mPresenter, itemView);
    }

    @Override
    public void onBindViewHolder(CallDetailRecordViewHolder holder, int position) {
        holder.onBindViewHolder(mTargetAvatar, mMyAvatar, mPresenter.getCallRecords().get(position), position);
    }

    public void updateTargetAvatar(String url) {
        Log.d(TAG, "updateTargetAvatar:" + url);
        mTargetAvatar = url;
        // The field is assigned at once on the caller's thread, while the redraw waits for the
        // main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    public void updateMyAvatar(String url) {
        Log.d(TAG, "updateMyAvatar:" + url);
        mMyAvatar = url;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    static class CallDetailRecordViewHolder extends SkinBaseRecyclerViewHolder<CallDetailRecord> {
        public final static String TAG = "CallDetailRecordViewHolder";
        CallDetailRecordPresenter mPresenter;
        private TextView textMain;
        private TextView textSub;
        private TextView textSubRight;
        private View v_bg;

        /**
         * Views are looked up once per holder, and setUpSkin registers them for skin changes
         * before any bind.
         */
        CallDetailRecordViewHolder(CallDetailRecordPresenter presenter, View itemView) {
            super(itemView);
            mPresenter = presenter;
            textMain = itemView.findViewById(R.id.textMain);
            textSub = itemView.findViewById(R.id.textSub);
            textSubRight = itemView.findViewById(R.id.textSubRight);
            v_bg = itemView.findViewById(R.id.v_bg);
            setUpSkin();
        }

        /**
         * Overload called by the adapter; it hands the same item and position to the single-record
         * bind.
         */
        public void onBindViewHolder(String targetAvatar, String myAvatar, CallDetailRecord item, int position) {
            onBindViewHolder(item, position);
        }

        @Override
        public void onBindViewHolder(CallDetailRecord item, int position) {
            // The first row gets a 4dp top margin, the last row a 4dp bottom margin and middle
            // rows none. With a single record, position 0 matches first, so that row gets only the
            // top margin. Both margins are set on every bind because holders are recycled across
            // positions.
            if (position == 0) {
                ((ConstraintLayout.LayoutParams) v_bg.getLayoutParams()).topMargin = itemView.getResources().getDimensionPixelSize(R.dimen.dim_4_dp);
                ((ConstraintLayout.LayoutParams) v_bg.getLayoutParams()).bottomMargin = 0;
            } else if (position == mPresenter.getCallRecords().size() - 1) {
                ((ConstraintLayout.LayoutParams) v_bg.getLayoutParams()).topMargin = 0;
                ((ConstraintLayout.LayoutParams) v_bg.getLayoutParams()).bottomMargin = itemView.getResources().getDimensionPixelSize(R.dimen.dim_4_dp);
            } else {
                ((ConstraintLayout.LayoutParams) v_bg.getLayoutParams()).topMargin = 0;
                ((ConstraintLayout.LayoutParams) v_bg.getLayoutParams()).bottomMargin = 0;
            }
            // The start time is formatted by the chat date formatter and shown as the main line.
            String date = MessageDateFormat.getInstance().formatForChat(itemView.getContext(), item.getStartTime()).toString();
            Log.d(TAG, "getCallNumType-->" + item.getCallNumType());
            textMain.setText(date);
            // SIP account calls show a fixed network-call label instead of a number, whatever the
            // show mode.
            if ("sipAccount".equals(item.getCallNumType())) {
                textSub.setText(R.string.network_call);
            } else {
                // With ShowMode.MASK the number becomes one '*' per character, so "12345" shows
                // "*****"; an empty or null number is shown as is.
                if (item.getNumberShowMode() == ShowMode.MASK) {
                    if (!TextUtils.isEmpty(item.getDisplayNumber()) && item.getDisplayNumber().length() > 0) {
                        StringBuilder starBuilder = new StringBuilder();
                        for (int i = 0; i < item.getDisplayNumber().length(); i++) {
                            starBuilder.append("*");
                        }
                        textSub.setText(starBuilder.toString());
                    } else {
                        textSub.setText(item.getDisplayNumber());
                    }
                } else {
                    textSub.setText(item.getDisplayNumber());
                }
            }
            // The direction icon is a 15dp square tinted with the subtext colour and placed left
            // of the number with 10dp padding; the two branches differ only in the drawable.
            // setBounds is needed because setCompoundDrawables uses the drawable's bounds as
            // given.
            int props = mContext.getResources().getDimensionPixelSize(R.dimen.dim_15_dp);
            int drawablePadding = mContext.getResources().getDimensionPixelSize(R.dimen.dim_10_dp);
            if (item.getIsCallOut()) {
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_icon_call_out);
                drawable.setBounds(0, 0, props, props);
                DrawableCompat.setTint(drawable, SkinManager.getInstance().getColor(R.color.color_subtext));
                textSub.setCompoundDrawables(drawable, null, null, null);
                textSub.setCompoundDrawablePadding(drawablePadding);
            } else {
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_icon_call_in);
                drawable.setBounds(0, 0, props, props);
                DrawableCompat.setTint(drawable, SkinManager.getInstance().getColor(R.color.color_subtext));
                textSub.setCompoundDrawables(drawable, null, null, null);
                textSub.setCompoundDrawablePadding(drawablePadding);
            }

            // 获取通话类型 并设置textView的类型
            String callTypeDes = "";
            // Reset on every bind because a recycled holder may still carry the stress colour set
            // for an incoming missed or cancelled row.
            textSub.setTextColor(SkinManager.getInstance().getColor(R.color.color_maintext));
            // For status CallStatus.MISSED and CallStatus.CANCELED, outgoing calls show a label,
            // while incoming calls show the ring time in whole seconds. For example, a 7500 ms ring
            // gives 7. Labels get a leading space; the ring text does not.
            if (item.getStatus() == CallStatus.MISSED) { // 未接来电
                if (item.getIsCallOut()) {
                    callTypeDes += " " + itemView.getContext().getString(R.string.call_list_no_answer);
                } else {
                    String ringTimeFormat = itemView.getContext().getResources().getString(R.string.call_list_ring);
                    textSub.setTextColor(SkinManager.getInstance().getColor(R.color.color_stress_text));
                    callTypeDes += String.format(ringTimeFormat, item.getRingDuration() / 1000);
                }
            } else if (item.getStatus() == CallStatus.REJECTED) {
                // Rejected calls show a label with a leading space whichever the direction.
                callTypeDes += " " + itemView.getContext().getString(R.string.rejected_call);
            } else if (item.getStatus() == CallStatus.CANCELED) {
                if (item.getIsCallOut()) {
                    callTypeDes += " " + itemView.getContext().getString(R.string.cancelled);
                } else {
                    String ringTimeFormat = itemView.getContext().getResources().getString(R.string.call_list_ring);
                    textSub.setTextColor(SkinManager.getInstance().getColor(R.color.color_stress_text));
                    callTypeDes += String.format(ringTimeFormat, item.getRingDuration() / 1000);
                }
            } else if (item.getStatus() == CallStatus.ANSWER_BY_OTHER) {
                // Calls answered on another device also show a label with a leading space
                // whichever the direction.
                callTypeDes += " " + itemView.getContext().getString(R.string.answer_by_other_dev);
            } else { // 已经接听
                // Every other status is shown as HH:MM:SS from the connected duration, with each
                // part padded to two digits, so 3725000 ms gives 3725 s and then 01:02:05. Hours
                // are taken modulo 24, so 90000 s shows 01:00:00. This branch assigns callTypeDes
                // instead of appending to it.
                long duration;
                duration = item.getConnectedDuration() / 1000;
                String hour;
                if (duration / (60 * 60) % 24 < 10) {
                    hour = "0" + String.valueOf(duration / (60 * 60) % 24);
                } else {
                    hour = String.valueOf(duration / (60 * 60) % 24);
                }
                String minte;
                if (duration / 60 % 60 < 10) {
                    minte = "0" + String.valueOf(duration / 60 % 60);
                } else {
                    minte = String.valueOf(duration / 60 % 60);
                }
                String second;
                if (duration % 60 < 10) {
                    second = "0" + String.valueOf(duration % 60);
                } else {
                    second = String.valueOf(duration % 60);
                }
                callTypeDes = hour + ":" + minte + ":" + second;
            }
            textSubRight.setText(callTypeDes);

            // The listener is reattached on each bind so a click reports the record now bound to
            // this holder.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.callRecord(item);
                }
            });
        }

        @Override
        public void setUpSkin() {
            // Background and text colours are registered for dynamic skin switching, while v_bg's
            // background is tinted once at construction with the current sub-background colour.
            dynamicAddView(itemView, "background", R.color.color_main_bg);
            DrawableCompat.setTint(v_bg.getBackground(), SkinManager.getInstance().getColor(R.color.color_sub_bg));
            dynamicAddView(textMain, "textColor", R.color.color_subtext);
            dynamicAddView(textSub, "textColor", R.color.color_maintext);
            dynamicAddView(textSubRight, "textColor", R.color.color_subtext);
        }
    }

    /**
     * 将html文本转为可显示的文本
     *
     * @param html html文本
     * @return 返回一个经过处理的字符串
     */
    static private CharSequence htmlToString(String html) {
        // API 24 and above use the flags form of Html.fromHtml; older versions parse with an
        // HtmlTagHandler built with "myfont".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html, null, new HtmlTagHandler("myfont"));
        }
    }
}
