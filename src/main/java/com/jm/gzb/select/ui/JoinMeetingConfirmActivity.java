/*
 * Shows a confirmation screen that adds chosen people to the meeting whose serial number comes
 * from the launch parameters, and on confirm sends them through the presenter's addParticipator.
 * Selections live in two lists: mFinalSelectResult, built from the parameters' uncancelable jid
 * list, and the shared list from SelectUtils.getSelectResult(), which the picker screens and this
 * screen both add to and clear. Three tabs (app, phone number, web/email) each own a RecyclerView
 * whose adapter is fed both lists. Lookups are sent per entry by jid type, and their results come
 * back through the ISelectConfirmView callbacks, which swap entries in place and refresh the
 * adapters. Confirming first expands any selected chat rooms into members through counted async
 * lookups, then builds, de-duplicates and limit-checks the member list before calling
 * addParticipator.
 */
package com.jm.gzb.select.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvitec.utils.StringUtils;
import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.chatting.utils.KeyBoardUtils;
import com.jm.gzb.data.LocalConfigs;
import com.jm.gzb.select.bean.SelectResult;
import com.jm.gzb.select.bean.SelectViewParameter;
import com.jm.gzb.select.presenter.SelectConfirmPresenter;
import com.jm.gzb.select.ui.adapter.ClassMeetSelectConfirmAdapter;
import com.jm.gzb.select.utils.SelectUtils;
import com.jm.gzb.skin.loader.SkinManager;
import com.jm.gzb.ui.ios.OutLineUIAlertAction;
import com.jm.gzb.ui.view.GzbToolbar;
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
import com.jm.toolkit.manager.conference.event.FinishConferenceEvent;
import com.jm.toolkit.manager.conversation.entity.IdType;
import com.jm.toolkit.manager.localcontacts.entity.LocalContact;
import com.jm.toolkit.manager.organization.entity.SimpleVCard;
import com.jm.toolkit.manager.organization.entity.VCard;
import com.jm.toolkit.manager.publicaccount.entity.PublicAccount;
import com.jm.toolkit.manager.system.entity.DynamicUIConfig;
import com.jm.toolkit.manager.usergroup.entity.UserGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the presenter's view through ISelectConfirmView, and as the row click listener of all
 * three adapters.
 */
public class JoinMeetingConfirmActivity extends GzbBaseActivity implements ISelectConfirmView, ClassMeetSelectConfirmAdapter.OnItemClickListener {

    /**
     * Extra key on the result intent; with ACTION_FINISH_WITHOUT_RESULT_OK it marks a RESULT_OK
     * finish where joinConf had no members to add.
     */
    public static final String ACTION = "ACTION";
    public static final String ACTION_FINISH_WITHOUT_RESULT_OK = "ACTION_FINISH_WITHOUT_RESULT_OK";

    private static final String TAG = "JoinMeetingConfirmActivity";

    /**
     * Entries built from the uncancelable jids, each replaced in place when its lookup returns;
     * they count toward the toolbar total and the limit check but are never turned into members.
     */
    private List<SelectResult> mFinalSelectResult = new ArrayList<>();

    private ConstraintLayout mBottomView;

    /**
     * 底部按钮
     */
    private TextView mTvConfAppointmen; //预约会议
    private TextView mTvConfBegin; //开始会议

    /**
     * Created and attached in onCreate and detached in onDestroy; its results arrive through this
     * activity's view callbacks.
     */
    private SelectConfirmPresenter mSelectConfirmPresenter;

    private GzbToolbar mGzbToolbar;

    /**
     * Copy of the launch parameter's local-contact flag, read by isSupportLocalContact.
     */
    boolean isBaseSupportLocalContact;
    /**
     * Deep clone of the launch parameters limited to local contacts on a single node, used only by
     * onAddLocal so the main parameters stay unchanged.
     */
    SelectViewParameter mLocalSelectViewParameter;

    private View mDivider;

    private ConstraintLayout mClAddBtn;
    private TextView mTextAdd;

    private LinearLayout mLlswitch;

    private ConstraintLayout mClEdit;
    private EditText editAdd;
    private TextView btnEditAdd;
    ImageView imgCallBook; //右边通讯录图标按钮

    /**
     * Passed to every adapter constructor.
     */
    boolean mSkinAble = true;
    private ConstraintLayout mBaseLayout;
    private RecyclerView mNolRv;
    private RecyclerView mPhoneRv;
    private RecyclerView mNetRv;

    /**
     * One adapter per tab, built with tab index 0, 1 or 2, the same values mCurrentPage uses.
     */
    private ClassMeetSelectConfirmAdapter mNolAdapter;
    private ClassMeetSelectConfirmAdapter mPhoneAdapter;
    private ClassMeetSelectConfirmAdapter mNetAdapter;

    /**
     * Count of chat room member lookups still outstanding. isContainChatRoom sets it, each success
     * callback decrements it, and joinConf runs when it reaches zero.
     */
    private int mGetChatroomUserInfoTimes = 0; //群组获取次数
    /**
     * Chat room jid mapped to the members converted from its vCards. The linked map keeps members
     * in the order the lookups returned; deleteMember drops a room's entry.
     */
    private Map<String, List<ConfMember>> confMembersFromChatRoomMap = new LinkedHashMap<>(); //如果存在群组时候的用户信息

    /**
     * 会议参数
     */
    private SelectViewParameter mSelectViewParameter;

    /**
     * select page size
     */
    private int mPageSize = 3;
    /**
     * current position
     */
    private int mCurrentPage = 0;
    /**
     * Tab buttons in creation order; each one's tag equals its index in this list.
     */
    private List<TextView> mTvList = new ArrayList<>();


