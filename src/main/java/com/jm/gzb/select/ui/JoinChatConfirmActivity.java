/*
 * Shows a confirmation list for a chat-join selection. On creation it opens TabSelectActivity at
 * once, and each RESULT_OK from that picker makes initData copy the shared SelectUtils store into
 * mSelectResultList and two jid-keyed maps. initData then asks SelectConfirmPresenter for details
 * on each entry. The presenter's success callbacks swap richer SelectResult objects into
 * selectResultMap and the adapter. The confirm button checks the count in selectResultMap against
 * the upper limit and finishes with RESULT_OK, while both back actions clear the shared store and
 * finish; the presenter is attached in onCreate and detached in onDestroy.
 */
package com.jm.gzb.select.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.select.bean.SelectResult;
import com.jm.gzb.select.bean.SelectViewParameter;
import com.jm.gzb.select.presenter.SelectConfirmPresenter;
import com.jm.gzb.select.ui.adapter.SelectConfirmAdapter;
import com.jm.gzb.select.utils.SelectUtils;
import com.jm.gzb.ui.dialog.GzbRecyclerBottomSheetDialog;
import com.jm.gzb.ui.view.GzbToolbar;
import com.jm.gzb.utils.DensityUtils;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.manager.chatroom.entity.ChatRoom;
import com.jm.toolkit.manager.conversation.entity.IdType;
import com.jm.toolkit.manager.localcontacts.entity.LocalContact;
import com.jm.toolkit.manager.organization.entity.SimpleVCard;
import com.jm.toolkit.manager.publicaccount.entity.PublicAccount;
import com.jm.toolkit.manager.usergroup.entity.UserGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class JoinChatConfirmActivity extends GzbBaseActivity implements ISelectConfirmView, SelectConfirmAdapter.OnItemClickListener {
    private static final String TITLE = "TITLE";
    private GzbToolbar mGzbToolbar;
    private RecyclerView mRv;
    private String mTitle;
    private SelectConfirmAdapter mSelectConfirmAdapter;
    private SimpleVCard mySimpleVCard;
    private ConstraintLayout mClAdd;
    private ImageView mImgAdd;
    private ConstraintLayout mBottomView;
    private TextView mTvConfAppointmen;
    private TextView mTvConfBegin;
    private TextView mTvCen;
    private View mDivider;
    private GzbRecyclerBottomSheetDialog mCallDialog;
    private Dialog mCreateConferenceDialog;
    private List<GzbRecyclerBottomSheetDialog.BaseMenuItem> mMenuList = new ArrayList<>();
    private ConstraintLayout mBaseLayout;
    private TextView mTextAdd;
    private SelectViewParameter mSelectViewParameter;
    private SelectConfirmPresenter mSelectConfirmPresenter;
    /**
     * Maps each jid to whether the picker may deselect it; onAddSelect passes on only jids mapped
     * to true, and the shown code only ever stores true.
     */
    private LinkedHashMap<String, Boolean> cancelableMap = new LinkedHashMap<>();
    /**
     * Maps each jid to its latest SelectResult. Lookup callbacks act only on jids already present
     * here, and its size is what the limit checks count.
     */
    private LinkedHashMap<String, SelectResult> selectResultMap = new LinkedHashMap<>();
    /**
     * Backs the adapter and the toolbar count, and is cleared and refilled from the SelectUtils
     * store on every initData.
     */
    private List<SelectResult> mSelectResultList = new ArrayList<>();
    private static final String TAG = "CreateChatConfirmActivity";

    boolean mSkinAble = true;
    /**
     * Becomes true on the first RESULT_OK and stays true; it decides whether a cancel from the
     * picker also closes this screen.
     */
    boolean mIsInitDate = false;


    /**
     * The caller is stored on the parameter before the intent is built, and the title extra added
     * here is read back in onCreate.
     */
    public static void startActivity(Activity activity, String title, SelectViewParameter selectViewParameter,
                                     int requestCode) {
        selectViewParameter.setActivity(activity);
        Intent intent = selectViewParameter.buildIntent(activity, JoinChatConfirmActivity.class);
        intent.putExtra(TITLE, title);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mTitle = intent.getStringExtra(TITLE);
        mSelectViewParameter = SelectViewParameter.getParameter(intent);

        // Attaching before getMainCorpId matters because the presenter's mMainCorpId is later read
        // as the tid in onGetSimpleVCardSuccess.
        mSelectConfirmPresenter = new SelectConfirmPresenter(this);
        mSelectConfirmPresenter.attach(this);
        mSelectConfirmPresenter.getMainCorpId();

        // setContentView has to run before initViews because initViews uses findViewById, and
        // setUpSkin uses the view fields that initViews sets.
        setContentView(R.layout.activity_select_confirm);
        initViews();
        setUpSkin();

        // The picker opens with request code 5 before any data is shown, so the list stays empty
        // and mIsInitDate stays false until it returns RESULT_OK.
        JMToolkit.instance().registerListener(this);
        //NOTE: 一进入页面就是选择页面
        TabSelectActivity.startActivity(this, SelectViewParameter.getParameter(getIntent()), 5);
        mSelectConfirmPresenter.getMySimpleVCard();
    }

    @Override
    protected void onNewIntent(Intent intent) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (mSelectConfirmPresenter != null) {
            mSelectConfirmPresenter.detach();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked, so the picker launched from onCreate (request 5) and the one
        // from onAddSelect (10086) are handled the same way. After the first OK, a cancel leaves
        // the current list in place.
        switch (resultCode) {
            case Activity.RESULT_OK:
                initData();
                break;
            case Activity.RESULT_CANCELED:
                // Empties the shared store on a cancel before the first pick.
                if (!mIsInitDate){
                    SelectUtils.clearSelectResult();
                    finish();
                }
                break;
        }
    }

    protected void initViews() {
        initToolbar();
        initBottom();
        initRecyclerView();
        mBaseLayout = findViewById(R.id.baseLayout);
        mDivider = findViewById(R.id.divider);
        mClAdd = findViewById(R.id.clAdd);
        // The add row is hidden, but its image and text still get the listener that reopens the
        // picker.
        mClAdd.setVisibility(View.GONE);
        mImgAdd = findViewById(R.id.imgAdd);
        mTextAdd = findViewById(R.id.textAdd);
        View.OnClickListener addOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddContact();
            }
        };
        mTextAdd.setOnClickListener(addOnClickListener);
        mImgAdd.setOnClickListener(addOnClickListener);
    }

    private void initToolbar() {
        mGzbToolbar = findViewById(R.id.toolbar);
        mGzbToolbar.getTextRightAction().setWidth(DensityUtils.dip2px(this, 40.0F));
        mGzbToolbar.getTextRightAction().setHeight(DensityUtils.dip2px(this, 28.0F));
        mGzbToolbar.getTextRightAction().setBackground(getResources().getDrawable(R.drawable.shape_count_bg));
        // Finishes without calling setResult, so the caller receives Android's default
        // RESULT_CANCELED after the shared store is emptied.
        mGzbToolbar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectUtils.clearSelectResult();
                finish();
            }
        });
        mGzbToolbar.setBackgroundColor(mBackgroundColor);
        mGzbToolbar.getTextLeftAction().setText(mTitle);
    }

    private void initRecyclerView() {
        mRv = (RecyclerView) findViewById(R.id.nolRv);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        mRv.setLayoutManager(layoutManager);
        mRv.setHasFixedSize(true);
        mRv.setItemAnimator(null);
        mSelectConfirmAdapter = new SelectConfirmAdapter(this, mSkinAble);
        mSelectConfirmAdapter.setOnItemClickListener(this);
        mRv.setAdapter(mSelectConfirmAdapter);
        // The list is empty at this point. The jids the caller marked as uncancelable are handed
        // to the adapter here, and again after each refill.
        mSelectConfirmAdapter.changeData(true, false, mSelectResultList);
        mSelectConfirmAdapter.setFinalCheckedJidList(mSelectViewParameter.getSelectedUnCancelableJidList());
    }

    private void initBottom() {
        mBottomView = (ConstraintLayout) findViewById(R.id.conf_control_bottom);
        mTvConfAppointmen = (TextView) findViewById(R.id.conf_appointmen);
        mTvConfBegin = (TextView) findViewById(R.id.conf_begin);
        mTvCen = (TextView) findViewById(R.id.tvCen);

        mTvConfAppointmen.setVisibility(View.GONE);
        mTvConfBegin.setVisibility(View.GONE);
        mTvCen.setVisibility(View.VISIBLE);

        mTvCen.setText(getResources().getText(R.string.session_set_sure_add));

        mTvCen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three bottom buttons are disabled before the check so repeated taps do
                // nothing. They are re-enabled only on the over-limit path, because onDefine
                // finishes the activity.
                mTvConfAppointmen.setClickable(false);
                mTvConfBegin.setClickable(false);
                mTvCen.setClickable(false);
                // Example: with limitMax 5 and six jids in selectResultMap, a toast reports 5 and
                // the buttons become clickable again.
                if (isGreaterLimitMax()) {
                    showLimitMaxToast();
                    mTvConfAppointmen.setClickable(true);
                    mTvConfBegin.setClickable(true);
                    mTvCen.setClickable(true);
                } else {
                    onDefine();
                }
            }
        });
    }

    private void initData() {
        mIsInitDate = true;
        // Only the list is rebuilt here; the maps are not cleared, so a jid stays in
        // selectResultMap until deleteMember removes it.
        mSelectResultList.clear();
        if (SelectUtils.getSelectResult() != null && SelectUtils.getSelectResult().size() > 0) {
            for (SelectResult result: SelectUtils.getSelectResult()){
                // A jid missing from a map gets an entry there. A jid already mapped keeps the
                // entry already stored, including any details filled in by a lookup.
                if (!cancelableMap.containsKey(result.getJid())){
                    cancelableMap.put(result.getJid(), true);
                }
                if (!selectResultMap.containsKey(result.getJid())){
                    selectResultMap.put(result.getJid(), result);
                }
                mSelectResultList.add(result);
            }
        }
        mSelectConfirmAdapter.changeData(true, false, mSelectResultList);
        mSelectConfirmAdapter.setFinalCheckedJidList(mSelectViewParameter.getSelectedUnCancelableJidList());
        // Each entry goes to the presenter lookup for its type, and the answers arrive later
        // through the on...Success callbacks. Other-company contacts get no lookup.
        for (SelectResult selectResult : mSelectResultList) {
            if (selectResult.getContactType() == SelectResult.TYPE_OTHER_COMPANY_CONTACT) {

            } else if (selectResult.getContactType().equals(SelectResult.TYPE_USER_GROUP)) {
                mSelectConfirmPresenter.getUserGroupById(selectResult.getJid());
            } else {
                switch (JMToolkit.instance().getSystemManager().getJidType(selectResult.getJid())) {
                    case IdType.CHAT_ROOM:// 群聊
                        mSelectConfirmPresenter.getChatRoomById(selectResult.getJid());
                        break;
                    case IdType.USER://联系人
                        mSelectConfirmPresenter.getSimpleVCard(selectResult.getJid());
                        break;
                    case IdType.PUBLIC_ACCOUNT://公众号
                        mSelectConfirmPresenter.getPublicAccountInfo(selectResult.getJid());
                        break;
                    case IdType.LOCAL_CONTACT://本地联系人
                        mSelectConfirmPresenter.getLocalContactById(selectResult.getJid());
                        break;
                    case IdType.ADD_EMAIL_CONTACT://外部邮箱
                        // 去掉后缀再统一加上
                        String email = selectResult.getJid().replace("@email", "");
                        selectResult.setJid(email + "@email");
                        selectResult.setAvatar("");
                        selectResult.setName(email);
                        selectResult.setEmail(email);
                        selectResult.setContactType(SelectResult.TYPE_ADD_EMAIL);
                        break;
                    case IdType.UNKNOWN:
                        if (JMToolkit.instance().getSystemManager().getJidType(selectResult.getJid()) == IdType.USER_GROUP) {
                            mSelectConfirmPresenter.getUserGroupById(selectResult.getJid());
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        // The toolbar's right action shows the entry count as text, for example "3".
        mGzbToolbar.getTextRightAction().setText(mSelectResultList.size() + "");
    }

    private void onDefine() {
        // No data intent is attached; the selection stays in the SelectUtils store, which is not
        // cleared on this path.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key behaves like the toolbar back: the shared store is cleared and the
        // caller gets the default cancel result.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            SelectUtils.clearSelectResult();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, int position, SelectResult selectResult) {

    }

    @Override
    public void deleteMember(SelectResult delSelectResult) {
        // The entry is removed from the list, selectResultMap and the shared store, and each
        // contains and remove relies on SelectResult equality. cancelableMap keeps the jid.
        if (mSelectResultList.contains(delSelectResult)) {
            mSelectResultList.remove(delSelectResult);
        }
        if (selectResultMap.containsKey(delSelectResult.getJid())) {
            selectResultMap.remove(delSelectResult.getJid());
        }
        if (SelectUtils.getSelectResult().contains(delSelectResult)) {
            SelectUtils.getSelectResult().remove(delSelectResult);
        }
        mGzbToolbar.getTextRightAction().setText(mSelectResultList.size() + "");
    }

    @Override
    public void onAddOutLine() {

    }

    @Override
    public void onAddContact() {
        onAddSelect();
    }

    private void onAddSelect() {
        ArrayList<String> cancelableJidList = new ArrayList<>();
        // Jids are collected in display order and handed to the picker as deselectable
        // preselections. Its RESULT_OK for request 10086 then reruns initData.
        for (SelectResult result : mSelectResultList) {
            if (!cancelableMap.get(result.getJid())) {
                continue;
            }
            cancelableJidList.add(result.getJid());
        }

        mSelectViewParameter.setSelectedCancelableJidList(cancelableJidList);
        mSelectViewParameter.setActivity(this);
        TabSelectActivity.startActivity(this, mSelectViewParameter, 10086);
    }

    public void setUpSkin() {
        // Each view is registered with an attribute name and a resource for skin changes, so the
        // fields set in initViews must already be filled.
        dynamicAddView(mBaseLayout, "background", R.color.color_main_bg);
        dynamicAddView(mRv, "background", R.color.color_main_bg);
        dynamicAddView(mClAdd, "background", R.color.color_main_bg);
        dynamicAddView(mTextAdd, "textColor", R.color.color_subtext);
        dynamicAddView(mBottomView, "background", R.color.color_main_bg);

        dynamicAddView(mGzbToolbar.getTextLeftAction(), "textColor", R.color.color_maintext);
        dynamicAddView(mGzbToolbar.getImgBack(), "svgTint", R.drawable.vector_drawable_icon_back, R.color.color_maintext);

        // Set the selection text color
        dynamicAddView(mGzbToolbar.getTextRightAction(), "textColor", R.color.color_selectiontext);
        dynamicAddView(mTvConfAppointmen, "textColor", R.color.color_selectiontext);
        dynamicAddView(mTvConfBegin, "textColor", R.color.color_selectiontext);
        dynamicAddView(mTvCen, "textColor", R.color.color_selectiontext);
        dynamicAddView(mGzbToolbar.getTextRightAction(), "background", R.drawable.shape_count_bg);
        dynamicAddView(mDivider, "background", R.color.color_overlying);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onGetSimpleVCardSuccess(SimpleVCard result) {
        // Results for jids no longer in selectResultMap are ignored. The VCard is converted with
        // the main corp id as tid, or "" when there is no presenter. The map, the adapter and the
        // matching list entry are then replaced, so deleteMember and the toolbar count see the new
        // object.
        if (selectResultMap.containsKey(result.getJid())) {
            String tid = "";
            if (mSelectConfirmPresenter != null) {
                tid = mSelectConfirmPresenter.mMainCorpId;
            }
            SelectResult newSelectResult = SelectResult.SimpleVCard2SelectResult(result, tid);
            if (newSelectResult != null) {
                selectResultMap.put(result.getJid(), newSelectResult);
                if (mSelectConfirmAdapter != null) {
                    mSelectConfirmAdapter.updateSelectResult(SelectResult.SimpleVCard2SelectResult(result, tid));
                }
            }
            SelectResult oldSelectResult = null;
            for (SelectResult selectResult : mSelectResultList) {
                if (newSelectResult != null && selectResult.getJid().equals(newSelectResult.getJid())) {
                    oldSelectResult = selectResult;
                }
            }
            if (oldSelectResult != null) {
                // replaceAll swaps every list element equal to oldSelectResult for
                // newSelectResult.
                Collections.replaceAll(mSelectResultList, oldSelectResult, newSelectResult);
            }
        }
    }

    @Override
    public void onGetSimpleVCardError() {

    }

    @Override
    public void onUpdateLocalContactByIdSuccess(LocalContact result) {
        // Local contacts are keyed by cid. Only the map and the adapter are updated;
        // mSelectResultList keeps the object it had.
        if (selectResultMap.containsKey(result.getCid())) {
            SelectResult selectResult = SelectResult.LocalContact2SelectResult(result);
            if (selectResult != null) {
                selectResultMap.put(result.getCid(), selectResult);
                if (mSelectConfirmAdapter != null) {
                    mSelectConfirmAdapter.updateSelectResult(selectResult);
                }
            }
        }
    }

    @Override
    public void onUpdateChatRoomByIdSuccess(ChatRoom result) {
        // Chat rooms are keyed by id; the map and adapter are updated only when the converter
        // returns non-null.
        if (selectResultMap.containsKey(result.getId())) {
            SelectResult selectResult = SelectResult.ChatRoom2SelectResult(result);
            if (selectResult != null) {
                selectResultMap.put(result.getId(), selectResult);
                if (mSelectConfirmAdapter != null) {
                    mSelectConfirmAdapter.updateSelectResult(selectResult);
                }
            }
        }
    }

    @Override
    public void onUpdatePublicAccountEventSuccess(PublicAccount result) {
        // Public accounts follow the same pattern, keyed by jid; the list entry itself is left
        // unchanged.
        if (selectResultMap.containsKey(result.getJid())) {
            SelectResult selectResult = SelectResult.PublicAccount2SelectResult(result);
            if (selectResult != null) {
                selectResultMap.put(result.getJid(), selectResult);
                if (mSelectConfirmAdapter != null) {
                    mSelectConfirmAdapter.updateSelectResult(selectResult);
                }
            }
        }
    }


    @Override
    public void onUpdateUserGroupById(UserGroup result) {
        // User groups are keyed by groupId and are updated in the map and adapter only.
        if (selectResultMap.containsKey(result.getGroupId())) {
            SelectResult selectResult = SelectResult.UserGroup2SelectResult(result);
            if (selectResult != null) {
                selectResultMap.put(result.getGroupId(), selectResult);
                if (mSelectConfirmAdapter != null) {
                    mSelectConfirmAdapter.updateSelectResult(selectResult);
                }
            }
        }
    }


    @Override
    public void onGetChatroomUserInfoSuccess(String jid, List<SimpleVCard> result) {

    }

    @Override
    public void onGetChatroomUserInfoError() {

    }

    private void showLimitMaxToast() {
        // The maximum is inserted into the localized over-limit text as a string.
        GzbToastUtils.show(this, String.format(getResources().getString(R.string.str_pick_over_limit), String.valueOf(mSelectViewParameter.getLimitMax())), Toast.LENGTH_SHORT);
    }

    private void showSystemError() {

        GzbToastUtils.show(this, R.string.replenish_unknown_mistake, Toast.LENGTH_SHORT);
    }

    private void showLimitMinToast() {
        GzbToastUtils.show(this, String.format(getResources().getString(R.string.str_pick_less_limit), String.valueOf(mSelectViewParameter.getLimitMin())), Toast.LENGTH_SHORT);
    }

    // 控制至少满足最小值一个人 其中已添加的人 这块暂不考虑
    private boolean isLessLimitMin() {
        // The uncancelable count and the list size are only logged. The result compares the number
        // of selectResultMap entries with limitMin, for example 0 entries against a minimum of 1
        // gives true.
        int unCancelableJidListSize = mSelectViewParameter.getSelectedUnCancelableJidList() == null ? 0 : mSelectViewParameter.getSelectedUnCancelableJidList().size();
        Log.e(TAG, "isLessLimitMin():getLimitMin" + mSelectViewParameter.getLimitMin());
        Log.e(TAG, "isLessLimitMin():mSelectResultList.size()" + mSelectResultList.size());
        Log.e(TAG, "isLessLimitMin():unCancelableJidListSize" + unCancelableJidListSize);
        Log.e(TAG, "isLessLimitMin():selectResultMap.size" + selectResultMap.size());
        return selectResultMap.size() < mSelectViewParameter.getLimitMin();
    }

    // 控制最大值
    private boolean isGreaterLimitMax() {
        Log.e(TAG, "isLessLimitMin():getLimitMax" + mSelectViewParameter.getLimitMax());
        // The comparison is strict, so a count equal to limitMax passes; for example, 5 entries
        // against a limit of 5 still confirms.
        return selectResultMap.size() > mSelectViewParameter.getLimitMax();
    }

}
