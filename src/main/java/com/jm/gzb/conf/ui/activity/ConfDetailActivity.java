/*
 * Shows the details of one conference in one of two modes, chosen by intent extras. History mode
 * loads a past call record and shows its duration; appointment mode queries a booked conference
 * and shows its number and password. onCreate reads the extras, builds the views, presenter and
 * adapter, then asks the presenter to load. The presenter answers through the IConfDetailView
 * callbacks, which fill the header texts and refresh the participant grid. mShowHistory, set once
 * in onCreate, decides the layout, which load call is made and what the single action button does.
 */
package com.jm.gzb.conf.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.conf.presenter.ConfDetailPresenter;
import com.jm.gzb.conf.ui.IConfDetailView;
import com.jm.gzb.conf.ui.adapter.ConfDetailAdapter;
import com.jm.gzb.select.bean.SelectResult;
import com.jm.gzb.select.bean.SelectViewParameter;
import com.jm.gzb.select.ui.EntranceEnum;
import com.jm.gzb.select.ui.MeetingConfirmActivity;
import com.jm.gzb.select.utils.SelectUtils;
import com.jm.gzb.ui.dialog.JMDialogs;
import com.jm.gzb.ui.view.GzbToolbar;
import com.jm.gzb.utils.ContextUtils;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.toolkit.JMErrorCode;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.manager.calllist.entity.ConfRecord;
import com.jm.toolkit.manager.conference.entity.ConfFinishStatus;
import com.jm.toolkit.manager.conference.entity.Conference;
import com.jm.toolkit.manager.conference.entity.Participator;
import com.jm.toolkit.manager.organization.entity.SimpleVCard;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

@Deprecated
public class ConfDetailActivity extends GzbBaseActivity implements IConfDetailView {

    /**
     * Created in initViews before any load or click can use it, shared with the adapter, and
     * detached in onDestroy.
     */
    private ConfDetailPresenter mPresenter;

    private View mBaseLayout;
    private GzbToolbar mToolbar;

    private TextView mTextSubject;
    private TextView mTextTime;
    private TextView mTextDuration;
    private TextView mTextConfNumber;

    private View mViewDivider;
    private View mViewDivider2;
    private Button mButtonAction;

    private ConfDetailAdapter mAdapter;

