/*
 * Shows the confirmation screen for a meeting's participants and starts either an immediate
 * conference or a scheduled one. Participants come from two lists. mFinalSelectResult holds the
 * current user and the caller's uncancelable jids. The shared SelectUtils selection is filled by
 * picker screens and by the number and email inputs. Three adapters render both lists under three
 * switchable tabs, and presenter callbacks fill in names, accounts and chat-room members later,
 * replacing entries in place. Before either kind of conference is created, each selected chat
 * room's members are fetched, tracked by a counter and a per-room map, and buildConfMemberList
 * then merges, converts and de-duplicates everything into ConfMember objects checked against the
 * parameter's minimum and maximum.
 */
package com.jm.gzb.select.ui;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.syvitec.utils.StringUtils;
import com.jakewharton.rxbinding3.view.RxView;
import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.chatting.utils.KeyBoardUtils;
import com.jm.gzb.conf.ui.activity.ConfActivity;
import com.jm.gzb.conf.ui.activity.WebConfDetailActivity;
import com.jm.gzb.data.LocalConfigs;
import com.jm.gzb.select.bean.SelectResult;
import com.jm.gzb.select.bean.SelectViewParameter;
import com.jm.gzb.select.presenter.SelectConfirmPresenter;
import com.jm.gzb.select.ui.adapter.ClassMeetSelectConfirmAdapter;
import com.jm.gzb.select.utils.SelectUtils;
import com.jm.gzb.skin.loader.SkinManager;
import com.jm.gzb.ui.dialog.JMDialogs;
import com.jm.gzb.ui.ios.OutLineUIAlertAction;
import com.jm.gzb.ui.view.GzbBottomView;
import com.jm.gzb.ui.view.GzbToolbar;
import com.jm.gzb.ui.view.switchbutton.GzbSwitchButton;
import com.jm.gzb.utils.DensityUtils;
import com.jm.gzb.utils.GzbDialogUtils;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.gzb.voip.utils.PhoneUtils;
import com.jm.toolkit.JMErrorCode;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.chatroom.entity.ChatRoom;
import com.jm.toolkit.manager.conference.entity.ConfMember;
import com.jm.toolkit.manager.conference.entity.ConfType;
import com.jm.toolkit.manager.conference.entity.Conference;
import com.jm.toolkit.manager.conversation.entity.IdType;
import com.jm.toolkit.manager.localcontacts.entity.LocalContact;
import com.jm.toolkit.manager.organization.entity.SimpleVCard;
import com.jm.toolkit.manager.organization.entity.VCard;
import com.jm.toolkit.manager.publicaccount.entity.PublicAccount;
import com.jm.toolkit.manager.system.entity.DynamicUIConfig;
import com.jm.toolkit.manager.usergroup.entity.UserGroup;
import com.jm.voiptoolkit.JMVoIPToolkit;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.ExplainReasonCallbackWithBeforeParam;
import com.permissionx.guolindev.callback.ForwardToSettingsCallback;
import com.permissionx.guolindev.callback.RequestCallback;
import com.permissionx.guolindev.request.ExplainScope;
import com.permissionx.guolindev.request.ForwardScope;

import io.reactivex.functions.Consumer;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import kotlin.Unit;

/**
 * Acts as the ISelectConfirmView for SelectConfirmPresenter: lookups and create requests go out
 * through the presenter, and their results come back through the overridden callbacks below, which
 * replace entries in the lists and refresh the adapters.
 */
public class MeetingConfirmActivity extends GzbBaseActivity implements ISelectConfirmView, ClassMeetSelectConfirmAdapter.OnItemClickListener {
    private static final String TAG = "MeetingConfirmActivity";
    /**
     * Result extra key and value set by showSuccessDialog, so a finished booking returns RESULT_OK
     * with this extra while an immediate conference returns the plain RESULT_OK of
     * finishWithResultOk.
     */
    public static final String ACTION = "ACTION";
    public static final String ACTION_FINISH_WITHOUT_RESULT_OK = "ACTION_FINISH_WITHOUT_RESULT_OK";
    public static final int createConf = 0;//创建会议的标记位
    public static final int appointmentConf = 1;//创建预约会议的标记位

    private View mDivider;
    private ConstraintLayout mBaseLayout;
    private RecyclerView mNolRv;
    private ClassMeetSelectConfirmAdapter mNolAdapter;
    private RecyclerView mPhoneRv;
    private ClassMeetSelectConfirmAdapter mPhoneAdapter;
    private RecyclerView mNetRv;
    private ClassMeetSelectConfirmAdapter mNetAdapter;
    /**
     * Fixed participants rebuilt by initFinalSelect: the current user first, then each
     * uncancelable jid. Lookup callbacks swap entries in place; deleteMember only removes from the
     * shared selection, so these entries stay.
     */
    private List<SelectResult> mFinalSelectResult = new ArrayList<>();
    private GzbToolbar mGzbToolbar;
    private SelectConfirmPresenter mSelectConfirmPresenter;
    /**
     * Set by isContainChatRoom to createConf or appointmentConf. onGetChatroomUserInfoSuccess
     * reads it when the last chat-room fetch returns, to decide between creating the conference
     * and only enabling the booking button.
     */
    public int mActionTag;
    private ConstraintLayout mBottomView;
    private TextView mTvConfAppointmen;
    private TextView mTvConfBegin;
    private Dialog mCreateConferenceDialog;
    private int mGetChatroomUserInfoTimes = 0;//该计时器保证所有会议组的人获取完毕后才创建会议
    private Map<String, List<ConfMember>> confMembersFromChatRoomMap = new LinkedHashMap<>();//key chatroomid value:confmember list
    boolean mSkinAble = true;
    /**
     * mSelectViewParameter comes from the launching intent and is passed on to the general picker.
     * mLocalSelectViewParameter is the deepClone result with every source switched off except
     * local contacts, used by the address-book button; it stays null when cloning throws.
     */
    SelectViewParameter mSelectViewParameter;
    SelectViewParameter mLocalSelectViewParameter;
    /**
     * Appointment time being edited. It starts at the time of construction, is overwritten by
     * setAppointConfTime and both pickers, and its millis go to checkAppointTime and
     * createAppointmentConf.
     */
    Calendar calendarAppointment = Calendar.getInstance();
    /**
     * Last time written to tvAppointConfTime. The time picker puts calendarAppointment back to it
     * when the user chooses a time already past.
     */
    private Date mShownAppointTime;
    private ConstraintLayout mClAddBtn;
    private TextView mTextAdd;
    private ConstraintLayout mClEdit;
    private EditText editAdd;
    private TextView btnEditAdd;
    private LinearLayout mLlswitch;
    /**
     * mPageSize is the tab count used to pick the right-hand tab shape. mCurrentPage is the
     * visible tab index (0, 1 or 2), set by the showXxxPage methods and read by the add buttons
     * and the text watcher to choose between number and email handling.
     */
    private int mPageSize = 3;
    private int mCurrentPage = 0;
    private List<TextView> mTvList = new ArrayList<>();
    ConstraintLayout lyAppointmenView;
    RelativeLayout llAppointConfName;
    RelativeLayout lyAppointConfTime;
    RelativeLayout lyAppointLive;
    TextView tvAppointCancel;
    ImageView imgCallBook;
    TextView tvAppointBooking;
    TextView tvAppointConfNameTitle;
    EditText tvAppointConfName;
    TextView tvAppointConfTimeTitle;
    TextView tvAppointConfTime;
    TextView tvAppointSettingTitle;
    GzbSwitchButton switchAppointLive;
    TextView tvAppointLive;
    ImageView imgAppointBack;
    Dialog appointOtherDialog;
    /**
     * Local-contact support as requested by the intent, captured before onAddSelect switches it
     * off on mSelectViewParameter, so isSupportLocalContact still sees the value the caller asked
     * for.
     */
    boolean isBaseSupportLocalContact;

    /**
     * Binds the caller to the parameter before building the intent, and starts for a result so the
     * caller learns whether a conference was created or booked.
     */
    public static void startActivity(Activity activity, SelectViewParameter selectViewParameter, int requestCode) {
        selectViewParameter.setActivity(activity);
        activity.startActivityForResult(selectViewParameter.buildIntent(activity, MeetingConfirmActivity.class), requestCode);
    }

    /**
     * Must run before initViews and initData, which read both parameters. The flags below are set
     * on the object returned by deepClone, not on mSelectViewParameter.
     */
    private void initSelectViewParameter() {
        mSelectViewParameter = SelectViewParameter.getParameter(getIntent());
        isBaseSupportLocalContact = mSelectViewParameter.isSupportLocalContact();
        try {
            mLocalSelectViewParameter = (SelectViewParameter)mSelectViewParameter.deepClone();
            mLocalSelectViewParameter.setSupportRecentContacts(false);
            mLocalSelectViewParameter.setSupportRecentContactsTyps(0);
            mLocalSelectViewParameter.setSupportDepartment(false);
            mLocalSelectViewParameter.setSupportNumber(false);
            mLocalSelectViewParameter.setSupportUserGroup(false);
            mLocalSelectViewParameter.setSupportCustomGroup(false);
            mLocalSelectViewParameter.setSupportChatroom(false);
            mLocalSelectViewParameter.setSupportTopChatroom(false);
            mLocalSelectViewParameter.setSupportLocalContact(true);
            mLocalSelectViewParameter.setSupportPublicAccount(false);
            mLocalSelectViewParameter.setSupportMultipleNodeOrg(false);
        } catch (Exception e) {
            Log.d(TAG, "deepClone() error");
        }
    }

    /**
     * The order of steps matters. The parameter is read first, then the presenter is created and
     * attached before anything asks it for data. Views and adapters must exist before initData
     * fills them, and setUpSkin runs last because it binds the views that initViews built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_confirm);
        initSelectViewParameter();
        mSelectConfirmPresenter = new SelectConfirmPresenter(this);
        mSelectConfirmPresenter.attach(this);
        mSelectConfirmPresenter.getMainCorpId();
        initViews();
        initData();
        setUpSkin();
    }

    /**
     * Rebuilds the lists from the current parameter and shared selection; mSelectViewParameter
     * itself is not re-read from the new intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initData();
    }

    /**
     * Recreates the fixed list and hands both lists to all three adapters. It then shows the total
     * in the toolbar, for example 1 self + 2 uncancelable + 3 chosen = 6. Last, it requests
     * details for every entry; the answers arrive later through the presenter callbacks, which
     * swap in the completed entries.
     */
    private void initData() {
        mFinalSelectResult = initFinalSelect();
        mNolAdapter.changeData(mFinalSelectResult, SelectUtils.getSelectResult());
        mNetAdapter.changeData(mFinalSelectResult, SelectUtils.getSelectResult());
        mPhoneAdapter.changeData(mFinalSelectResult, SelectUtils.getSelectResult());
        int size = mFinalSelectResult.size() + SelectUtils.getSelectResult().size();
        mGzbToolbar.getTextRightAction().setText("" + size);
        for (SelectResult selectResult : mFinalSelectResult) {
            perfectSelectResultByIdType(selectResult);
        }
        for (SelectResult selectResult : SelectUtils.getSelectResult()) {
            perfectSelectResultByIdType(selectResult);
        }

    }