    /**
     * Reads the parameters from the launch intent. The local clone turns off every source except
     * local contacts so the address-book icon opens a picker with only that tab.
     */
    private void initSelectViewParameter() {


        mSelectViewParameter = SelectViewParameter.getParameter(getIntent());
        isBaseSupportLocalContact = mSelectViewParameter.isSupportLocalContact();
        // If the clone fails the error is only logged, and setup goes on with the main parameters
        // already set.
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
            mLocalSelectViewParameter.setSupportLocalContact(true); //只支持本地联系人
            mLocalSelectViewParameter.setSupportPublicAccount(false);
            mLocalSelectViewParameter.setSupportMultipleNodeOrg(false); //单节点
        } catch (Exception e) {
            Log.d(TAG, "deepClone() error");
        }
    }

    /**
     * 打开该页面
     */
    public static void startActivity(Activity act, SelectViewParameter selectViewParameter, int requestCode) {
        selectViewParameter.setActivity(act);
        act.startActivityForResult(selectViewParameter.buildIntent(act, JoinMeetingConfirmActivity.class), requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_confirm);

        initSelectViewParameter();

        //初始化presenter，数据等
        mSelectConfirmPresenter = new SelectConfirmPresenter(this);
        mSelectConfirmPresenter.attach(this);
        // Loads the main corp id, which onGetSimpleVCardSuccess later reads as mMainCorpId when it
        // converts vCards.
        mSelectConfirmPresenter.getMainCorpId();

        initViews();
        initData();

        setUpSkin();
        // Paired with unregisterListener in onDestroy.
        JMToolkit.instance().registerListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initData();
    }

    /**
     * Replaces mFinalSelectResult with fresh jid-only entries, gives both lists to all three
     * adapters, writes the combined count to the toolbar, then sends a lookup per entry whose
     * results arrive later through the callbacks. Example: 2 uncancelable jids and 3 shared
     * selections show "5".
     */
    private void initData() {
        mFinalSelectResult = initFinalSelect();
        mNolAdapter.changeData(mFinalSelectResult, SelectUtils.getSelectResult());
        mNetAdapter.changeData(mFinalSelectResult, SelectUtils.getSelectResult());
        mPhoneAdapter.changeData(mFinalSelectResult, SelectUtils.getSelectResult());

        int size = mFinalSelectResult.size() + SelectUtils.getSelectResult().size();
        mGzbToolbar.getTextRightAction().setText("" + size);

        //查询数据 begin
        for (SelectResult selectResult : mFinalSelectResult) {
            perfectSelectResultByIdType(selectResult);
        }

        for (SelectResult selectResult : SelectUtils.getSelectResult()) {
            perfectSelectResultByIdType(selectResult);
        }
        //End
    }

    /**
     * 拿ID去查找用户
     */
    private List<SelectResult> initFinalSelect() {
        List<SelectResult> finalSelectResultList = new ArrayList<>();
        for (String finalSelectResultId : mSelectViewParameter.getSelectedUnCancelableJidList()) {
            SelectResult selectResult = new SelectResult();
            selectResult.setJid(finalSelectResultId);
            finalSelectResultList.add(selectResult);
        }
        return finalSelectResultList;
    }

    /**
     * Picks a lookup by contact type, then by the toolkit's jid type: vCard for users and
     * visitors, chat room, public account or local contact by id. Other-company contacts are
     * skipped, and types with no case get no lookup.
     */
    private void perfectSelectResultByIdType(SelectResult selectResult) {
        if (selectResult.getContactType() == SelectResult.TYPE_OTHER_COMPANY_CONTACT) {
            return;
        }

        // User groups are looked up by id, but onUpdateUserGroupById leaves the entry as it is.
        if (selectResult.getContactType().equals(SelectResult.TYPE_USER_GROUP)) {
            mSelectConfirmPresenter.getUserGroupById(selectResult.getJid());
        } else {
            int jidType = JMToolkit.instance().getSystemManager().getJidType(selectResult.getJid());
            switch (jidType) {
                case IdType.USER:
                case IdType.VISITOR:
                    //这里需要查询一下
                    mSelectConfirmPresenter.getSimpleVCard(selectResult.getJid());
                    break;
                case IdType.CHAT_ROOM:
                    mSelectConfirmPresenter.getChatRoomById(selectResult.getJid());
                    break;
                case IdType.PUBLIC_ACCOUNT:
                    mSelectConfirmPresenter.getPublicAccountInfo(selectResult.getJid());
                    break;
                case IdType.LOCAL_CONTACT:
                    mSelectConfirmPresenter.getLocalContactById(selectResult.getJid());
                    break;
                case IdType.ADD_EMAIL_CONTACT: //邮件
                    String email = selectResult.getJid().replace("@email","");
                    selectResult.setJid(email + "@email");
                    selectResult.setAvatar("");
                    selectResult.setName(email);
                    selectResult.setEmail(email);
                    selectResult.setContactType(SelectResult.TYPE_ADD_EMAIL);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        if(mSelectConfirmPresenter!=null){
            mSelectConfirmPresenter.detach();
        }
        JMToolkit.instance().unregisterListener(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            SelectUtils.clearSelectResult();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Toolbar, bottom bar, lists and edit row must all exist before initViewPage, because
     * selecting the first tab touches mClAddBtn, mClEdit, editAdd, mTextAdd and every
     * RecyclerView.
     */
    protected void initViews() {
        initToolbar();
        initBottom();
        initRecyclerView();
        initAddView();
        initViewPage();

        mBaseLayout = findViewById(R.id.baseLayout);
        mDivider = findViewById(R.id.divider);
        new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddSelect();
            }
        };
    }

    /**
     * The right toolbar action becomes a 40 x 28 dp count badge. Back behaves like the hardware
     * key: it clears the shared selection and finishes.
     */
    private void initToolbar() {
        mGzbToolbar = findViewById(R.id.toolbar);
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

        // mBackgroundColor comes from the base activity.
        mGzbToolbar.setBackgroundColor(mBackgroundColor);
    }

    private void initRecyclerView() {
        initNolRecyclerView();
        initPhoneRecyclerView();
        initNetRecyclerView();
    }

    /**
     * Item animations are off, so the full changeData refresh redraws without animating. The
     * fixed-size flag tells the list that content changes do not resize it.
     */
    private void initNolRecyclerView() {
        mNolRv = findViewById(R.id.nolRv);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        mNolRv.setLayoutManager(layoutManager);
        mNolRv.setHasFixedSize(true);
        mNolRv.setItemAnimator(null);
        mNolAdapter = new ClassMeetSelectConfirmAdapter(this, mSelectConfirmPresenter, 0, mSkinAble);
        mNolAdapter.setOnItemClickListener(this);
        mNolRv.setAdapter(mNolAdapter);
    }

    private void initPhoneRecyclerView() {
        mPhoneRv = findViewById(R.id.phoneRv);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        mPhoneRv.setLayoutManager(layoutManager);
        mPhoneRv.setHasFixedSize(true);
        mPhoneRv.setItemAnimator(null);
        // Same setup as the app list, with tab index 1.
        mPhoneAdapter = new ClassMeetSelectConfirmAdapter(this, mSelectConfirmPresenter, 1, mSkinAble);
        mPhoneAdapter.setOnItemClickListener(this);
        mPhoneRv.setAdapter(mPhoneAdapter);

    }

    private void initNetRecyclerView() {
        mNetRv = findViewById(R.id.netRv);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        mNetRv.setLayoutManager(layoutManager);
        mNetRv.setHasFixedSize(true);
        mNetRv.setItemAnimator(null);
        // Same setup, with tab index 2.
        mNetAdapter = new ClassMeetSelectConfirmAdapter(this, mSelectConfirmPresenter, 2, mSkinAble);
        mNetAdapter.setOnItemClickListener(this);
        mNetRv.setAdapter(mNetAdapter);
    }

    /**
     * The appointment button is hidden and the start button is relabelled OK, so this screen only
     * confirms additions.
     */
    private void initBottom() {
        mBottomView = findViewById(R.id.conf_control_bottom);
        mTvConfAppointmen = findViewById(R.id.conf_appointmen);
        mTvConfBegin = findViewById(R.id.conf_begin);

        mTvConfAppointmen.setVisibility(View.GONE);

        mTvConfBegin.setText(getResources().getText(R.string.ok));

        mTvConfBegin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons are disabled at once to block repeat taps while the request runs;
                // the error, limit and chat-room callbacks turn them back on, and success finishes
                // the screen.
                mTvConfAppointmen.setClickable(false);
                mTvConfBegin.setClickable(false);
                onClickConfContinue();
            }
        });
    }

    /**
     * 弹窗选择
     */
    private void onAddSelect() {
        //重置CancelableJidList
        ArrayList<String> cancelableJidList = new ArrayList<>();
        for (SelectResult result : SelectUtils.getSelectResult()) {
            if (mSelectViewParameter.getSelectedUnCancelableJidList().contains(result.getJid())) {
                continue;
            }
            cancelableJidList.add(result.getJid());
        }
        mSelectViewParameter.setSelectedCancelableJidList(cancelableJidList);

        mSelectViewParameter.setActivity(this);
        TabSelectActivity.startActivity(this, mSelectViewParameter, 10086);
    }
    /**
     * 弹窗选择[本地通讯录]
     */
    private void onAddLocal() {
        //重置CancelableJidList
        ArrayList<String> cancelableJidList = new ArrayList<>();
        for (SelectResult result : SelectUtils.getSelectResult()) {
            if (mLocalSelectViewParameter.getSelectedUnCancelableJidList().contains(result.getJid())) {
                continue;
            }
            cancelableJidList.add(result.getJid());
        }
        mLocalSelectViewParameter.setSelectedCancelableJidList(cancelableJidList);

        mLocalSelectViewParameter.setActivity(this);
        TabSelectActivity.startActivity(this, mLocalSelectViewParameter, 10086);
    }

    private void showLimitMaxToast() {
        // Fills the configured maximum into the formatted over-limit message.
        GzbToastUtils.show(this, String.format(getResources().getString(R.string.str_pick_over_limit), String.valueOf(mSelectViewParameter.getLimitMax())), Toast.LENGTH_SHORT);
    }

    private void showSystemError() {
        GzbToastUtils.show(this, R.string.replenish_unknown_mistake, Toast.LENGTH_SHORT);
    }

    private void showDataIntegrityError() {
        GzbToastUtils.show(this, R.string.data_integrity_error, Toast.LENGTH_SHORT);
    }

    /**
     * Counts mFinalSelectResult plus the new members against the limit; reaching the limit exactly
     * is allowed. Example: limit 10, 3 final and 8 new gives 11 > 10, so true.
     */
    private boolean isGreaterLimitMax(List<ConfMember> confMembers) {
        return mFinalSelectResult.size() + confMembers.size() > mSelectViewParameter.getLimitMax();
    }

    /**
     * Registers views with attribute names so a skin change re-applies their colours. The edit
     * field background and the address-book icon are set directly from the current skin name
     * instead, "dark" versus any other.
     */
    public void setUpSkin() {
        dynamicAddView(mBaseLayout, "background", R.color.color_main_bg);
        dynamicAddView(mNolRv, "background", R.color.color_main_bg);
        dynamicAddView(mPhoneRv, "background", R.color.color_main_bg);
        dynamicAddView(mNetRv, "background", R.color.color_main_bg);

        dynamicAddView(mLlswitch, "background", R.color.color_main_bg);

        dynamicAddView(mTextAdd, "textColor", R.color.color_subtext);

        dynamicAddView(mBottomView, "background", R.color.color_main_bg);

        dynamicAddView(mGzbToolbar.getTextLeftAction(), "textColor", R.color.color_maintext);
        dynamicAddView(mGzbToolbar.getImgBack(), "svgTint", R.drawable.vector_drawable_icon_back, R.color.color_maintext);

        dynamicAddView(mGzbToolbar.getTextRightAction(), "textColor", R.color.color_selectiontext);
        dynamicAddView(mTvConfAppointmen, "textColor", R.color.color_selectiontext);
        dynamicAddView(mTvConfBegin, "textColor", R.color.color_selectiontext);
        dynamicAddView(mGzbToolbar.getTextRightAction(), "background", R.drawable.shape_count_bg);

        dynamicAddView(mDivider, "background", R.color.color_overlying);

        dynamicAddView(mClAddBtn, "background", R.color.color_main_bg);


        dynamicAddView(editAdd, "textColor", R.color.color_maintext);

        if (LocalConfigs.getSkin(this).equals("dark")) {
            editAdd.setBackgroundResource(R.drawable.shape_edit_add_out_line_edit_cen);
            imgCallBook.setImageResource(R.drawable.search_address);

        } else {
            editAdd.setBackgroundResource(R.drawable.shape_edit_add_out_line_edit_cen_light);
            imgCallBook.setImageResource(R.drawable.search_address_whith);
        }


    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onAddParticipatorSuccess() {
        runOnWeakMainThread(new Runnable() {
            @Override
            public void run() {
                if (mCreateConferenceDialog != null) {
                    mCreateConferenceDialog.dismiss();
                    SelectUtils.clearSelectResult();
                    finishWithResultOk();
                }
            }
        });
    }

    @Override
    public void onAddParticipatorError(JMResult result) {
        Log.e(TAG, "onAddParticipatorError");
        runOnWeakMainThread(new Runnable() {
            @Override
            public void run() {
                String errorText;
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
                GzbToastUtils.show(getContext(), errorText, Toast.LENGTH_LONG);
                if (mCreateConferenceDialog != null) {
                    mCreateConferenceDialog.dismiss();
                }
                mTvConfAppointmen.setClickable(true);
                mTvConfBegin.setClickable(true);
            }
        });
    }

    @Override
    public void onGetVCardByNumberSuccess(String phoneNumber, VCard result) {
        if (result == null) {
            return;
        }
        mPhoneAdapter.updateSelectResultByNumber(phoneNumber, result);
    }

    @Override
    public void onGetSimpleVCardSuccess(SimpleVCard result) {

        if(result.getJid().equals(mSelectConfirmPresenter.getMyJid())&&result !=null&&!TextUtils.isEmpty(result.getName())){
            mGzbToolbar.getTextLeftAction().setText(getString(R.string.conference_name, result.getName()));
        }

        // Falls back to an empty tenant id when there is no presenter.
        String tid = "";
        if (mSelectConfirmPresenter != null) {
            tid =  mSelectConfirmPresenter.mMainCorpId;
        }
        SelectResult newSelectResult = SelectResult.SimpleVCard2SelectResult(result,tid);
        if(newSelectResult!=null){
            // The converted entry replaces the one with the same jid in both lists, keeping its
            // position, and then each adapter updates that row.
            replaceFinalSelectSelectResult(newSelectResult);
            replaceSelectUtile(newSelectResult);

            if (mNolAdapter != null) {
                mNolAdapter.updateSelectResult(newSelectResult);

            }

            if (mPhoneAdapter != null) {
                mPhoneAdapter.updateSelectResult(newSelectResult);
            }

            if (mNetAdapter != null) {
                mNetAdapter.updateSelectResult(newSelectResult);
            }
        }
    }

    /**
     * 替换SelectUtile
     */
    private void replaceSelectUtile(SelectResult replaceSelectResult) {
        SelectResult removeSelectResult = null;
        int replaceIndex = -1;
        for(int i = 0;i<SelectUtils.getSelectResult().size();i++){
            SelectResult selectResult = SelectUtils.getSelectResult().get(i);
            if(replaceSelectResult.getJid().equals(selectResult.getJid())){
                replaceIndex = i;
                removeSelectResult = selectResult;
                break;
            }
        }
        if(replaceIndex!=-1){
            SelectUtils.getSelectResult().remove(removeSelectResult);
            SelectUtils.getSelectResult().add(replaceIndex,replaceSelectResult);
        }
    }

    /**
     * 替换数组里面的noSelectResult,让接口查询到的数组更换为接口查询到的新的数组
     */
    private void replaceFinalSelectSelectResult(SelectResult replaceSelectResult) {
        SelectResult removeSelectResult = null;
        int replaceIndex = -1;
        for(int i = 0;i<mFinalSelectResult.size();i++){
            SelectResult selectResult = mFinalSelectResult.get(i);
            if(replaceSelectResult.getJid().equals(selectResult.getJid())){
                replaceIndex = i;
                removeSelectResult = selectResult;
                break;
            }
        }
        if(replaceIndex!=-1){
            mFinalSelectResult.remove(removeSelectResult);
            mFinalSelectResult.add(replaceIndex,replaceSelectResult);
        }
    }

    @Override
    public void onGetSimpleVCardError() {

    }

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

    @Override
    public void onUpdateUserGroupById(UserGroup result) {

    }

    @Override
    public synchronized void onGetChatroomUserInfoSuccess(String chatRoomId, List<SimpleVCard> result) {
        mGetChatroomUserInfoTimes--;
        List<ConfMember> confMemberList = new ArrayList<>();
        for (SimpleVCard vCard : result) {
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
        confMembersFromChatRoomMap.put(chatRoomId, confMemberList);
        if (mGetChatroomUserInfoTimes == 0) {
            joinConf();
        }
        // The buttons are re-enabled after each reply, not just the last one.
        mTvConfAppointmen.setClickable(true);
        mTvConfBegin.setClickable(true);
    }

    @Override
    public void onGetChatroomUserInfoError() {
        Log.e(TAG, "onGetChatroomUserInfoError");
        showSystemError();
        dissmissLoadDataDialog();
        mTvConfAppointmen.setClickable(true);
        mTvConfBegin.setClickable(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            initData();
        }
    }

    /**
     * Shows the progress dialog first. When chat rooms are selected, joining waits for their
     * member lookups, and the last success callback calls joinConf.
     */
    private void onClickConfContinue() {
        showLoadDataDialog();
        if (!isContainChatRoom()) {
            joinConf();
        }
    }

    /**
     * Three outcomes: no list means a data error; a non-empty list is limit-checked and then sent
     * with the parameters' serial number; an empty list finishes with RESULT_OK and the ACTION
     * extra without contacting the server.
     */
    private void joinConf() {
        List<ConfMember> confMembers = buildAddConfMemberList();
        if (confMembers == null) {
            Log.e(TAG, "buildAddConfMemberList is null");
            dissmissLoadDataDialog();
            showDataIntegrityError();
        } else if (confMembers.size() > 0) {
            if (isGreaterLimitMax(confMembers)) {
                dissmissLoadDataDialog();
                showLimitMaxToast();
                mTvConfAppointmen.setClickable(true);
                mTvConfBegin.setClickable(true);
                return;
            }
            Log.e(TAG, "confBegin()");
            String serialNumber  = mSelectViewParameter.getSerialNumber();
            mSelectConfirmPresenter.addParticipator(serialNumber,confMembers);
        } else {
            dissmissLoadDataDialog();
            Intent intent = new Intent();
            // Tells the caller nothing was added even though the result code is OK.
            intent.putExtra(ACTION, ACTION_FINISH_WITHOUT_RESULT_OK);
            setResult(Activity.RESULT_OK, intent);
            SelectUtils.clearSelectResult();
            finish();
        }
    }

    /**
     * Direct members come from the shared selection. Then members of rooms that are still selected
     * are added unless an equal ConfMember is already present, and the list is de-duplicated once
     * more. A room deleted from the selection contributes nothing even if its members are cached.
     */
    private List<ConfMember> buildAddConfMemberList() {
        List<ConfMember> participators = new ArrayList<>();
        for (SelectResult selectResult : SelectUtils.getSelectResult()) {
            ConfMember confMember = selectResult2ConfMember(selectResult);
            if (confMember != null) {
                participators.add(confMember);
            }
        }

        List<ConfMember> confMembersFromChatRoom = new ArrayList<>();
        for (Map.Entry<String, List<ConfMember>> entry : confMembersFromChatRoomMap.entrySet()) {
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
        return confMemberDistinct(participators);
    }

    /**
     * Returns null for entries that should not become a direct conference member: empty jid, chat
     * rooms (expanded separately), public accounts, type IdType.USER_GROUP, and users with neither
     * SIP account nor mobile.
     */
    private ConfMember selectResult2ConfMember(SelectResult selectResult) {
        if (TextUtils.isEmpty(selectResult.getJid())) {
            return null;
        }
        String id = selectResult.getJid();
        ConfMember confMember = new ConfMember();
        switch (JMToolkit.instance().getSystemManager().getJidType(selectResult.getJid())) {
            case IdType.USER:
            case IdType.VISITOR:
                // A user with neither a SIP account nor a mobile is left out of this attempt. The
                // vCard lookup it triggers fills the entry, so a later confirm can include the
                // user.
                if (TextUtils.isEmpty(selectResult.getSipAccount()) && TextUtils.isEmpty(selectResult.getMobile())) {
                    Log.e(TAG, "buildConfMemberList SipAccount & Mobile is null");

                    mSelectConfirmPresenter.getSimpleVCard(selectResult.getJid());
                    return null;
                }

                if (TextUtils.isEmpty(selectResult.getSipAccount()) && TextUtils.isEmpty(selectResult.getMobile())) {
                    return null;
                }

                // SIP is preferred over mobile for the call number. Example: SIP "8001" and a
                // mobile both set gives call number "8001"; in the else branch the SIP account
                // stays empty.
                if (!TextUtils.isEmpty(selectResult.getSipAccount())) {
                    confMember.setSipAccount(selectResult.getSipAccount());
                    confMember.setCallNumber(selectResult.getSipAccount());
                } else {
                    confMember.setSipAccount(selectResult.getSipAccount());
                    confMember.setCallNumber(selectResult.getMobile());
                }

                confMember.setName(selectResult.getName());
                break;
            case IdType.CHAT_ROOM:
                //群组在isContainChatRoom中单独处理
                return null;
            case IdType.PUBLIC_ACCOUNT:
                //不能选公众号
                return null;
            case IdType.LOCAL_CONTACT:
                // The number is the jid without its "@localcontact" marker, e.g.
                // "12345@localcontact" gives "12345". No name is set.
                String phoneNumber = id.replace("@localcontact", "");
                confMember.setCallNumber(phoneNumber);
                break;
            case IdType.ADD_EMAIL_CONTACT:
                // Email members carry only the address.
                confMember.setEmail(selectResult.getEmail());
                break;
            case IdType.USER_OUT_LINE_CONTACT: // 对外号码@useroutline
                Log.d(TAG, "selectJid:" + id);
                // The part after the marker is the call number, e.g. "abc@useroutline555" splits
                // into ["abc", "555"]. When the marker ends the jid, split drops the trailing
                // empty part, giving length 1, and the member is returned without a number.
                String[] allOutLineSth = id.split("@useroutline");

                if (allOutLineSth.length >= 2) { // 注意这里2是包含个数的
                    String callNumber = allOutLineSth[1];
                    confMember.setCallNumber(callNumber);
                } else {
                    Log.e(TAG, "all.length < 2");
                }
                break;
            case IdType.USER_GROUP:
                return null;
            case IdType.USER_MOBILE_CONTACT: // 号码@usermobile
                Log.d(TAG, "selectJid:" + id);
                // Same split for "@usermobile": "bob@usermobile555" gives call number "555".
                String[] allmobile = id.split("@usermobile");
                String name = allmobile[0];
                if (allmobile.length >= 2) { // 注意这里2是包含个数的
                    String callNumber = allmobile[1];
                    confMember.setCallNumber(callNumber);
                } else {
                    Log.e(TAG, "all.length < 2");
                }
                break;
            // Jid types with no case return a member with no fields set.
            default:
                break;
        }
        return confMember;
    }

    /**
     * Both branches keep the first of each set of equal members in their original order, using
     * ConfMember's equals and hashCode. Streams need API 24, so older devices use a LinkedHashSet.
     */
    private List<ConfMember> confMemberDistinct(List<ConfMember> confMembers) {
        List<ConfMember> distinctList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            distinctList = confMembers.stream().distinct().collect(Collectors.toList());
        } else {
            distinctList =  new ArrayList<>(new LinkedHashSet<ConfMember>(confMembers));
        }
        return distinctList;
    }

    /**
     * Dismisses only a dialog that is showing, so calling it twice or with no dialog is harmless.
     */
    private void dissmissLoadDataDialog() {
        if (mCreateConferenceDialog != null && mCreateConferenceDialog.isShowing()) {
            mCreateConferenceDialog.dismiss();
        }
    }

    /**
     * Shared by the show and dismiss helpers and the add-participator callbacks;
     * onAddParticipatorSuccess finishes only when it is set.
     */
    private Dialog mCreateConferenceDialog;

    /**
     * Replaces any dialog still showing with a new progress dialog, on the main thread.
     */
    private void showLoadDataDialog() {
        runOnWeakMainThread(new Runnable() {
            @Override
            public void run() {
                if (mCreateConferenceDialog != null && mCreateConferenceDialog.isShowing()) {
                    mCreateConferenceDialog.dismiss();
                }
                mCreateConferenceDialog = GzbDialogUtils.createProgressDialog(JoinMeetingConfirmActivity.this, getString(R.string.menu_convene_conf));

                if (mCreateConferenceDialog != null) {
                    mCreateConferenceDialog.show();
                }
            }
        });
    }

    private void finishWithResultOk() {
        // Clears the shared selection before returning RESULT_OK with an empty intent.
        SelectUtils.clearSelectResult();
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, int position, SelectResult selectResult) {

    }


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
     * Looks the number up in local contacts. A match adds a local contact entry; an error adds a
     * bare out-line entry. Either way exactly one entry is added on the main thread and the views
     * refresh.
     */
    private void checkOutLineFromSdk(String phoneNumber) {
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
     * Dialog form of email entry. A duplicate closes the dialog with a toast; text that is not a
     * valid email closes it without adding anything.
     */
    public void onAddEmial() {

        final OutLineUIAlertAction.Builder builder = new OutLineUIAlertAction.Builder(this, 3);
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
                String email = builder.getEditText().getText().toString();
                if (isRepeatEmail(email)) {
                    dialog.dismiss();
                    GzbToastUtils.show(JoinMeetingConfirmActivity.this, R.string.conf_pick_added_members, Toast.LENGTH_SHORT);
                    return;
                }
                if(StringUtils.isEmail(email)){
                    SelectUtils.getSelectResult().add(buildEmailSelectResult(email));
                    updateDate();
                }

                dialog.dismiss();
            }
        });
        OutLineUIAlertAction action = builder.create();
        action.show();
        // Both calls are made to raise the keyboard for the dialog's field.
        KeyBoardUtils.showKeyboardInDialog(action, editView);
        KeyBoardUtils.showKeyboard(this, editView);
    }


    /**
     * Empty input is ignored. A duplicate shows a toast and keeps the text. Input that looks like
     * an email is not added but still clears the field. With local-contact support the number goes
     * through a lookup; without it, the out-line entry is added at once.
     */
    private void onAddOutLine(String phoneNumber) {


        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        if (isRepeatNumber(phoneNumber)) {
            GzbToastUtils.show(this, R.string.select_number_existence_tip, Toast.LENGTH_SHORT);
            return;
        }


        if (!StringUtils.isEmail(phoneNumber)) {
            if (isSupportLocalContact()) {
                checkOutLineFromSdk(phoneNumber);
            } else {
                SelectUtils.getSelectResult().add(buildOutLineSelectResult(phoneNumber));
                updateDate();
            }
        }


        editAdd.clearFocus();
        editAdd.setText("");
        KeyBoardUtils.hideKeyboard(this, editAdd);
    }

    /**
     * Same flow for the email tab: empty input is ignored, and a duplicate toasts and keeps the
     * text. Invalid text is not added, but the field is still cleared and the keyboard hidden.
     */
    private void onAddEmial(String email) {

        if (TextUtils.isEmpty(email)) {
            return;
        }
        if (isRepeatEmail(email)) {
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
     * Recomputes the toolbar count from both lists, then hands both lists to every adapter.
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
        }
        if (isRepeatEmailInUnCancelableJidList(email)) {
            Log.e(TAG, "isRepeatInUnCancelableJidList()");
            return true;
        }
        if (isRepeatEmailInFinalSelectResultList(email)) {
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
     * Each jid in each source is tested against the three number formats: local contact, user
     * mobile and user outline.
     */
    private boolean isRepeatNumber(String phone) {
        if (isRepeatNumberInSelectUtils(phone)) {
            Log.e(TAG, "isRepeatInSelectUtils()");
            return true;
        }
        if (isRepeatNumberInUnCancelableJidList(phone)) {
            Log.e(TAG, "isRepeatInUnCancelableJidList()");
            return true;
        }
        if (isRepeatNumberInFinalSelectResultList(phone)) {
            Log.e(TAG, "isRepeatInFinalSelectResultList()");
            return true;
        }

        return false;
    }

    private boolean isRepeatNumberInFinalSelectResultList(String phone) {
        // Returns early when the final list is null or empty.
        if (mFinalSelectResult == null || mFinalSelectResult.size() == 0) {
            return false;
        }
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

    /**
     * The number is the part before the marker: "12345@localcontact" gives "12345", which must
     * equal the input exactly.
     */
    private boolean isRepeatLocalContact(String id, String phone) {
        String phoneTemp;
        if (id.contains("@localcontact")) {
            String[] split = id.split("@localcontact");
            phoneTemp = split[0];
            if (TextUtils.equals(phoneTemp, phone)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The number is the part after the marker: "bob@usermobile12345" gives "12345". A jid with
     * nothing after the marker yields null, which never equals a non-empty input.
     */
    private boolean isRepeatUserMobile(String id, String phone) {
        String phoneTemp;
        if (id.contains("@usermobile")) {
            String[] split = id.split("@usermobile");
            phoneTemp = split.length > 1 ? split[1] : null;
            if (TextUtils.equals(phoneTemp, phone)) {
                return true;
            }
        }
        return false;

    }

    private boolean isRepeatUserOutLine(String id, String phone) {
        String phoneTemp;
        if (id.contains("@useroutline")) {
            String[] split = id.split("@useroutline");
            phoneTemp = split.length > 1 ? split[1] : null;
            if (TextUtils.equals(phoneTemp, phone)) {
                return true;
            }
        }
        return false;

    }

    /**
     * Resets the outstanding-lookup counter, then sends one member lookup per selected chat room
     * id (jid type IdType.CHAT_ROOM). A true result means joinConf is left to
     * onGetChatroomUserInfoSuccess; false means the caller joins at once.
     */
    private boolean isContainChatRoom() {
        // Reset so a round that failed or never finished cannot hold back this one. Every selected
        // room is looked up again, even if its members are already cached.
        mGetChatroomUserInfoTimes = 0;
        List<String> chatRoomIdList = new ArrayList<>();
        for (SelectResult selectResult : SelectUtils.getSelectResult()) {
            int jidType = JMToolkit.instance().getSystemManager().getJidType(selectResult.getJid());
            if (jidType == IdType.CHAT_ROOM) {
                chatRoomIdList.add(selectResult.getJid());
                mSelectConfirmPresenter.getChatroomUserInfo(selectResult.getJid());
                mGetChatroomUserInfoTimes++;
            }
        }
        return chatRoomIdList.size() > 0;
    }

    /**
     * Public entry point to the full picker.
     */
    public void onAddContact() {
        onAddSelect();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FinishConferenceEvent event) {
        //会议已结束
        Log.e(TAG, "onEvent(FinishConferenceEvent event) ");
        finish();
    }

    /**
     * The edit button starts not clickable; the text watcher enables it only for valid input, and
     * its click routes by the current tab. The address-book icon opens the local-contact picker.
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

        editAdd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Swaps the field between its standalone and left-joined shapes so it lines up
                // with the edit button, which appears only while there is text.
                setEditAddBg(TextUtils.isEmpty(s));

                if (TextUtils.isEmpty(s)) {
                    btnEditAdd.setVisibility(View.GONE);
                } else {
                    btnEditAdd.setVisibility(View.VISIBLE);
                    String text = s.toString();
                    // The number tab accepts text that passes PhoneUtils.isConfAcceptPhoneNum, and
                    // the email tab text that passes StringUtils.isEmail. On tab 0 the edit row is
                    // hidden.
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
     * Returns a drawable resource id chosen by skin ("dark" or any other) and by whether the
     * button is enabled.
     */
    private int getBtnEditAddColor(boolean able) {
        int ableColor;
        int unAbleColor;
        if (LocalConfigs.getSkin(getContext()).equals("dark")) {
            ableColor = R.drawable.shape_add_out_line_able_right_black;
            unAbleColor = R.drawable.shape_add_out_line_unable_right_black;
        } else {// light
            ableColor = R.drawable.shape_add_out_line_able_right_light;
            unAbleColor = R.drawable.shape_add_out_line_unable_right_light;

        }
        if (able) {
            return ableColor;
        } else {
            return unAbleColor;
        }
    }


    /**
     * Sets clickability and background together, so the look always matches whether a tap will
     * act.
     */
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
     * An empty field gets the centred shape; non-empty text gets the left shape, matching the edit
     * button now shown beside it. Each shape has dark and light forms.
     */
    private void setEditAddBg(boolean textEmpty) {
        String skinName = LocalConfigs.getSkin(getContext());
        if (textEmpty) {
            if (skinName.equals("dark")) {
                editAdd.setBackgroundResource(R.drawable.shape_edit_add_out_line_edit_cen);
            } else {// light
                editAdd.setBackgroundResource(R.drawable.shape_edit_add_out_line_edit_cen_light);
            }
        } else {
            if (skinName.equals("dark")) {
                editAdd.setBackgroundResource(R.drawable.shape_edit_add_out_line_edit_left);
            } else {// light
                editAdd.setBackgroundResource(R.drawable.shape_edit_add_out_line_edit_left_light);
            }
        }
    }

    /**
     * Tab 0 opens the picker and tab 2 opens the email dialog; tab 1 does nothing. showViewPage
     * hides this button on tabs 1 and 2.
     */
    private void clickAddView() {
        switch (mCurrentPage) {
            case 0:
                onAddSelect();
                break;
            case 2:
                onAddEmial();
                break;
            default:
                break;
        }
    }

    /**
     * Adds three equal-weight buttons tagged 0 to 2. Selecting the first one also runs
     * showViewPage(0), which sets mCurrentPage to 0.
     */
    public void initViewPage() {


        mLlswitch = findViewById(R.id.lLswitch);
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
     * The tag holds the tab index, which clickPageTitle and the background helpers read. Each call
     * appends to mTvList, so building the buttons again would grow the list.
     */
    private TextView buildSwitchButton(int i, String title) {
        TextView textView = new TextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        textView.setLayoutParams(params);
        textView.setGravity(Gravity.CENTER);
        textView.setText(title);
        textView.setTag(i);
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

    /**
     * Styles the chosen button, switches the page, then resets every other button.
     */
    private void clickPageTitle(TextView selectdTv) {
        updateSelectedTv(selectdTv);
        showViewPage((int) selectdTv.getTag());
        updateUnSelectedTvs(selectdTv);
    }

    /**
     * 更新选中的 tv
     */
    private void updateSelectedTv(TextView selectedTextView) {
        if (mPageSize == 1) {
            // only one is not need do first and last
            return;
        }
        int drawableInt;
        if ((int) selectedTextView.getTag() == 0) { // first one
            drawableInt = R.drawable.shape_change_tenement_left;
        } else if ((int) selectedTextView.getTag() == mPageSize - 1) { // last one
            drawableInt = R.drawable.shape_change_tenement_right;
        } else {
            drawableInt = R.drawable.shape_change_tenement_cen;
        }
        selectedTextView.setBackground(SkinManager.getInstance().getDrawable(drawableInt));
        selectedTextView.setTextColor(getResources().getColor(R.color.white_ffffff));
    }

    /**
     * 更新未选中的 tv
     */
    private void updateUnSelectedTv(TextView unSelectedTextView) {
        int drawableInt;
        if ((int) unSelectedTextView.getTag() == 0) { // first one
            drawableInt = R.drawable.shape_change_tenement_left_unclick;
        } else if ((int) unSelectedTextView.getTag() == mTvList.size() - 1) { // last one
            drawableInt = R.drawable.shape_change_tenement_right_unclick;
        } else {
            drawableInt = R.drawable.shape_change_tenement_cen_unclick;
        }
        unSelectedTextView.setBackground(SkinManager.getInstance().getDrawable(drawableInt));
        unSelectedTextView.setTextColor(getResources().getColor(R.color.gray));
    }

    /**
     * 更新未选中的 tvs
     */
    private void updateUnSelectedTvs(TextView selectedTextView) {
        for (TextView unSelectedTextView : mTvList) {
            if (unSelectedTextView == selectedTextView) {
                continue;
            }
            updateUnSelectedTv(unSelectedTextView);
        }
    }

    /**
     * @param index 索引位置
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

                KeyBoardUtils.hideKeyboard(this, editAdd);
                showPhonePage();
                break;

            case 2:
                mClAddBtn.setVisibility(View.GONE);
                mClEdit.setVisibility(View.VISIBLE);
                editAdd.setText("");
                editAdd.setHint(R.string.select_tip_ente_email);
                editAdd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
                KeyBoardUtils.hideKeyboard(this, editAdd);
                imgCallBook.setVisibility(View.GONE);

                showNetPage();
                break;

        }
    }

    /**
     * Each show*Page method shows one list, sets the add-button label and sets mCurrentPage, which
     * the watcher and click handlers read.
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
     * Uses the first personal contact item whose category is "localContact": if it is visible, the
     * launch parameter's flag decides; if it is hidden, the answer is false. No such item also
     * gives false, so both the config and the parameters must allow local contacts.
     */
    public boolean isSupportLocalContact() {
        DynamicUIConfig dynamicUIConfig = JMToolkit.instance().getSystemManager().getDynamicUIConfig();
        List<DynamicUIConfig.PersonalItem> personalItemList = dynamicUIConfig.getContactItems().getPersonalItems();
        for (DynamicUIConfig.PersonalItem item : personalItemList) {
            if (!TextUtils.equals("localContact", item.getCategoryId())) {
                continue;
            }

            if (item.getVisible()) {
                return isBaseSupportLocalContact;
            } else {
                return false;
            }
        }

        return false;
    }

}