    /**
     * Pattern gives month-day and 24-hour time with no year; the fixed English locale keeps the
     * digits independent of the device language.
     */
    private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.ENGLISH);

    /**
     * Extra keys shared by both static starters and read back in onCreate.
     */
    private static final String SERIAL_NUMBER = "SERIAL_NUMBER";
    private static final String SHOW_HISTORY = "SHOW_HISTORY";
    /**
     * True for a finished call record, false for a booked conference; read by initViews,
     * setupListener and loadData.
     */
    private boolean mShowHistory;
    private String mSerialNumber;

    /**
     * Opens history mode; confSerial is later passed to the presenter's loadConferenceDetail.
     */
    public static void startConfRecordActivity(Context context, String confSerial) {
        Intent it = new Intent(context, ConfDetailActivity.class);
        it.putExtra(SERIAL_NUMBER, confSerial);
        it.putExtra(SHOW_HISTORY, true);
        ContextUtils.startActivity(context, it);
    }

    /**
     * Opens appointment mode; conferenceId is later passed to the presenter's queryConference.
     */
    public static void startAppointmentConfActivity(Context context, String conferenceId) {
        Intent intent = new Intent(context, ConfDetailActivity.class);
        intent.putExtra(SERIAL_NUMBER, conferenceId);
        intent.putExtra(SHOW_HISTORY, false);
        ContextUtils.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_conf_detail);

        if (getIntent() != null) {
            // With no extra present the activity falls back to history mode.
            mShowHistory = getIntent().getBooleanExtra(SHOW_HISTORY, true);
            mSerialNumber = getIntent().getStringExtra(SERIAL_NUMBER);
        }

        // finish() only schedules the close, so the rest of onCreate still runs and the presenter
        // and views are still created even with an empty serial.
        if (TextUtils.isEmpty(mSerialNumber)) {
            Log.e(TAG, "the param is empty");
            finish();
        }

        // Order matters: initViews creates mPresenter and mAdapter that loadData and the listeners
        // use, and it reads mShowHistory, which must already be set above.
        initViews();
        loadData();
        setupListener();
        setUpSkin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mPresenter is non-null here because initViews runs even when the serial was empty.
        mPresenter.detach();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onFinishConference(String confNumber) {
        // Reached after the booking is cancelled, so the detail page of the cancelled conference
        // is closed.
        finish();
    }

    @Override
    public void onFinishConferenceError(JMResult result) {
        showError(result);
    }

    @Override
    public void onLoadConfRecord(ConfRecord confRecord) {
        // History callback: the grid is redrawn, then subject, start time and duration come from
        // the record.
        mAdapter.notifyDataSetChanged();
        setConferenceSubject(confRecord.getSubject());
        setConferenceTime(confRecord.getStartTime());
        setConferenceDuration(confRecord);
    }

    @Override
    public void onUpdateVCard(SimpleVCard simpleVCard) {
        mAdapter.updateVCard(simpleVCard);
    }

    @Override
    public void onQueryConference(Conference conference) {
        mAdapter.notifyDataSetChanged();
        setConferenceSubject(conference.getSubject());
        setConferenceTime(conference.getStartTimeUTC());
        // The conference ID is shown as the password part of the number line.
        setConfNumber(conference.getConfWireNumber(), conference.getConferenceId());
        // The cancel button was made INVISIBLE in initViews for this mode; it only becomes visible
        // when a participant is chairman and has the logged-in user's jid, and the loop stops at
        // the first match.
        String loginedJid = JMToolkit.instance().getSystemManager().getMyJid();
        for (Participator p : conference.getParticipators()) {
            if (p.isChairMan() && TextUtils.equals(loginedJid, p.getJid())) {
                mButtonAction.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    @Override
    public void onQueryConferenceError(JMResult result) {
        showError(result);
    }

    private void showError(JMResult result) {
        // Network timeouts get their own message; every other error code shows the generic server
        // failure text.
        if (result.getCode() == JMErrorCode.NETWORK_TIMEOUT) {
            GzbToastUtils.show(this, R.string.dial_number_network_error, Toast.LENGTH_SHORT);
        } else {
            GzbToastUtils.show(this, R.string.qx_operationfailedforserver, Toast.LENGTH_SHORT);
        }
    }

    private void setConferenceSubject(String conferenceSubject) {
        mTextSubject.setText(conferenceSubject);
    }

    /**
     * startTime is passed to format as a boxed Long, read as epoch milliseconds.
     */
    private void setConferenceTime(long startTime) {
        mTextTime.setText(getString(R.string.meeting_details_time) + " " +
                mSimpleDateFormat.format(startTime));
    }

    /**
     * With no dial-in number only the password is shown; otherwise the number is followed by a
     * space and then the password.
     */
    private void setConfNumber(String conNumber, String conPwd) {
        String confNumber;
        if (TextUtils.isEmpty(conNumber)) {
            confNumber = getString(R.string.meeting_details_conference_password) + conPwd;
        } else {
            confNumber = getString(R.string.meeting_details_attendance_number) + conNumber + " "
                    + getString(R.string.meeting_details_conference_password) + conPwd;
        }
        mTextConfNumber.setText(confNumber);
    }


    /**
     * Duration is treated as seconds and split into zero-padded fields. Example: t = 3725 gives
     * 3725/3600 % 24 = 1 → "01", 3725/60 % 60 = 2 → "02", 3725 % 60 = 5 → "05", shown as
     * "01:02:05". The hour wraps at 24, so t = 90000 shows "01:00:00".
     */
    private void setConferenceDuration(ConfRecord confRecord) {
        long t = confRecord.getDuration();

        String hour = t / 3600 % 24 < 10 ? "0" + String.valueOf(t / 3600 % 24) : String.valueOf(t / 3600 % 24);
        String min = t / 60 % 60 < 10 ? "0" + String.valueOf(t / 60 % 60) : String.valueOf(t / 60 % 60);
        String sec = t % 60 < 10 ? "0" + String.valueOf(t % 60) : String.valueOf(t % 60);

        // The finish status takes precedence over the computed time: a cancelled conference shows
        // the length label with "cancelled", a licence-limited one shows only the resource-limit
        // text.
        if (confRecord.getFinishStatus() == ConfFinishStatus.CONF_CANCEL) {
            mTextDuration.setText(getString(R.string.meeting_details_length) + " " + getString(R.string.cancelled));
        } else if (confRecord.getFinishStatus() == ConfFinishStatus.LISENSE_LIMITED) {
            mTextDuration.setText(getString(R.string.conf_resource_limited));
        } else {
            mTextDuration.setText(getString(R.string.meeting_details_length) + " " + hour + ":" + min + ":" + sec);
        }

    }

    /**
     * Asks for confirmation with an empty title; "yes" asks the presenter to finish the
     * conference, "no" does nothing, and the result arrives in onFinishConference or
     * onFinishConferenceError.
     */
    private void finishConference() {
        JMDialogs.showCommonDialog(this,
                "",
                getString(R.string.booking_cancel_booking_tip),
                getString(R.string.yes),
                getString(R.string.no),
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The dialog can be answered after the activity is gone, so the presenter
                        // is only called while the activity is alive.
                        if (!ContextUtils.isActivityDestroyed(ConfDetailActivity.this)) {
                            mPresenter.finishConference();
                        }
                    }
                },
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    }
                });
    }

    private void initViews() {
        mPresenter = new ConfDetailPresenter(this);
        mAdapter = new ConfDetailAdapter(mPresenter);
        mTextSubject = (TextView) findViewById(R.id.textSubject);
        mBaseLayout = findViewById(R.id.baseLayout);
        mViewDivider = findViewById(R.id.viewDivider);
        mViewDivider2 = findViewById(R.id.viewDivider2);
        mTextTime = (TextView) findViewById(R.id.textTime);
        mTextDuration = (TextView) findViewById(R.id.textDuration);
        mTextConfNumber = (TextView) findViewById(R.id.textConfNumber);
        mButtonAction = (Button) findViewById(R.id.btnAction);
        mToolbar = (GzbToolbar) findViewById(R.id.toolbar);
        mToolbar.getTextLeftAction().setText(getString(R.string.meeting_details));
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerParticipator);
        // Five participants per row; no item animator, so updateVCard refreshes do not flash.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(mAdapter);

        // Appointment mode hides the duration and prepares the button as a red "cancel booking"
        // action that stays hidden until onQueryConference finds the user is chairman; history
        // mode instead hides the number/password line.
        if (!mShowHistory) {

            mTextDuration.setVisibility(View.GONE);
            mButtonAction.setVisibility(View.INVISIBLE);
            mButtonAction.setText(R.string.meeting_details_cancel_booking);
            mButtonAction.setTextColor(getResources().getColor(R.color.red_ffa00000));

        } else {
            mTextConfNumber.setVisibility(View.GONE);
        }
    }

    /**
     * Registers each view attribute with a colour resource through dynamicAddView so the theme
     * colours are applied to them.
     */
    public void setUpSkin() {
        dynamicAddView(mBaseLayout, "background", R.color.color_main_bg);
        dynamicAddView(mTextSubject, "textColor", R.color.color_maintext);

        dynamicAddView(mTextTime, "textColor", R.color.color_subtext);
        dynamicAddView(mTextDuration, "textColor", R.color.color_subtext);
        dynamicAddView(mTextConfNumber, "textColor", R.color.color_subtext);
        dynamicAddView(mViewDivider, "background", R.color.color_sub);
        dynamicAddView(mViewDivider2, "background", R.color.color_sub);

        dynamicAddView(mButtonAction, "background", R.color.color_main_bg);
        dynamicAddView(mButtonAction, "textColor", R.color.color_selectiontext);
    }

    private void setupListener() {
        mToolbar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "mToolbar.getTextLeftAction() click()");
                finish();
            }
        });

        // History mode reuses the record's participants to start member selection; appointment
        // mode uses the button to cancel the booking.
        if (mShowHistory) {
            mButtonAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG, "mButtonAction click()");

                    List<Participator> participators = mPresenter.getParticipators();
                    ArrayList<String> unCheckAbleIdList = new ArrayList<>();
                    ArrayList<String> checkAbleIdList = new ArrayList<>();
                    CopyOnWriteArrayList<SelectResult> currenSelectList = new CopyOnWriteArrayList<>();
                    // The user's own entry is left out of the preselection when it uses AppCall;
                    // every other participant is preselected and can be unchecked, unless it
                    // converts to null, has an empty jid or a jid containing "_temp".
                    for (Participator participator : participators) {
                        if (isMyAppUsingAppCall(participator)) {
                            unCheckAbleIdList.add(participator.getJid());//不可取消选中任务的名单
                        } else {
                            SelectResult result = SelectResult.Participator2SelectResult(participator);
                            if (result != null && !TextUtils.isEmpty(result.getJid()) && !result.getJid().contains("_temp")) {
                                currenSelectList.add(result);
                                checkAbleIdList.add(participator.getJid());
                            }
                        }
                    }

                    //编辑好参数
                    SelectViewParameter.Builder builder = new SelectViewParameter.Builder(ConfDetailActivity.this);
                    builder.withSupportRecentContacts(0);
                    builder.isSupportDepartment(true);
                    builder.isSupportLocalContact(true);
                    builder.isSupportUserGroup(true);
                    builder.isSupportChatroom(true);
                    builder.isSupportMultipleNodeOrg(true);
                    builder.isSupportNumber(true);
                    builder.withGroupCheckType(SelectViewParameter.CHECK_TYPE_USER_GROUP_ALL);
                    builder.withSelectType(SelectViewParameter.CHECK_TYPE_MULTIPLE);

                    // The list is freshly created here, so after this step it holds exactly the
                    // user's own jid at index 0.
                    String mid = JMToolkit.instance().getSystemManager().getMyJid();//防止不可取消选中的人中不包含自己
                    ArrayList<String> mUnCancelableJidList = new ArrayList<>();
                    if (mUnCancelableJidList.isEmpty()) {
                        mUnCancelableJidList = new ArrayList<>();
                    }
                    if (!mUnCancelableJidList.contains(mid)) {
                        mUnCancelableJidList.add(0, mid);
                    }

                    builder.withSelectedJidList(mUnCancelableJidList, false); //不可取消选中的名单
                    builder.withSelectedJidList(checkAbleIdList, true); //可取消选中的名单
                    // Preselected results are stored in SelectUtils before the selection screen is
                    // launched.
                    SelectUtils.setSelectResult(currenSelectList); // 已经选择的名单

                    /**
                     * // 设置最小加人数，默认3，
                     */
                    int max = JMToolkit.instance().getSystemManager().getGeneralConfig("conference.member.maxCount", 64);
                    // Member limits come from the general config, falling back to 64 maximum and 3
                    // minimum when the keys are absent.
                    int min = JMToolkit.instance().getSystemManager().getGeneralConfig("conference.member.minCount", 3);

                    builder.withMax(max);
                    builder.withMin(min);
                    builder.setEntranceEnum(EntranceEnum.ENUM_MEETING_CONFIR);//入口
                    SelectViewParameter parameter = builder.build();

                    // Launches the meeting-confirm selection with the built parameter and -1 as
                    // the extra argument.
                    MeetingConfirmActivity.startActivity(ConfDetailActivity.this, parameter, -1);
                }
            });
        } else {
            mButtonAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG, "mButtonAction click()");
                    finishConference();
                }
            });
        }
    }

    /**
     * 若使用了APpCall
     *
     * @param participator 使用了AppCall的
     * @return true/false
     */
    private boolean isMyAppUsingAppCall(Participator participator) {
        String myJid = JMToolkit.instance().getSystemManager().getMyJid();
        return myJid.equals(participator.getJid()) && participator.isUsingAppCall();
    }

    /**
     * History mode loads the call record by serial; appointment mode queries the live conference
     * by ID, so each mode gets its matching callback.
     */
    private void loadData() {
        if (mShowHistory) {
            mPresenter.loadConferenceDetail(mSerialNumber);

        } else {
            mPresenter.queryConference(mSerialNumber);
        }
    }
}