    /**
     * Only the jid is set here. Name, accounts and avatar are filled when onGetSimpleVCardSuccess
     * answers the lookup that initData starts for this entry.
     */
    private SelectResult createMySelectResult() {
        SelectResult mySelectResult = new SelectResult();
        mySelectResult.setJid(mSelectConfirmPresenter.getMyJid());
        return mySelectResult;
    }

    /**
     * The result holds at least the current user's entry, so the toolbar count is at least 1 and
     * the self entry is always at index 0.
     */
    private List<SelectResult> initFinalSelect() {
        List<SelectResult> finalSelectResultList = new ArrayList<>();
        SelectResult mySelectResult = createMySelectResult();
        finalSelectResultList.add(mySelectResult);
        for (String finalSelectResultId : mSelectViewParameter.getSelectedUnCancelableJidList()) {
            // Callers put my own jid in this list too; it is already the first entry.
            if (TextUtils.equals(finalSelectResultId, mySelectResult.getJid())) {
                continue;
            }
            SelectResult selectResult = new SelectResult();
            selectResult.setJid(finalSelectResultId);
            finalSelectResultList.add(selectResult);
        }
        return finalSelectResultList;
    }

    /**
     * 完善selectResult中id type name,avatar
     * @param selectResult
     */
    private void perfectSelectResultByIdType(SelectResult selectResult) {
        // Other-company contacts are left as they are and get no lookup.
        if (selectResult.getContactType() == SelectResult.TYPE_OTHER_COMPANY_CONTACT ) {
            return;
        }
        // User groups are matched by contact type rather than jid type; their answer goes to
        // onUpdateUserGroupById, whose body is empty, so these entries stay as they were.
        if(selectResult.getContactType().equals(SelectResult.TYPE_USER_GROUP)) {
            mSelectConfirmPresenter.getUserGroupById(selectResult.getJid());
        }else {
            // Every other case asks the presenter for details by jid type, and the results come
            // back through the presenter's view callbacks below. Jid types without a case get no
            // lookup.
            int jidType = JMToolkit.instance().getSystemManager().getJidType(selectResult.getJid());
            switch (jidType) {
                case IdType.USER://联系人
                case IdType.VISITOR:
                    mSelectConfirmPresenter.getSimpleVCard(selectResult.getJid());
                    break;
                case IdType.CHAT_ROOM://会议组
                    mSelectConfirmPresenter.getChatRoomById(selectResult.getJid());
                    break;
                case IdType.PUBLIC_ACCOUNT://公众号
                    mSelectConfirmPresenter.getPublicAccountInfo(selectResult.getJid());
                    break;
                case IdType.LOCAL_CONTACT:
                    mSelectConfirmPresenter.getLocalContactById(selectResult.getJid());
                    break;
                case IdType.ADD_EMAIL_CONTACT:
                    // Email entries need no lookup and are completed locally. The suffix is
                    // stripped and appended once, so a jid of X@email keeps that form and gets
                    // name and email X, with an empty avatar.
                    String email = selectResult.getJid().replace("@email", "");
                    selectResult.setJid(email + "@email");
                    selectResult.setAvatar("");
                    selectResult.setName(email);
                    selectResult.setEmail(email);
                    selectResult.setContactType(SelectResult.TYPE_ADD_EMAIL);
                    break;
            }
        }
    }

    /**
     * Detaches the presenter attached in onCreate before the base class tears down.
     */
    @Override
    protected void onDestroy() {
        if (mSelectConfirmPresenter != null) {
            mSelectConfirmPresenter.detach();
        }
        super.onDestroy();
    }

    /**
     * Redraws all three lists with the data they already hold.
     */
    @Override
    public void onResume() {
        super.onResume();
        //更新状态
        if (mNolAdapter != null) {
            mNolAdapter.notifyDataSetChanged();
        }
        if (mPhoneAdapter != null) {
            mPhoneAdapter.notifyDataSetChanged();
        }
        if (mNetAdapter != null) {
            mNetAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Back clears the shared selection before finishing, so the next picker session does not start
     * with these participants. The key is consumed on ACTION_DOWN and no result is set here.
     */
    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN){
            SelectUtils.clearSelectResult();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * initViewPage relies on mClAddBtn, mClEdit, editAdd and imgCallBook from initAddView and on
     * the lists from initRecyclerView, so it must come after both. bookIngClickable needs
     * tvAppointBooking to be found before it is called.
     */
    protected void initViews() {
        initToolbar();
        initBottom();
        initRecyclerView();
        initAddView();
        initViewPage();
        mBaseLayout = (ConstraintLayout) findViewById(R.id.baseLayout);
        mDivider = findViewById(R.id.divider);
        //initAppointmenView
        lyAppointmenView = (ConstraintLayout) findViewById(R.id.lyAppointmenView);
        llAppointConfName = (RelativeLayout) findViewById(R.id.llAppointConfName);
        lyAppointConfTime = (RelativeLayout) findViewById(R.id.lyAppointConfTime);
        lyAppointLive = (RelativeLayout) findViewById(R.id.lyAppointLive);
        tvAppointCancel = (TextView) findViewById(R.id.tvAppointCancel);
        tvAppointBooking = (TextView) findViewById(R.id.tvAppointBooking);
        // Booking starts disabled. setAppointConfTime, or the last chat-room callback, enables it
        // once a future time is set.
        bookIngClickable(false);
        tvAppointConfNameTitle = (TextView) findViewById(R.id.tvAppointConfNameTitle);
        tvAppointConfName = (EditText) findViewById(R.id.tvAppointConfName);
        tvAppointConfTimeTitle = (TextView) findViewById(R.id.tvAppointConfTimeTitle);
        tvAppointConfTime = (TextView) findViewById(R.id.tvAppointConfTime);
        lyAppointConfTime = (RelativeLayout) findViewById(R.id.lyAppointConfTime);
        tvAppointSettingTitle = (TextView) findViewById(R.id.tvAppointSettingTitle);
        switchAppointLive = (GzbSwitchButton) findViewById(R.id.switchAppointLive);
        tvAppointLive = (TextView) findViewById(R.id.tvAppointLive);
        imgAppointBack = (ImageView) findViewById(R.id.imgAppointBack);
        //根据配置决定是否显示直播相关
        boolean result = JMToolkit.instance().getSystemManager().getGeneralConfig("live.conference.enabled", false);
        if (result) {
            tvAppointSettingTitle.setVisibility(View.VISIBLE);
            lyAppointLive.setVisibility(View.VISIBLE);
        }else {
            tvAppointSettingTitle.setVisibility(View.GONE);
            lyAppointLive.setVisibility(View.GONE);
        }
        // Each tap handler takes only the first click per second, so quick repeated taps cannot
        // start two cancels, time checks or picker dialogs.
        RxView.clicks(tvAppointCancel).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Unit>() {
            @Override
            public void accept(Unit unit) throws Exception {
                Log.d(TAG, "imgSwitchCamera click()");
                hideConfAppointmenView();
            }
        });
        // Booking first asks the presenter to check the chosen time. The answer arrives in one of
        // the onCheckAppointTime callbacks, which either books directly or shows the returned
        // conference for confirmation.
        RxView.clicks(tvAppointBooking).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Unit>() {
            @Override
            public void accept(Unit unit) throws Exception {
                Log.d(TAG, "imgSwitchCamera click()");
                mSelectConfirmPresenter.checkAppointTime(calendarAppointment.getTimeInMillis());
            }
        });
        // The date picker opens at today, and its choice chains into the time picker.
        RxView.clicks(lyAppointConfTime).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Unit>() {
            @Override
            public void accept(Unit unit) throws Exception {
                showDatePickerDialog(MeetingConfirmActivity.this,Calendar.getInstance());
            }
        });
    }

    /**
     * The right action is sized as a fixed 40 x 28 dp badge holding the participant count written
     * by initData, deleteMember and updateDate. Its back button clears the shared selection just
     * like the hardware back key.
     */
    private void initToolbar() {
        mGzbToolbar = (GzbToolbar) findViewById(R.id.toolbar);
        mGzbToolbar.getTextRightAction().setWidth(DensityUtils.dip2px(getContext(), 40));
        mGzbToolbar.getTextRightAction().setHeight(DensityUtils.dip2px(getContext(), 28));
        mGzbToolbar.getTextRightAction().setBackground(getResources().getDrawable(R.drawable.shape_count_bg));
        mGzbToolbar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectUtils.clearSelectResult();
                finish();
            }
        });
        mGzbToolbar.setBackgroundColor(mBackgroundColor);
    }

    /**
     * The three adapters share the presenter and the click listener and differ only in the mode
     * argument 0, 1 or 2, which matches the tab indexes. Every data change in this class is sent
     * to all three.
     */
    private void initRecyclerView() {
        initNolRecyclerView();
        initPhoneRecyclerView();
        initNetRecyclerView();
    }

    private void initNolRecyclerView() {
        mNolRv = (RecyclerView) findViewById(R.id.nolRv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mNolRv.setLayoutManager(layoutManager);
        mNolRv.setHasFixedSize(true);
        mNolRv.setItemAnimator(null);
        mNolAdapter = new ClassMeetSelectConfirmAdapter(this, mSelectConfirmPresenter, 0, mSkinAble);
        mNolAdapter.setOnItemClickListener(this);
        mNolRv.setAdapter(mNolAdapter);
    }

    private void initPhoneRecyclerView() {
        mPhoneRv = (RecyclerView) findViewById(R.id.phoneRv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mPhoneRv.setLayoutManager(layoutManager);
        mPhoneRv.setHasFixedSize(true);
        mPhoneRv.setItemAnimator(null);
        mPhoneAdapter = new ClassMeetSelectConfirmAdapter(this, mSelectConfirmPresenter, 1, mSkinAble);
        mPhoneAdapter.setOnItemClickListener(this);
        mPhoneRv.setAdapter(mPhoneAdapter);
    }

    private void initNetRecyclerView() {
        mNetRv = (RecyclerView) findViewById(R.id.netRv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mNetRv.setLayoutManager(layoutManager);
        mNetRv.setHasFixedSize(true);
        mNetRv.setItemAnimator(null);
        mNetAdapter = new ClassMeetSelectConfirmAdapter(this, mSelectConfirmPresenter, 2, mSkinAble);
        mNetAdapter.setOnItemClickListener(this);
        mNetRv.setAdapter(mNetAdapter);
    }

    private void initBottom() {
        mBottomView = findViewById(R.id.conf_control_bottom);
        mTvConfAppointmen = findViewById(R.id.conf_appointmen);
        mTvConfBegin = findViewById(R.id.conf_begin);
        mTvConfAppointmen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfAppointmenView();
            }
        });
        // An immediate start is refused while the SIP call manager reports busy. Otherwise both
        // bottom buttons are disabled before the start flow, so a second tap cannot launch another
        // create. The permission, limit, error and chat-room callbacks turn them back on.
        mTvConfBegin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (JMVoIPToolkit.instance().getSipCallManager().isBusy()) {
                    GzbToastUtils.show(MeetingConfirmActivity.this,R.string.conf_running_tips,Toast.LENGTH_LONG);
                } else {
                    mTvConfAppointmen.setClickable(false);
                    mTvConfBegin.setClickable(false);
                    onClickConfBegin();
                }
            }
        });
    }
   /**
    * Opening the panel presets the next half or full hour from getShowCalendar. setAppointConfTime
    * also starts the chat-room member fetch for the appointment path.
    */
   private void showConfAppointmenView () {
        lyAppointmenView.setVisibility(View.VISIBLE);
       setAppointConfTime(getShowCalendar().getTime());
    }

    private void hideConfAppointmenView () {
       lyAppointmenView.setVisibility(View.GONE);
    }
    /**
     * Maps an entrance code to bottom buttons. Codes 5 and 6 give a send button, 3 gives a
     * create-group button, 1 and 8 give the booking and immediate-meeting pair, and any other code
     * gives a single OK button.
     */
    private List<GzbBottomView.BottomViewItem> getBottomItems(int entranceEnum) {
        List<GzbBottomView.BottomViewItem> viewItems = new ArrayList<>();
        switch (entranceEnum) {
            case 5:
            case 6:
                viewItems.add(new GzbBottomView.BottomViewItem(R.id.send_out, R.string.send, R.color.color_selectionicon));
                break;
            case 3:
                viewItems.add(new GzbBottomView.BottomViewItem(R.id.create_group, R.string.start_group_chat_create_group, R.color.color_selectionicon));
                break;
            case 1:
            case 8:
                viewItems.add(new GzbBottomView.BottomViewItem(R.id.conf_appointmen, R.string.video_conference_booking, R.color.color_maintext));
                viewItems.add(new GzbBottomView.BottomViewItem(R.id.conf_begin, R.string.video_conference_immediate_meeting, R.color.color_selectionicon));
                break;
            default:
                viewItems.add(new GzbBottomView.BottomViewItem(R.id.define, R.string.ok, R.color.color_selectionicon));
                break;
        }

        return viewItems;
    }


    @Override
    public void onItemClick(RecyclerView parent, View view, int position, SelectResult selectResult) {
        //do nothing
    }
    /**
     * 手机系统中点击添加多人+号入口时进入添加成员列表
     */
    private void onAddSelect() {
        // Entries whose jid is in the uncancelable list are left out, and the rest go to the
        // picker as the cancelable selection.
        ArrayList<String> cancelableJidList = new ArrayList<>();
        for (SelectResult result : SelectUtils.getSelectResult()) {
            if (mSelectViewParameter.getSelectedUnCancelableJidList().contains(result.getJid())) {
                continue;
            }
            cancelableJidList.add(result.getJid());
        }
        mSelectViewParameter.setSelectedCancelableJidList(cancelableJidList);
        mSelectViewParameter.setActivity(MeetingConfirmActivity.this);
        // This switches local contacts off on mSelectViewParameter, and nothing here turns it back
        // on. isSupportLocalContact reads isBaseSupportLocalContact instead, so the number tab's
        // address-book icon is unaffected.
        mSelectViewParameter.setSupportLocalContact(false);
        // A RESULT_OK answer from the picker lands in onActivityResult, which reloads both lists.
        TabSelectActivity.startActivity(MeetingConfirmActivity.this, mSelectViewParameter, 10086);
    }

    /**
     * 手机系统中点击通讯录
     */
    private void onAddLocal() {
        ArrayList<String> cancelableJidList = new ArrayList<>();
        for (SelectResult result : SelectUtils.getSelectResult()) {
            if (mLocalSelectViewParameter.getSelectedUnCancelableJidList().contains(result.getJid())) {
                continue;
            }
            cancelableJidList.add(result.getJid());
        }
        // Same split as onAddSelect, but against the local-only clone, so the picker is opened
        // with only local contacts enabled.
        mLocalSelectViewParameter.setSelectedCancelableJidList(cancelableJidList);
        mLocalSelectViewParameter.setActivity(MeetingConfirmActivity.this);
        TabSelectActivity.startActivity(MeetingConfirmActivity.this, mLocalSelectViewParameter, 10086);
    }

    /**
     * 马上开会
     */
    private void onClickConfBegin() {
        // Without microphone permission the request is launched and the buttons are re-enabled; a
        // later grant runs the same path through audioGranted. With permission, the progress
        // dialog shows and the conference is created at once, or, when chat rooms are selected,
        // after the last member fetch returns in onGetChatroomUserInfoSuccess.
        if (!isPermissionGranted(Manifest.permission.RECORD_AUDIO)) {
            showRecordAudioPermissRequest();
            mTvConfAppointmen.setClickable(true);
            mTvConfBegin.setClickable(true);
        } else {
            showLoadDataDialog();
            if (!isContainChatRoom(createConf)) {
                createConference();
            }
        }
    }

    /**
     * 加载数据
     */
    private void showLoadDataDialog() {
        // Posted to the main thread. Any dialog still showing is dismissed first, so the field
        // refers to the newly shown dialog and no older one is left on screen.
        runOnWeakMainThread(new Runnable() {
            @Override
            public void run() {
                if (mCreateConferenceDialog != null && mCreateConferenceDialog.isShowing()) {
                    mCreateConferenceDialog.dismiss();
                }
                mCreateConferenceDialog = GzbDialogUtils.createProgressDialog(MeetingConfirmActivity.this, getString(R.string.menu_convene_conf));
                if (mCreateConferenceDialog != null) {
                    mCreateConferenceDialog.show();
                }
            }
        });
    }

    private void dissmissLoadDataDialog() {
        if (mCreateConferenceDialog != null && mCreateConferenceDialog.isShowing()) {
            mCreateConferenceDialog.dismiss();
        }
    }

    /**
     * The limit goes into the string resource as text; for example, a minimum of 2 fills the
     * str_pick_less_limit text with 2.
     */
    private void showLimitMinToast() {
        GzbToastUtils.show(this, String.format(getResources().getString(R.string.str_pick_less_limit),
                String.valueOf(mSelectViewParameter.getLimitMin())), Toast.LENGTH_SHORT);
    }

    private void showLimitMaxToast() {
        GzbToastUtils.show(this, String.format(getResources().getString(R.string.str_pick_over_limit),
                String.valueOf(mSelectViewParameter.getLimitMax())), Toast.LENGTH_SHORT);
    }

    /**
     * The generic error covers empty member lists and failed checks. The data-integrity error
     * covers a null member list.
     */
    private void showSystemError() {
        GzbToastUtils.show(MeetingConfirmActivity.this, R.string.replenish_unknown_mistake, Toast.LENGTH_SHORT);
    }
    private void showDataIntegrityError() {
        GzbToastUtils.show(MeetingConfirmActivity.this, R.string.data_integrity_error, Toast.LENGTH_SHORT);
    }

    /**
     * 最小参会人数限制检查
     */
    private boolean isLessLimitMin(List<ConfMember> confMembers) {
        // Counts the de-duplicated members from buildConfMemberList. Both checks are strict, so
        // exactly the minimum or maximum passes: with a minimum of 2 and a maximum of 10, 1 member
        // fails, 2 and 10 pass, and 11 fails.
        return confMembers.size() < mSelectViewParameter.getLimitMin();
    }

    /**
     * 最大参会人数限制检查
     */
    private boolean isGreaterLimitMax(List<ConfMember> confMembers) {
        return confMembers.size() > mSelectViewParameter.getLimitMax();
    }

    /**
     * Dynamic loading of topics
     */
    public void setUpSkin() {
        // Binds each listed view attribute to a skin resource through dynamicAddView. The edit
        // field and the address-book icon are instead set once here from the current skin name,
        // and setEditAddBg repeats that choice as the text changes.
        dynamicAddView(mBaseLayout, "background", R.color.color_main_bg);
        dynamicAddView(mNolRv, "background", R.color.color_main_bg);
        dynamicAddView(mPhoneRv, "background", R.color.color_main_bg);
        dynamicAddView(mNetRv, "background", R.color.color_main_bg);
        dynamicAddView(mLlswitch, "background", R.color.color_main_bg);
        dynamicAddView(mClAddBtn, "background", R.color.color_main_bg);
        dynamicAddView(mTextAdd, "textColor", R.color.color_subtext);
        dynamicAddView(mBottomView, "background", R.color.color_main_bg);
        dynamicAddView(mGzbToolbar.getTextLeftAction(), "textColor", R.color.color_maintext);
        dynamicAddView(mGzbToolbar.getImgBack(), "svgTint", R.drawable.vector_drawable_icon_back, R.color.color_maintext);
        dynamicAddView(mGzbToolbar.getTextRightAction(), "textColor", R.color.color_selectiontext);
        dynamicAddView(mTvConfAppointmen, "textColor", R.color.color_selectiontext);
        dynamicAddView(mTvConfBegin, "textColor", R.color.color_selectiontext);
        dynamicAddView(mGzbToolbar.getTextRightAction(), "background", R.drawable.shape_count_bg);
        dynamicAddView(mDivider, "background", R.color.color_overlying);

        dynamicAddView(imgAppointBack, "svgTint", R.drawable.vector_drawable_icon_shouqi, R.color.color_subtext);
        llAppointConfName = (RelativeLayout) findViewById(R.id.llAppointConfName);
        lyAppointConfTime = (RelativeLayout) findViewById(R.id.lyAppointConfTime);
        lyAppointLive = (RelativeLayout) findViewById(R.id.lyAppointLive);
        dynamicAddView(tvAppointCancel, "textColor", R.color.color_selectiontext);
        dynamicAddView(tvAppointBooking, "textColor", R.color.color_selectiontext);
        dynamicAddView(llAppointConfName, "background", R.drawable.skin_selector_setting_bg);
        dynamicAddView(lyAppointConfTime, "background", R.drawable.skin_selector_setting_bg);
        dynamicAddView(lyAppointLive, "background", R.drawable.skin_selector_setting_bg);
        dynamicAddView(tvAppointConfNameTitle, "textColor", R.color.color_subtext);
        dynamicAddView(tvAppointConfTimeTitle, "textColor", R.color.color_subtext);
        dynamicAddView(tvAppointSettingTitle, "textColor", R.color.color_subtext);
        dynamicAddView(tvAppointConfName, "textColor", R.color.color_maintext);
        dynamicAddView(tvAppointConfTime, "textColor", R.color.color_maintext);
        dynamicAddView(tvAppointLive, "textColor", R.color.color_maintext);
        dynamicAddView(lyAppointmenView, "background", R.color.color_list_normalcy);
        dynamicAddView(editAdd, "textColor", R.color.color_maintext);
        if (LocalConfigs.getSkin(MeetingConfirmActivity.this).equals("dark")) {
            editAdd.setBackgroundResource(R.drawable.shape_edit_add_out_line_edit_cen);
            imgCallBook.setImageResource(R.drawable.search_address);
        } else {
            editAdd.setBackgroundResource(R.drawable.shape_edit_add_out_line_edit_cen_light);
            imgCallBook.setImageResource(R.drawable.search_address_whith);
        }
    }

    /**
     * Reached from the permission request and repeats the granted branch of onClickConfBegin.
     */
    @Override
    public void audioGranted() {
        showLoadDataDialog();
        if (!isContainChatRoom(createConf)) {
            createConference();
        }
    }

    /**
     * Only shows a toast. The bottom buttons were already re-enabled when the request was
     * launched.
     */
    @Override
    public void audioDenied() {
        GzbToastUtils.show(this, R.string.permission_microphone_dialog_content, Toast.LENGTH_SHORT);
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Answer to getSimpleVCardByNumber from the number dialog. Only the number tab's adapter is
     * updated, and a null card leaves the outline entry as it was built.
     */
    @Override
    public void onGetVCardByNumberSuccess(String phoneNumber, VCard result) {
        if (result == null) {
            return;
        }
        mPhoneAdapter.updateSelectResultByNumber(phoneNumber, result);
    }

    @Override
    public void onGetSimpleVCardSuccess(SimpleVCard result) {
        if (result == null) {
            return;
        }
        // The current user's card also supplies the default conference name. It is shown in the
        // toolbar and preset in the appointment name field.
        if (result.getJid().equals(mSelectConfirmPresenter.getMyJid())) {
            if (result != null && !TextUtils.isEmpty(result.getName())) {
                mGzbToolbar.getTextLeftAction().setText(getString(R.string.conference_name, result.getName()));
                tvAppointConfName.setText(getString(R.string.conference_name, result.getName()));
            }
        }
        // The presenter's main corp id goes into the conversion, and stays empty when no presenter
        // exists.
        String tid = "";
        if (mSelectConfirmPresenter != null) {
            tid = mSelectConfirmPresenter.mMainCorpId;
        }
        SelectResult newSelectResult = SelectResult.SimpleVCard2SelectResult(result, tid);
        // Replacing the entry in both lists and all adapters keeps the card's sip account and
        // mobile available to selectResult2ConfMember, which drops users that lack both.
        replaceFinalSelectSelectResult(newSelectResult);
        replaceSelectUtile(newSelectResult);
        mNolAdapter.updateSelectResult(newSelectResult);
        mPhoneAdapter.updateSelectResult(newSelectResult);
        mNetAdapter.updateSelectResult(newSelectResult);
    }

    /**
     * Swaps the first entry with the same jid for the new one at the same index; a match at index
     * 2 of [me, a, b] gives [me, a, new]. Without a match the list is unchanged, so answers for
     * jids not listed are ignored here.
     */
    private void replaceFinalSelectSelectResult(SelectResult replaceSelectResult) {
        int replaceIndex = -1;
        SelectResult removeSelectResult = null;
        for (int i = 0; i < mFinalSelectResult.size(); i++) {
            SelectResult selectResult = mFinalSelectResult.get(i);
            if (replaceSelectResult.getJid().equals(selectResult.getJid())) {
                replaceIndex = i;
                removeSelectResult = selectResult;
                break;
            }
        }
        if (replaceIndex != -1) {
            mFinalSelectResult.remove(removeSelectResult);
            mFinalSelectResult.add(replaceIndex, replaceSelectResult);
        }
    }

    /**
     * Same position-keeping swap, done on the shared SelectUtils list, which is read afresh on
     * each access.
     */
    private void replaceSelectUtile(SelectResult replaceSelectResult) {
        int replaceIndex = -1;
        SelectResult removeSelectResult = null;
        for (int i = 0; i < SelectUtils.getSelectResult().size(); i++) {
            SelectResult selectResult = SelectUtils.getSelectResult().get(i);
            if (replaceSelectResult.getJid().equals(selectResult.getJid())) {
                replaceIndex = i;
                removeSelectResult = selectResult;
                break;
            }
        }
        if (replaceIndex != -1) {
            SelectUtils.getSelectResult().remove(removeSelectResult);
            SelectUtils.getSelectResult().add(replaceIndex, replaceSelectResult);
        }
    }

    @Override
    public void onGetSimpleVCardError() {

    }

    /**
     * This and the two callbacks after it convert their entity and run the same
     * replace-and-refresh sequence as onGetSimpleVCardSuccess, with null checks on the adapters.
     */
    @Override
    public void onUpdateLocalContactByIdSuccess(LocalContact result) {
        SelectResult selectResult = SelectResult.LocalContact2SelectResult(result);
        Log.e(TAG, "onUpdateLocalContactByIdSuccess newSelectResult:" + selectResult.toString());
        if (selectResult != null) {
            replaceFinalSelectSelectResult(selectResult);
            replaceSelectUtile(selectResult);
            if (mNolAdapter != null) {
                mNolAdapter.updateSelectResult(selectResult);
            }
            if (mPhoneAdapter != null) {
                mPhoneAdapter.updateSelectResult(selectResult);
            }
            if (mNetAdapter != null) {
                mNetAdapter.updateSelectResult(selectResult);
            }
        }
    }

    @Override
    public void onUpdateChatRoomByIdSuccess(ChatRoom result) {
        SelectResult selectResult = SelectResult.ChatRoom2SelectResult(result);
        Log.e(TAG, "onUpdateChatRoomByIdSuccess newSelectResult:" + selectResult.toString());
        if (selectResult != null) {
            replaceFinalSelectSelectResult(selectResult);
            replaceSelectUtile(selectResult);
            if (mNolAdapter != null) {
                mNolAdapter.updateSelectResult(selectResult);
            }
            if (mPhoneAdapter != null) {
                mPhoneAdapter.updateSelectResult(selectResult);
            }
            if (mNetAdapter != null) {
                mNetAdapter.updateSelectResult(selectResult);
            }
        }
    }

    @Override
    public void onUpdatePublicAccountEventSuccess(PublicAccount result) {
        SelectResult selectResult = SelectResult.PublicAccount2SelectResult(result);
        Log.e(TAG, "onUpdatePublicAccountEventSuccess newSelectResult:" + selectResult.toString());
        if (selectResult != null) {
            replaceFinalSelectSelectResult(selectResult);
            replaceSelectUtile(selectResult);
            if (mNolAdapter != null) {
                mNolAdapter.updateSelectResult(selectResult);
            }
            if (mPhoneAdapter != null) {
                mPhoneAdapter.updateSelectResult(selectResult);
            }
            if (mNetAdapter != null) {
                mNetAdapter.updateSelectResult(selectResult);
            }
        }
    }

    /**
     * Turns both buttons back on so the user can retry, then shows the chosen text and closes the
     * progress dialog, all on the main thread.
     */
    @Override
    public void onCreateConferenceError(JMResult result) {
        Log.d(TAG, "onCreateConferenceError():" + result.toString());
        runOnWeakMainThread(new Runnable() {
            @Override
            public void run() {
                mTvConfAppointmen.setClickable(true);
                mTvConfBegin.setClickable(true);
                String errorText;
                // A message carried in the result wins. Only when it is empty is a local text
                // chosen: the generic failure text, replaced by the resource-limited text when the
                // code value is 11, and by the network text when the code is NETWORK_ERR.
                if (TextUtils.isEmpty(result.getMessage())) {
                    errorText = getString(R.string.video_conference_create_meeting_failed);
                    if (result.getCode().getValue() == 11) {
                        errorText = getString(R.string.conf_resource_limited);
                    }
                    if (result.getCode() == JMErrorCode.NETWORK_ERR) {
                        errorText = getString(R.string.qx_tipsfornetworkisbadandtryagainlater);
                    }
                } else {
                    errorText = result.getMessage();
                }

                GzbToastUtils.show(MeetingConfirmActivity.this, errorText, Toast.LENGTH_LONG);
                if (mCreateConferenceDialog != null) {
                    mCreateConferenceDialog.dismiss();
                }
            }
        });
    }

    /**
     * Clears the shared selection, returns RESULT_OK to the caller and opens the conference
     * control screen by serial number. The second clear runs after the new screen has been
     * requested.
     */
    @Override
    public void onCreateConferenceSuccess(final Conference conference) {
        runOnWeakMainThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "onCreateConferenceSuccess()");
                if (mCreateConferenceDialog != null) {
                    mCreateConferenceDialog.dismiss();
                }
                SelectUtils.clearSelectResult();
                finishWithResultOk();
                ConfActivity.startConfControlActivity(MeetingConfirmActivity.this, conference.getSerialNumber());
                SelectUtils.clearSelectResult();
            }
        });
    }

    /**
     * On booking failure the progress dialog closes and a server-failure toast shows. The booking
     * button is left as it was.
     */
    @Override
    public void onCreateAppointmentConfError() {
        runOnWeakMainThread(new Runnable() {
            @Override
            public void run() {
                if (mCreateConferenceDialog != null && mCreateConferenceDialog.isShowing()) {
                    mCreateConferenceDialog.dismiss();
                }
                GzbToastUtils.show(MeetingConfirmActivity.this, R.string.qx_operationfailedforserver, Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * On success the progress dialog closes, and showSuccessDialog waits for the user before
     * leaving the screen.
     */
    @Override
    public void onCreateAppointmentConfSuccess(final Conference result) {
        runOnWeakMainThread(new Runnable() {
            @Override
            public void run() {
                if (mCreateConferenceDialog != null && mCreateConferenceDialog.isShowing()) {
                    mCreateConferenceDialog.dismiss();
                }
                showSuccessDialog(result);
            }
        });
    }

    @Override
    public void onUpdateUserGroupById(UserGroup result) {

    }

    /**
     * 获取所有会议组群成员回调
     */
    @Override
    public synchronized void onGetChatroomUserInfoSuccess(String chatRoomId, List<SimpleVCard> result) {
        // Counts down the fetches started in isContainChatRoom. With two chat rooms the counter
        // goes from 2 to 1 after the first answer, which only stores members, and from 1 to 0
        // after the second, which continues the pending action. Being synchronized, like
        // createConference, lets answers be handled one at a time.
        mGetChatroomUserInfoTimes--;
        List<ConfMember> confMemberList = new ArrayList<>();
        for (SimpleVCard vCard : result) {
            // Members whose jid is uncancelable are skipped because mFinalSelectResult already
            // holds them. Each remaining member calls its sip account when present and its mobile
            // otherwise.
            if (mSelectViewParameter.getSelectedUnCancelableJidList().contains(vCard.getJid())) {
                continue;
            }
            ConfMember confMember = new ConfMember();
            confMember.setName(vCard.getName());
            confMember.setSipAccount(vCard.getSipAccount());
            if (!TextUtils.isEmpty(vCard.getSipAccount())) {
                confMember.setCallNumber(vCard.getSipAccount());
            } else {
                confMember.setCallNumber(vCard.getMobile());
            }
            confMemberList.add(confMember);
        }
        // Keyed by room id, so a repeat fetch for the same room replaces that room's members.
        confMembersFromChatRoomMap.put(chatRoomId, confMemberList);
        if (mGetChatroomUserInfoTimes == 0) {
            if (mActionTag == createConf) {
                createConference();
            } else {
                // For an appointment, booking is enabled only while the chosen time is still in
                // the future.
                if (calendarAppointment.getTimeInMillis() < System.currentTimeMillis()) {
                    bookIngClickable(false);
                } else {
                    bookIngClickable(true);
                }
            }
        }
        // Both bottom buttons come back on every answer, including the ones before the last.
        mTvConfAppointmen.setClickable(true);
        mTvConfBegin.setClickable(true);
    }

    /**
     * Shows the generic error, closes the progress dialog and re-enables the buttons. The counter
     * is left as it is, and the next isContainChatRoom call resets it to zero.
     */
    @Override
    public void onGetChatroomUserInfoError() {
        Log.e(TAG, "onGetChatroomUserInfoError");
        showSystemError();
        dissmissLoadDataDialog();
        mTvConfAppointmen.setClickable(true);
        mTvConfBegin.setClickable(true);
    }

    /**
     * There are two overloads. The no-argument answer books straight away, while the one with a
     * Conference passes it to showAppointOtherDialog for the user to confirm or pick another time.
     */
    @Override
    public void onCheckAppointTimeSuccess() {
        Log.d(TAG, "onCheckAppointTimeSuccess()");
        appointmentConf();
    }

    /**
     * A failed time check closes any progress dialog and shows the generic error. The booking
     * button is not disabled, so the user can try again.
     */
    @Override
    public void onCheckAppointTimeError() {
        Log.e(TAG, "onCheckAppointTimeError()");
        dissmissLoadDataDialog();
        showSystemError();
    }

    @Override
    public void onCheckAppointTimeSuccess(Conference conference) {
        Log.d(TAG, "onCheckAppointTimeSuccess(Conference conference)");
        showAppointOtherDialog(conference);
    }

    /**
     * Any RESULT_OK, whatever the request code, reloads the lists from the shared selection that
     * the picker filled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {//联系人选择成功返回
            initData();
        }
    }

    /**
     * 显示日期选择器
     *
     * @param activity
     * @param calendar
     */
    public void showDatePickerDialog(Activity activity, Calendar calendar) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // A fresh Calendar keeps the current hour and minute until the time picker
                // overwrites them. Seconds and millis are zeroed so the later check against now
                // works on whole minutes.
                calendarAppointment = Calendar.getInstance();
                calendarAppointment.set(Calendar.YEAR, year);
                calendarAppointment.set(Calendar.MONTH, monthOfYear);
                calendarAppointment.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                calendarAppointment.set(Calendar.SECOND,0);
                calendarAppointment.set(Calendar.MILLISECOND,0);
                showTimePickerDialog(activity);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        DatePicker datePicker = datePickerDialog.getDatePicker();
        // The minimum is one second before now, so today stays selectable while earlier days are
        // blocked.
        datePicker.setMinDate(new Date().getTime() - 1000);//setMinDate为限制从哪天开始
        datePickerDialog.show();
    }

    /**
     * Rounds now up to the next half or full hour with zero seconds: 14:10 gives 14:30, and 14:45
     * gives 15:00. At 23:45 the hour becomes 24, which the lenient Calendar carries into 00:00 of
     * the next day.
     */
    private Calendar getShowCalendar () {
        Calendar calendar = Calendar.getInstance();
        if (calendar.get(Calendar.MINUTE) < 30) {
            calendar.set(Calendar.MINUTE, 30);
        } else {
            calendar.set(Calendar.MINUTE, 0);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            calendar.set(Calendar.HOUR_OF_DAY, hour + 1);
        }
        calendar.set(Calendar.SECOND,0);
        calendar.set(Calendar.MILLISECOND,0);
        return calendar;
    }

    /**
     * 显示时间选择器
     *
     * @param activity
     */
    public void showTimePickerDialog(Activity activity) {
        //取下一个整点或半点
        Calendar calendar = getShowCalendar();
        // The picker opens at the rounded time in 24-hour mode. It writes into
        // calendarAppointment, whose date came from the date picker or from setAppointConfTime.
        TimePickerDialog timePickerDialog = new TimePickerDialog(activity, R.style.CustomDatePickerDialog, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                calendarAppointment.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendarAppointment.set(Calendar.MINUTE, minute);
                calendarAppointment.set(Calendar.SECOND,0);
                calendarAppointment.set(Calendar.MILLISECOND,0);
                // A past time is rejected with a toast, and the calendar goes back to the time
                // last shown, so the text and the value to be booked stay in step. A valid time
                // goes through setAppointConfTime, which also refreshes the booking button.
                if (calendarAppointment.getTimeInMillis() < System.currentTimeMillis()) {
                    GzbToastUtils.show(MeetingConfirmActivity.this,getString(R.string.conf_appoint_time_limit_tip),Toast.LENGTH_LONG);
                    calendarAppointment.setTime(mShownAppointTime);
                }else{
                    setAppointConfTime(calendarAppointment.getTime());
                }
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        // The title is wrapped in an HTML font-colour span and parsed into a Spanned, so the
        // dialog shows it in that colour.
        Spanned spanned = Html.fromHtml("<font color='#008577' '>" + getResources().getString(R.string.booking_setup_time) + "</font>");
        timePickerDialog.setTitle(spanned);
        timePickerDialog.show();
    }

    /**
     * ***预约会议设置界面按钮***
     */
    private void appointmentConf() {
        // Reached after the time check. The checks mirror createConference: a null list gives the
        // data error, then the minimum and maximum limits each close the progress dialog, show
        // their toast and re-enable the buttons.
        List<ConfMember> confMembers = buildConfMemberList();
        if (confMembers == null){
            dissmissLoadDataDialog();
            showDataIntegrityError();
            return;
        }
        // An empty list, which happens when no entry converts, shows the generic error instead of
        // booking.
        if (confMembers.size() > 0) {
            if (isLessLimitMin(confMembers)) {
                dissmissLoadDataDialog();
                showLimitMinToast();
                mTvConfAppointmen.setClickable(true);
                mTvConfBegin.setClickable(true);
                return;
            }
            if (isGreaterLimitMax(confMembers)) {
                dissmissLoadDataDialog();
                showLimitMaxToast();
                mTvConfAppointmen.setClickable(true);
                mTvConfBegin.setClickable(true);
                return;
            }
            // The booking progress dialog takes over the field. Its key listener consumes BACK, so
            // the user cannot close it that way; the booking callbacks dismiss it.
            mCreateConferenceDialog = JMDialogs.showProgressDialog(
                    this,
                    getString(R.string.video_conference_booking),
                    getString(R.string.sending_request));
            mCreateConferenceDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
            calendarAppointment.set(Calendar.SECOND,0);
            calendarAppointment.set(Calendar.MILLISECOND,0);
            // Booking is sent only when the first member has a name. The typed conference name is
            // used when present, otherwise the default name built from that first member, and the
            // live switch state goes along with it.
            if (confMembers != null && confMembers.get(0) != null && !TextUtils.isEmpty(confMembers.get(0).getName())) {
                String confName = tvAppointConfName.getText().toString();
                if (TextUtils.isEmpty(confName)) {
                    confName = getString(R.string.conference_name, confMembers.get(0).getName());
                }
                mSelectConfirmPresenter.createAppointmentConf(confName, calendarAppointment.getTime(), confMembers, switchAppointLive.isChecked());
            }
        } else {
            dissmissLoadDataDialog();
            showSystemError();
        }
    }

    /**
     * 马上会议创建
     */
    private synchronized void createConference() {
        // Synchronized because it can run from the click path or from the last chat-room callback.
        // The name is the conference_name text filled with the first member's name. Because
        // mFinalSelectResult is read first, that member is the current user whenever their entry
        // converted.
        List<ConfMember> confMembers = buildConfMemberList();
        if (confMembers == null){
            showDataIntegrityError();
            return;
        }
        if (confMembers.size() > 0) {
            if (isLessLimitMin(confMembers)) {
                dissmissLoadDataDialog();
                showLimitMinToast();
                mTvConfAppointmen.setClickable(true);
                mTvConfBegin.setClickable(true);
                return;
            }
            if (isGreaterLimitMax(confMembers)) {
                dissmissLoadDataDialog();
                showLimitMaxToast();
                mTvConfAppointmen.setClickable(true);
                mTvConfBegin.setClickable(true);
                return;
            }
            if (confMembers != null && confMembers.get(0) != null) {
                mSelectConfirmPresenter.createConference(getString(R.string.conference_name, confMembers.get(0).getName()), confMembers);
            }
        } else {
            dissmissLoadDataDialog();
            showSystemError();
        }
    }

    /**
     * group chat room
     * 是否包含群聊
     * call the sdk get chat room all members
     * @return
     */
    private boolean isContainChatRoom(int clickTag) {
        // Resets the counter and starts one member fetch per selected chat room. The return value
        // tells the caller whether to act now (false) or wait for onGetChatroomUserInfoSuccess
        // (true). Only the shared selection is scanned, not mFinalSelectResult.
        mActionTag = clickTag;
        mGetChatroomUserInfoTimes = 0;
        List<String> chatRoomIdList = new ArrayList<>();
        for (SelectResult selectResult : SelectUtils.getSelectResult()) {
            int jidType = JMToolkit.instance().getSystemManager().getJidType(selectResult.getJid());
            switch (jidType) {
                case IdType.CHAT_ROOM:
                    chatRoomIdList.add(selectResult.getJid());
                    mSelectConfirmPresenter.getChatroomUserInfo(selectResult.getJid());
                    mGetChatroomUserInfoTimes++;
                    break;
            }
        }

        return chatRoomIdList.size() > 0;
    }

    /**
     * 创建会议数据结构
     * buildConfMemberList
     * 参会人包含自己，其他人,多人，多部门
     */
    private List<ConfMember> buildConfMemberList() {
        // Members are added in a fixed order: fixed entries, then chosen entries, then members of
        // chat rooms that are still selected. Entries that convert to null are skipped, and
        // chat-room members equal to an already listed member are not added again.
        List<ConfMember> participators = new ArrayList<>();
        for (SelectResult selectResult : mFinalSelectResult) {
            ConfMember confMember = selectResult2ConfMember(selectResult);
            if (confMember != null) {
                participators.add(confMember);
            }
        }
        for (SelectResult selectResult : SelectUtils.getSelectResult()) {
            ConfMember confMember = selectResult2ConfMember(selectResult);
            if (confMember != null) {
                participators.add(confMember);
            }
        }
        List<ConfMember> confMembersFromChatRoom = new ArrayList<>();
        for (Map.Entry<String, List<ConfMember>> entry : confMembersFromChatRoomMap.entrySet()) {
            // Rooms removed from the selection whose members are still cached are skipped here.
            if (!SelectUtils.isSelected(entry.getKey())) {
                continue;
            }
            confMembersFromChatRoom.addAll(entry.getValue());
        }
        for (ConfMember confMemberFromChatRoom : confMembersFromChatRoom) {
            if (participators.contains(confMemberFromChatRoom)) {
                continue;
            }
            participators.add(confMemberFromChatRoom);
        }
        // A final pass removes duplicates among the fixed and chosen entries as well.
        return confMemberDistinct(participators);
    }

    /**
     * 转换为会议参会人员
     *
     * @param selectResult
     * @return
     */
    private ConfMember selectResult2ConfMember(SelectResult selectResult) {
        // Returns null for an empty jid, for chat rooms (whose members come in through the member
        // map), and for public accounts and user groups, which add no member.
        if (TextUtils.isEmpty(selectResult.getJid())) return null;
        String id = selectResult.getJid();
        ConfMember confMember = new ConfMember();
        switch (JMToolkit.instance().getSystemManager().getJidType(selectResult.getJid())) {
            case IdType.USER:
            case IdType.VISITOR:
                // A user or visitor with neither sip account nor mobile is dropped from this build
                // and a card lookup is started. When the lookup answers, onGetSimpleVCardSuccess
                // swaps in the completed entry, so a later build can include it.
                if (TextUtils.isEmpty(selectResult.getSipAccount()) && TextUtils.isEmpty(selectResult.getMobile())) {
                    Log.e(TAG, "buildConfMemberList SipAccount & Mobile is null");
                    mSelectConfirmPresenter.getSimpleVCard(selectResult.getJid());
                    return null;
                }
                if (!TextUtils.isEmpty(selectResult.getSipAccount()) || !TextUtils.isEmpty(selectResult.getMobile())) {
                    // The sip account is preferred as the call number; otherwise the mobile is
                    // called and the sip account is copied as it stands.
                    if (!TextUtils.isEmpty(selectResult.getSipAccount())) {
                        confMember.setSipAccount(selectResult.getSipAccount());
                        confMember.setCallNumber(selectResult.getSipAccount());
                    } else {
                        confMember.setSipAccount(selectResult.getSipAccount());
                        confMember.setCallNumber(selectResult.getMobile());
                    }
                    confMember.setName(selectResult.getName());
                } else {
                    return null;
                }
                break;
            case IdType.CHAT_ROOM:
                return null;
            case IdType.PUBLIC_ACCOUNT:
                return null;
            case IdType.LOCAL_CONTACT:
                // A local-contact jid carries the number before its suffix, so 555@localcontact
                // gives call number 555.
                String phoneNumber = id.replace("@localcontact", "");
                confMember.setCallNumber(phoneNumber);
                break;
            case IdType.USER_GROUP:
                return null;
            case IdType.ADD_EMAIL_CONTACT:
                confMember.setEmail(selectResult.getEmail());
                break;
            case IdType.USER_OUT_LINE_CONTACT:
                Log.d(TAG, "selectJid:" + id);
                // The jid x@useroutline555 splits into [x, 555] and calls 555. With nothing after
                // the marker, no call number is set and only an error is logged.
                String[] allOutLineSth = id.split("@useroutline");
                if (allOutLineSth.length >= 2) {
                    String callNumber = allOutLineSth[1];
                    confMember.setCallNumber(callNumber);
                } else {
                    Log.e(TAG,"all.length < 2");
                }
                break;
            case IdType.USER_MOBILE_CONTACT:
                Log.d(TAG, "selectJid:" + id);
                // Same split for user-mobile jids: x@usermobile555 calls 555.
                String[] allmobile = id.split("@usermobile");
                String s = allmobile[0];
                if (allmobile.length >= 2) {
                    String callNumber = allmobile[1];
                    confMember.setCallNumber(callNumber);
                } else {
                    Log.e(TAG,"all.length < 2");
                }
                break;
            // Unknown types still return a ConfMember with no fields set.
            default:
                break;
        }
        return confMember;
    }

    //去重
    private List<ConfMember> confMemberDistinct(List<ConfMember> confMembers) {
        // Both branches keep the first occurrence in the original order and depend on ConfMember's
        // equals and hashCode. API 24 and later use a stream with distinct; earlier versions pass
        // the list through a LinkedHashSet.
        List<ConfMember> distinctList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            distinctList = confMembers.stream().distinct().collect(Collectors.toList());
        } else {
            distinctList = new ArrayList<>(new LinkedHashSet(confMembers));
        }
        return distinctList;
    }

    /**
     * Removing a chat room also drops its cached members. Only shared-selection entries are
     * removed; the fixed list is untouched. All adapters and the toolbar count then refresh, as in
     * updateDate.
     */
    @Override
    public void deleteMember(SelectResult delSelectResult) {
        if (JMToolkit.instance().getSystemManager().getJidType(delSelectResult.getJid()) == IdType.CHAT_ROOM) {
            confMembersFromChatRoomMap.remove(delSelectResult.getJid());
        }
        if (SelectUtils.getSelectResult().contains(delSelectResult)) {
            SelectUtils.getSelectResult().remove(delSelectResult);
        }
        mNolAdapter.changeData(mFinalSelectResult, SelectUtils.getSelectResult());
        mPhoneAdapter.changeData(mFinalSelectResult, SelectUtils.getSelectResult());
        mNetAdapter.changeData(mFinalSelectResult, SelectUtils.getSelectResult());
        int size = mFinalSelectResult.size() + SelectUtils.getSelectResult().size();
        mGzbToolbar.getTextRightAction().setText("" + size);
    }

    /**
     * 输入框的点击事件
     */
    @Deprecated
    public void onAddOutLine() {
        OutLineUIAlertAction.Builder builder = new OutLineUIAlertAction.Builder(this, 2);
        builder.setTitle(R.string.select_tip_ente_number);
        final EditText editView = builder.getEditText();
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A repeat closes the dialog with a toast. Other non-email input is added as an
                // outline entry, and a card lookup by number follows, answered in
                // onGetVCardByNumberSuccess.
                String phoneNumber = builder.getEditText().getText().toString();
                if (isRepeatNumber(phoneNumber)) {
                    dialog.dismiss();
                    GzbToastUtils.show(MeetingConfirmActivity.this, R.string.conf_pick_added_members, Toast.LENGTH_SHORT);
                    return;
                }
                if (StringUtils.isEmail(phoneNumber)) {
                    //todo 验证是否合法电话号码
                } else {//用户输入的外部号码
                    SelectUtils.getSelectResult().add(buildOutLineSelectResult(phoneNumber));
                    updateDate();
                    mSelectConfirmPresenter.getSimpleVCardByNumber(phoneNumber);
                }
                dialog.dismiss();
            }
        });
        final OutLineUIAlertAction action = builder.create();
        action.show();
        KeyBoardUtils.showKeyboardInDialog(action, editView);
        KeyBoardUtils.showKeyboard(this, editView);
    }

    /**
     * check outline number from toolkit
     * @param phoneNumber
     */
    private void checkOutLineFromSdk(String phoneNumber) {
        // A number found among local contacts is added as that contact; on error it is added as a
        // plain outline entry. Both additions run on the main thread before the lists refresh.
        JMToolkit.instance().getLocalContactsManager().getLocalContactByNumber(phoneNumber, new IJMCallback<LocalContact, JMResult>() {
            @Override
            public void onSuccess(LocalContact result) {
                Log.d(TAG, "checkOutLineFromSdk onSuccess()");
                runOnWeakMainThread(new Runnable() {
                    @Override
                    public void run() {
                        SelectUtils.getSelectResult().add(SelectResult.LocalContact2SelectResult(result));
                        updateDate();
                    }
                });

            }

            @Override
            public void onError(JMResult error) {
                Log.d(TAG, "checkOutLineFromSdk onError()");
                runOnWeakMainThread(new Runnable() {
                    @Override
                    public void run() {
                        SelectUtils.getSelectResult().add(buildOutLineSelectResult(phoneNumber));
                        updateDate();
                    }
                });
            }
        });
    }

    /**
     * 输入框的点击事件
     */
    private void onAddOutLine(String phoneNumber) {
        // Called from the inline button on the number tab, which is clickable only for numbers
        // that PhoneUtils accepts. Empty input returns silently, and a repeat shows a toast and
        // keeps the text. Otherwise the number goes through the SDK lookup when local contacts are
        // supported, or is added directly, and then the field is cleared and the keyboard hidden.
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        } else if (isRepeatNumber(phoneNumber)) {
            GzbToastUtils.show(this, R.string.select_number_existence_tip, Toast.LENGTH_SHORT);
            return;
        }
        if (StringUtils.isEmail(phoneNumber)) {
            //todo 验证是否合法电话号码
        } else {//用户输入的外部号码
            //先判断是否存于本地通讯录里,是，则走本地人选择。否，则走外部分支
            if (isSupportLocalContact()) {
                checkOutLineFromSdk(phoneNumber);
            }else {
                SelectUtils.getSelectResult().add(buildOutLineSelectResult(phoneNumber));
                updateDate();
            }
        }
        editAdd.clearFocus();
        editAdd.setText("");
        KeyBoardUtils.hideKeyboard(this, editAdd);
    }

    /**
     * 添加邮箱的弹框
     */
    @Deprecated
    public void onAddEmial() {
        OutLineUIAlertAction.Builder builder = new OutLineUIAlertAction.Builder(this, 3);
        builder.setTitle(R.string.select_tip_ente_email);

        final EditText editView = builder.getEditText();
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dialog form of the email input. Only text that passes StringUtils.isEmail is
                // added, and a repeat closes the dialog with a toast.
                String email = builder.getEditText().getText().toString();
                if (isRepeatEmail(email)) {
                    dialog.dismiss();
                    GzbToastUtils.show(MeetingConfirmActivity.this, R.string.conf_pick_added_members, Toast.LENGTH_SHORT);
                    return;
                }
                if (StringUtils.isEmail(email)) {
                    SelectUtils.getSelectResult().add(buildEmailSelectResult(email));
                    updateDate();
                }
                dialog.dismiss();
            }
        });
        final OutLineUIAlertAction action = builder.create();
        action.show();
        KeyBoardUtils.showKeyboardInDialog(action, editView);
        KeyBoardUtils.showKeyboard(this, editView);
    }

    private void onAddEmial(String email) {
        if (TextUtils.isEmpty(email)) {
            return;
        } else if (isRepeatEmail(email)) {
            GzbToastUtils.show(this, R.string.conf_pick_added_members, Toast.LENGTH_SHORT);
            return;
        }
        if (StringUtils.isEmail(email)) {
            SelectUtils.getSelectResult().add(buildEmailSelectResult(email));
            updateDate();
        }
        editAdd.clearFocus();
        editAdd.setText("");
        KeyBoardUtils.hideKeyboard(this, editAdd);
    }

    /**
     * The count is the fixed entries plus the shared selection; 2 + 3 shows 5.
     */
    private void updateDate() {
        int size = mFinalSelectResult.size() + SelectUtils.getSelectResult().size();
        mGzbToolbar.getTextRightAction().setText("" + size);
        mNolAdapter.changeData(mFinalSelectResult, SelectUtils.getSelectResult());
        mPhoneAdapter.changeData(mFinalSelectResult, SelectUtils.getSelectResult());
        mNetAdapter.changeData(mFinalSelectResult, SelectUtils.getSelectResult());
    }

    private SelectResult buildOutLineSelectResult(String outLine) {
        SelectResult selectResult = new SelectResult();
        selectResult.setJid(outLine + "@localcontact");
        selectResult.setAvatar("");
        selectResult.setName(outLine);
        selectResult.setMobile(outLine);
        selectResult.setContactType(SelectResult.TYPE_OUT_LINE);
        return selectResult;
    }

    private SelectResult buildEmailSelectResult(String email) {
        SelectResult selectResult = new SelectResult();
        selectResult.setJid(email + "@email");
        selectResult.setAvatar("");
        selectResult.setName(email);
        selectResult.setEmail(email);
        selectResult.setContactType(SelectResult.TYPE_ADD_EMAIL);
        return selectResult;
    }

    private boolean isRepeatEmail(String email) {
        if (isRepeatEmailInSelectUtils(email)) {
            Log.e(TAG, "isRepeatInSelectUtils()");
            return true;
        } else if (isRepeatEmailInUnCancelableJidList(email)) {
            Log.e(TAG, "isRepeatInUnCancelableJidList()");
            return true;
        } else if (isRepeatEmailInFinalSelectResultList(email)) {
            Log.e(TAG, "isRepeatInFinalSelectResultList()");
            return true;
        }
        return false;
    }

    private boolean isRepeatEmailInUnCancelableJidList(String email) {
        String emailId = email + "@email";
        for (String id : mSelectViewParameter.getSelectedUnCancelableJidList()) {
            if (id.equals(emailId)) {
                return true;
            }
        }
        return false;
    }

    private boolean isRepeatEmailInSelectUtils(String email) {
        String emailId = email + "@email";
        for (SelectResult selectResult : SelectUtils.getSelectResult()) {
            if (selectResult.getJid().equals(emailId)) {
                return true;
            }
        }
        return false;
    }

    private boolean isRepeatEmailInFinalSelectResultList(String email) {
        String emailId = email + "@email";
        for (SelectResult selectResult : mFinalSelectResult) {
            if (selectResult.getJid().equals(emailId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same three sources as isRepeatEmail, but tests each jid against the local-contact,
     * user-mobile and user-outline forms.
     */
    private boolean isRepeatNumber(String phone) {
        if (isRepeatNumberInSelectUtils(phone)) {
            Log.e(TAG, "isRepeatInSelectUtils()");
            return true;
        } else if (isRepeatNumberInUnCancelableJidList(phone)) {
            Log.e(TAG, "isRepeatInUnCancelableJidList()");
            return true;
        } else if (isRepeatNumberInFinalSelectResultList(phone)) {
            Log.e(TAG, "isRepeatInFinalSelectResultList()");
            return true;
        }
        return false;
    }

    private boolean isRepeatNumberInFinalSelectResultList(String phone) {
        if (mFinalSelectResult != null && mFinalSelectResult.size() != 0) {
            for (SelectResult selectResult : mFinalSelectResult) {
                if (isRepeatLocalContact(selectResult.getJid(), phone)) {
                    return true;
                }
                if (isRepeatUserMobile(selectResult.getJid(), phone)) {
                    return true;
                }
                if (isRepeatUserOutLine(selectResult.getJid(), phone)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    private boolean isRepeatNumberInUnCancelableJidList(String phone) {
        for (String id : mSelectViewParameter.getSelectedUnCancelableJidList()) {
            if (isRepeatLocalContact(id, phone)) {
                return true;
            }
            if (isRepeatUserMobile(id, phone)) {
                return true;
            }
            if (isRepeatUserOutLine(id, phone)) {
                return true;
            }
        }
        return false;
    }

    private boolean isRepeatNumberInSelectUtils(String phone) {
        for (SelectResult selectResult : SelectUtils.getSelectResult()) {
            if (isRepeatLocalContact(selectResult.getJid(), phone)) {
                return true;
            }
            if (isRepeatUserMobile(selectResult.getJid(), phone)) {
                return true;
            }
            if (isRepeatUserOutLine(selectResult.getJid(), phone)) {
                return true;
            }
        }
        return false;
    }

    private boolean isRepeatLocalContact(String id, String phone) {
        if (id.contains("@localcontact")) {
            //todo 未断具体type
            String[] split = id.split("@localcontact");
            String phoneTemp = split[0];
            if (TextUtils.equals(phoneTemp, phone)) {
                return true;
            }
        }
        return false;
    }

    /**
     * For user-mobile jids the number follows the marker: x@usermobile555 splits into [x, 555].
     * With nothing after the marker, the compared value is null, which matches no non-null number.
     */
    private boolean isRepeatUserMobile(String id, String phone) {
        if (id.contains("@usermobile")) {
            //todo 未断具体type
            String[] split = id.split("@usermobile");
            String phoneTemp = split.length > 1 ? split[1] : null;
            if (TextUtils.equals(phoneTemp, phone)) {
                return true;
            }
        }
        return false;
    }

    private boolean isRepeatUserOutLine(String id, String phone) {
        if (id.contains("@useroutline")) {
            //todo 未断具体type
            String[] split = id.split("@useroutline");
            String phoneTemp = split.length > 1 ? split[1] : null;
            if (TextUtils.equals(phoneTemp, phone)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Public entry to the same picker launch that the add button uses on the first tab.
     */
    public void onAddContact() {
        onAddSelect();
    }

    /**
     * Confirming opens the booked conference's detail screen, returns RESULT_OK with ACTION set to
     * ACTION_FINISH_WITHOUT_RESULT_OK, clears the shared selection and finishes.
     */
    private void showSuccessDialog(Conference conference) {
        JMDialogs.showCommonDialog(this,
                getString(R.string.tip),
                getString(R.string.booking_succeeded),
                getString(R.string.ok), null,
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        WebConfDetailActivity.startAppointmentConfActivity(MeetingConfirmActivity.this, conference.getSerialNumber());
                        Intent intent = new Intent();
                        intent.putExtra(ACTION, ACTION_FINISH_WITHOUT_RESULT_OK);
                        setResult(RESULT_OK, intent);
                        SelectUtils.clearSelectResult();
                        finish();
                    }
                }, null);
    }

    private void finishWithResultOk() {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * Requests only RECORD_AUDIO through PermissionX. The explain and settings callbacks do
     * nothing, so no rationale or settings prompt is shown, and the outcome goes to audioGranted
     * or audioDenied.
     */
    public void showRecordAudioPermissRequest() {
        PermissionX.init(this)
                .permissions(Manifest.permission.RECORD_AUDIO)
                .onExplainRequestReason(new ExplainReasonCallbackWithBeforeParam() {
                    @Override
                    public void onExplainReason(ExplainScope scope, List<String> deniedList, boolean beforeRequest) {

                    }
                })
                .onForwardToSettings(new ForwardToSettingsCallback() {
                    @Override
                    public void onForwardToSettings(ForwardScope scope, List<String> deniedList) {

                    }
                })
                .request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                        if (allGranted) {
                            audioGranted();
                        } else {
                            audioDenied();
                        }
                    }
                });
    }

    /**
     * For a scheduled conference, the tip shows its local start time with the minute zero-padded,
     * so 9:05 rather than 9:5; other types show the underway text. Literal backslash-n sequences
     * in the resource become real line breaks. OK books anyway through appointmentConf, and cancel
     * reopens the time picker.
     */
    private void showAppointOtherDialog(Conference conference) {
        String tip;
        if (conference.getType() == ConfType.APPOINT) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(conference.getStartTimeUTC());
            int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            if (minute < 10) {
                tip = getResources().getString(R.string.booking_content, hourOfDay + ":" + 0 + minute, conference.getSubject() + "\n");
            } else {
                tip = getResources().getString(R.string.booking_content, hourOfDay + ":" + minute, conference.getSubject() + "\n");
            }
        } else {
            tip = getResources().getString(R.string.booking_content, getResources().getString(R.string.underway), conference.getSubject() + "\n");
        }
        String showTip = tip.replace("\\n", "\n");
        appointOtherDialog = GzbDialogUtils.createCommonDialog(this, getResources().getString(R.string.booking_tips),
                showTip, true,
                getResources().getString(R.string.ok),
                getResources().getString(R.string.cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != appointOtherDialog)
                            appointOtherDialog.dismiss();
                        appointmentConf();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != appointOtherDialog) {
                            appointOtherDialog.dismiss();
                            showTimePickerDialog(MeetingConfirmActivity.this);
                        }
                    }
                }
        );
        appointOtherDialog.show();
    }

    /**
     * Colour and clickability change together, so a grey booking button also ignores taps.
     */
    private void bookIngClickable(boolean clickable) {
        if (clickable) {
            tvAppointBooking.setTextColor(SkinManager.getInstance().getColor(R.color.color_selectiontext));
        } else {
            tvAppointBooking.setTextColor(SkinManager.getInstance().getColor(R.color.color_subtext));
        }
        tvAppointBooking.setClickable(clickable);
    }

    /**
     * 预约会议设置界面
     */
    private void setAppointConfTime(Date date) {
        // The calendar and the shown text stay in step, and mShownAppointTime becomes the time
        // picker's fallback. The text uses the format yyyy-MM-dd HH:mm in the default locale.
        calendarAppointment.setTime(date);
        mShownAppointTime = date;
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String strTime = df.format(date);
        tvAppointConfTime.setText(strTime);

        // Each call starts the chat-room fetches again. When chat rooms are selected, the booking
        // button is left as it is until their members arrive; otherwise it is enabled only for a
        // future time.
        if (!isContainChatRoom(appointmentConf)) {
            if (calendarAppointment.getTimeInMillis() < System.currentTimeMillis()) {
                bookIngClickable(false);
            } else {
                bookIngClickable(true);
            }
        }

    }

    /**
     * init add view data
     */
    private void initAddView() {
        mClAddBtn = findViewById(R.id.clAddBtn);
        mTextAdd = findViewById(R.id.textAdd);
        mTextAdd.setText(R.string.add_contact);
        View.OnClickListener addOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickAddView();
            }
        };
        mClAddBtn.setOnClickListener(addOnClickListener);

        mClEdit = findViewById(R.id.clEdit);
        editAdd = findViewById(R.id.editAdd);
        btnEditAdd = findViewById(R.id.btnEditAdd);
        // The inline add button starts unclickable, and the text watcher enables it once the text
        // is valid for the current tab.
        btnEditAdd.setClickable(false);
        imgCallBook = findViewById(R.id.imgCallBook);
        imgCallBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddLocal();
            }
        });
        btnEditAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentPage == 1) {
                    onAddOutLine(editAdd.getText().toString());
                } else if (mCurrentPage == 2) {
                    onAddEmial(editAdd.getText().toString());
                }
            }
        });
        /*
         * 监听EditText
         * */
        editAdd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text hides the button and restores the empty-field shape. Otherwise the
                // number tab validates with PhoneUtils.isConfAcceptPhoneNum and the email tab with
                // StringUtils.isEmail, switching the button between enabled and disabled.
                setEditAddBg(TextUtils.isEmpty(s));
                if (TextUtils.isEmpty(s)) {
                    btnEditAdd.setVisibility(View.GONE);
                } else {
                    btnEditAdd.setVisibility(View.VISIBLE);
                    String text = s.toString();
                    if (mCurrentPage == 1) {
                        if (PhoneUtils.isConfAcceptPhoneNum(text)) {
                            setBtnEditAdd(true);
                        } else {
                            setBtnEditAdd(false);
                        }
                    } else if (mCurrentPage == 2) {
                        if (StringUtils.isEmail(text)) {
                            setBtnEditAdd(true);
                        } else {
                            setBtnEditAdd(false);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Picks the enabled or disabled right-hand shape for the current skin: the dark skin uses the
     * black set, and any other skin the light set.
     */
    private int getBtnEditAddColor(boolean able) {
        int ableColor;
        int unAbleColor;
        if (LocalConfigs.getSkin(getContext()).equals("dark")) {
            ableColor = R.drawable.shape_add_out_line_able_right_black;
            unAbleColor = R.drawable.shape_add_out_line_unable_right_black;
        } else {
            ableColor = R.drawable.shape_add_out_line_able_right_light;
            unAbleColor = R.drawable.shape_add_out_line_unable_right_light;
        }
        if (able) {
            return ableColor;
        } else {
            return unAbleColor;
        }
    }

    private void setBtnEditAdd(boolean able) {
        if (able) {
            btnEditAdd.setClickable(true);
            btnEditAdd.setBackgroundResource(getBtnEditAddColor(able));
        } else {
            btnEditAdd.setClickable(false);
            btnEditAdd.setBackgroundResource(getBtnEditAddColor(able));
        }
    }

    /**
     * The field switches between the _cen shape when empty and the _left shape when the button
     * shows beside it, each in its dark or light form.
     */
    private void setEditAddBg(boolean textEmpty) {
        String skinName = LocalConfigs.getSkin(getContext());
        if (textEmpty) {
            if (skinName.equals("dark")) {
                editAdd.setBackgroundResource(R.drawable.shape_edit_add_out_line_edit_cen);
            } else {
                editAdd.setBackgroundResource(R.drawable.shape_edit_add_out_line_edit_cen_light);
            }
        } else {
            if (skinName.equals("dark")) {
                editAdd.setBackgroundResource(R.drawable.shape_edit_add_out_line_edit_left);
            } else {
                editAdd.setBackgroundResource(R.drawable.shape_edit_add_out_line_edit_left_light);
            }
        }
    }

    /**
     * Tab 0 opens the picker and tab 2 the email dialog; tab 1 has no case here.
     */
    private void clickAddView() {
        switch (mCurrentPage) {
            case 0:
                onAddSelect();
                break;
            case 2:
                onAddEmial();
                break;
        }
    }

    /**
     * Adds three equal-weight tabs tagged 0, 1 and 2, then selects tab 0, which also sets
     * mCurrentPage.
     */
    public void initViewPage() {
        mLlswitch = (LinearLayout) findViewById(R.id.lLswitch);
        mLlswitch.setVisibility(View.VISIBLE);
        TextView nolTv = buildSwitchButton(0, getString(R.string.select_app_join));
        TextView phoneTv = buildSwitchButton(1, getString(R.string.select_number_join));
        TextView netTv = buildSwitchButton(2, getString(R.string.select_web_join));
        mLlswitch.addView(nolTv);
        mLlswitch.addView(phoneTv);
        mLlswitch.addView(netTv);
        clickPageTitle(nolTv);
    }

    /**
     * The tag holds the tab index that clickPageTitle reads, and each tab is also kept in mTvList
     * for later restyling.
     */
    private TextView buildSwitchButton(int index, String title) {
        TextView textView = new TextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        textView.setLayoutParams(params);
        textView.setGravity(Gravity.CENTER);
        textView.setText(title);
        textView.setTag(index);
        int dip_5 = getResources().getDimensionPixelSize(R.dimen.dim_5_dp);
        textView.setPadding(dip_5, 0, dip_5, 0);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_sub_size));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView selectdTv = (TextView) v;
                clickPageTitle(selectdTv);
            }
        });
        mTvList.add(textView);
        return textView;
    }

    private void clickPageTitle(TextView selectdTv) {
        updateSelectedTv(selectdTv);
        showViewPage((int) selectdTv.getTag());
        updateUnSelectedTvs(selectdTv);
    }

    /**
     * Tag 0 gets the left shape, tag mPageSize - 1 (2) the right shape, and any other tag the
     * centre shape; with a single page nothing is restyled.
     */
    private void updateSelectedTv(TextView selectedTextView) {
        if (mPageSize == 1) {
            return;
        }
        int drawableInt = R.drawable.shape_change_tenement_left;
        if ((int) selectedTextView.getTag() == 0) {
            drawableInt = R.drawable.shape_change_tenement_left;
        } else if ((int) selectedTextView.getTag() == (mPageSize - 1)) {
            drawableInt = R.drawable.shape_change_tenement_right;
        } else {
            drawableInt = R.drawable.shape_change_tenement_cen;
        }
        selectedTextView.setBackground(SkinManager.getInstance().getDrawable(drawableInt));
        selectedTextView.setTextColor(getResources().getColor(R.color.white_ffffff));
    }

    /**
     * Unselected tabs follow the same left, right and centre rule, with the last index taken from
     * mTvList.size().
     */
    private void updateUnSelectedTv(TextView unSelectedTextView) {
        int drawableInt = R.drawable.shape_change_tenement_left_unclick;
        if ((int) unSelectedTextView.getTag() == 0) {
            drawableInt = R.drawable.shape_change_tenement_left_unclick;
        } else if ((int) unSelectedTextView.getTag() == (mTvList.size() - 1)) {
            drawableInt = R.drawable.shape_change_tenement_right_unclick;
        } else {
            drawableInt = R.drawable.shape_change_tenement_cen_unclick;
        }
        unSelectedTextView.setBackground(SkinManager.getInstance().getDrawable(drawableInt));
        unSelectedTextView.setTextColor(getResources().getColor(R.color.gray));
    }

    private void updateUnSelectedTvs(TextView selectedTextView) {
        for (TextView unSelectedTextView : mTvList) {
            if (unSelectedTextView == selectedTextView) {
                continue;
            }
            updateUnSelectedTv(unSelectedTextView);
        }
    }

    /**
     * Tab 0 shows the add button. Tabs 1 and 2 show the text field, clear it, and set the hint and
     * input type for numbers or email addresses. The address-book icon shows only on tab 1, and
     * only when isSupportLocalContact is true.
     */
    private void showViewPage(int index) {
        switch (index) {
            case 0:
                mClAddBtn.setVisibility(View.VISIBLE);
                mClEdit.setVisibility(View.GONE);
                showNolPage();
                break;
            case 1:
                mClAddBtn.setVisibility(View.GONE);
                mClEdit.setVisibility(View.VISIBLE);
                editAdd.setText("");
                editAdd.setHint(R.string.select_tip_ente_number);
                editAdd.setInputType(InputType.TYPE_CLASS_NUMBER);
                if (isSupportLocalContact()) {
                    imgCallBook.setVisibility(View.VISIBLE);
                } else {
                    imgCallBook.setVisibility(View.GONE);
                }
                // 切换页面的时候，收起键盘
                KeyBoardUtils.hideKeyboard(this, editAdd);
                showPhonePage();
                break;
            case 2:
                mClAddBtn.setVisibility(View.GONE);
                mClEdit.setVisibility(View.VISIBLE);
                editAdd.setText("");
                editAdd.setHint(R.string.select_tip_ente_email);
                editAdd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
                // 切换页面的时候，收起键盘
                KeyBoardUtils.hideKeyboard(this, editAdd);
                imgCallBook.setVisibility(View.GONE);
                showNetPage();
                break;
        }
    }

    /**
     * Each page method shows one list, sets the add label and records the index in mCurrentPage.
     */
    private void showNolPage() {
        mNolRv.setVisibility(View.VISIBLE);
        mPhoneRv.setVisibility(View.GONE);
        mNetRv.setVisibility(View.GONE);
        mTextAdd.setText(R.string.add_contact);
        mCurrentPage = 0;
    }

    private void showPhonePage() {
        mNolRv.setVisibility(View.GONE);
        mPhoneRv.setVisibility(View.VISIBLE);
        mNetRv.setVisibility(View.GONE);
        mTextAdd.setText(R.string.select_add_number);
        mCurrentPage = 1;
    }

    private void showNetPage() {
        mNolRv.setVisibility(View.GONE);
        mPhoneRv.setVisibility(View.GONE);
        mNetRv.setVisibility(View.VISIBLE);
        mTextAdd.setText(R.string.select_add_email);
        mCurrentPage = 2;
    }

    /**
     * The first personal item with category localContact decides. If it is visible, the flag from
     * the launching intent is returned; if hidden, false. Without such an item the result is
     * false.
     */
    public boolean isSupportLocalContact() {
        DynamicUIConfig dynamicUIConfig = JMToolkit.instance().getSystemManager().getDynamicUIConfig();
        List<DynamicUIConfig.PersonalItem> personalItemList = dynamicUIConfig.getContactItems().getPersonalItems();
        for (DynamicUIConfig.PersonalItem item : personalItemList) {
            if (TextUtils.equals("localContact",item.getCategoryId())) {
                if (item.getVisible()) {
                    return isBaseSupportLocalContact;
                }else {
                   return false;
                }
            }
        }
        return false;
    }
}
