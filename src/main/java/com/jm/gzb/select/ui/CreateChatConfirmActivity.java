/*
 * Shows the confirmation screen for starting a group chat: it lists the picked members and creates
 * a chat room from them. On create it at once opens TabSelectActivity for a result. A RESULT_OK
 * return rebuilds the list from the parameter's unremovable jids plus the shared selection held by
 * SelectUtils, then asks SelectConfirmPresenter to fetch details for each entry. The presenter's
 * callbacks swap the fetched entries into selectResultMap and the adapter. The create button
 * checks selectResultMap's size against the parameter's min and max limits before calling
 * createChatRoom, and success opens ChattingActivity.
 */
package com.jm.gzb.select.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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

import com.syvitec.utils.NetworkUtils;
import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.chatting.ui.activity.ChattingActivity;
import com.jm.gzb.select.bean.SelectResult;
import com.jm.gzb.select.bean.SelectViewParameter;
import com.jm.gzb.select.presenter.SelectConfirmPresenter;
import com.jm.gzb.select.ui.adapter.SelectConfirmAdapter;
import com.jm.gzb.select.utils.SelectUtils;
import com.jm.gzb.ui.dialog.GzbRecyclerBottomSheetDialog;
import com.jm.gzb.ui.dialog.JMDialogs;
import com.jm.gzb.ui.view.GzbToolbar;
import com.jm.gzb.utils.DensityUtils;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.toolkit.JMResult;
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

/**
 * 发起群聊已选页
 */
public class CreateChatConfirmActivity
        extends GzbBaseActivity
        implements ISelectConfirmView, SelectConfirmAdapter.OnItemClickListener
{

    private static final String TAG = "CreateChatConfirmActivity";

    /**
     * mClAdd is hidden in initViews; mBaseLayout and mBottomView are only looked up so setUpSkin
     * can recolor them.
     */
    private ConstraintLayout mBaseLayout, mClAdd, mBottomView;

    private RecyclerView mRv;

    private ImageView mImgAdd;

    /**
     * Only mTvCen is shown and acts as the create button; the other two are hidden in initBottom
     * but still have their clickability toggled by its click handler.
     */
    private TextView mTvConfAppointmen, mTvConfBegin, mTvCen,mTextAdd;

    private List<GzbRecyclerBottomSheetDialog.BaseMenuItem> mMenuList = new ArrayList<>();

    private SelectViewParameter mSelectViewParameter;

    private SelectConfirmPresenter mSelectConfirmPresenter;

    /**
     * jid to flag: false for jids the parameter marks as unremovable, true for jids that only came
     * from the shared selection; onAddSelect sends only the true ones back to the picker.
     */
    private LinkedHashMap<String, Boolean> cancelableMap = new LinkedHashMap<>();

    /**
     * Holds one entry per distinct jid, so its size, not the list's, is what the min and max
     * checks count; the presenter callbacks only update jids already present here.
     */
    private LinkedHashMap<String, SelectResult> selectResultMap = new LinkedHashMap<>();

    /**
     * Backing list of the adapter and source of the toolbar counter; it can hold a jid twice,
     * since initData adds a shared-selection entry even when that jid was already added as
     * unremovable.
     */
    private List<SelectResult> mSelectResultList = new ArrayList<>();

    private GzbToolbar mGzbToolbar;
    private View mDivider;
    private SelectConfirmAdapter mSelectConfirmAdapter;
    private SimpleVCard mySimpleVCard;
    /**
     * Progress dialog shown by the create button; it is dismissed on a failed limit check, on no
     * network, or in either create-room callback.
     */
    private Dialog mCreateChatRoomDialog;
    private GzbRecyclerBottomSheetDialog mCallDialog;

    boolean mSkinAble = true;

    /**
     * 启动方法
     */
    public static void startActivity( Activity activity, SelectViewParameter parameter, int requestCode )
    {
        // Sets the caller on the parameter before the intent is built; the result goes to the
        // caller's onActivityResult under requestCode.
        parameter.setActivity(activity);
        activity.startActivityForResult(parameter.buildIntent(activity, CreateChatConfirmActivity.class),
                requestCode);
    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState);
        mSelectViewParameter = SelectViewParameter.getParameter(getIntent());
        mSelectConfirmPresenter = new SelectConfirmPresenter(this);
        mSelectConfirmPresenter.attach(this);
        // The presenter keeps the result in mMainCorpId, which onGetSimpleVCardSuccess later reads
        // as the tid for converted cards.
        mSelectConfirmPresenter.getMainCorpId();
        // The layout must be set before initViews looks up views, and setUpSkin must follow
        // initViews because it registers those views.
        setContentView(R.layout.activity_select_confirm);
        initViews();
        setUpSkin();
        JMToolkit.instance().registerListener(this);
        // Opens the picker straight away with request code 5; this screen only gets content once
        // the picker returns RESULT_OK and initData runs.
        TabSelectActivity.startActivity(this, SelectViewParameter.getParameter(getIntent()), 5);
        // When the card for the user's own jid arrives, the toolbar title becomes the
        // group-of-name text.
        mSelectConfirmPresenter.getMySimpleVCard();
    }

    /**
     * The new intent is ignored; because setIntent is not called, getIntent() keeps returning the
     * launching intent.
     */
    @Override
    protected void onNewIntent( Intent intent )
    {
    }

    @Override
    public void onResume()
    {
        super.onResume();

    }

    @Override
    protected void onDestroy()
    {
        if( mSelectConfirmPresenter != null )
        {
            mSelectConfirmPresenter.detach();
        }
        super.onDestroy();
    }

    /**
     * Becomes true on the first initData and never goes back to false, so a later cancel from the
     * picker no longer closes the screen.
     */
    boolean mIsInitDate = false;

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked, so returns from the first picker (request 5) and from the
        // add-member picker (request 10086) are handled the same way.
        switch ( resultCode )
        {
            case RESULT_OK:
                initData();
                break;
            case RESULT_CANCELED:
                // A cancel before any pick has succeeded leaves nothing to confirm, so the screen
                // closes. After initData has run, a cancel keeps the screen open and the global
                // selection it lists.
                if( !mIsInitDate )
                {
                    SelectUtils.clearSelectResult();
                    finish();
                }
                break;
        }
    }


    protected void initViews()
    {
        //初始化toolbar
        initToolbar();
        //初始化底部
        initBottom();

        initRecyclerView();

        mBaseLayout = findViewById(R.id.baseLayout);
        mDivider = findViewById(R.id.divider);
        mClAdd = findViewById(R.id.clAdd);
        mClAdd.setVisibility(View.GONE);
        mImgAdd = findViewById(R.id.imgAdd);
        mTextAdd = findViewById(R.id.textAdd);
        mTextAdd.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                onAddContact();
            }
        });
        mImgAdd.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                onAddContact();
            }
        });
    }

    private void initToolbar()
    {
        mGzbToolbar = findViewById(R.id.toolbar);
        // The right toolbar action serves as a 40 by 28 dp badge that shows how many entries are
        // listed.
        mGzbToolbar.getTextRightAction().setWidth(DensityUtils.dip2px(this, 40));
        mGzbToolbar.getTextRightAction().setHeight(DensityUtils.dip2px(this, 28));
        mGzbToolbar.getTextRightAction().setBackground(getResources().getDrawable(R.drawable.shape_count_bg));
        mGzbToolbar.setBackOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                // Leaving through the toolbar back discards the shared selection, like the
                // hardware back key in onKeyDown.
                SelectUtils.clearSelectResult();
                finish();
            }
        });
        mGzbToolbar.setBackgroundColor(mBackgroundColor);
    }

    private void initRecyclerView()
    {
        mRv = findViewById(R.id.nolRv);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        mRv.setLayoutManager(layoutManager);
        mRv.setHasFixedSize(true);
        // No item animator, so replacing entries from the presenter callbacks does not animate.
        mRv.setItemAnimator(null);
        mSelectConfirmAdapter = new SelectConfirmAdapter(this, mSkinAble);
        mSelectConfirmAdapter.setOnItemClickListener(this);
        mRv.setAdapter(mSelectConfirmAdapter);
        // The adapter starts with the still-empty list; initData later refills this same list
        // object and passes it in again.
        mSelectConfirmAdapter.changeData(true, false, mSelectResultList);
        mSelectConfirmAdapter.setFinalCheckedJidList(mSelectViewParameter.getSelectedUnCancelableJidList());
    }

    private void initBottom()
    {
        mBottomView = findViewById(R.id.conf_control_bottom);
        mTvConfAppointmen = findViewById(R.id.conf_appointmen);
        mTvConfBegin = findViewById(R.id.conf_begin);
        mTvCen = findViewById(R.id.tvCen);
        mTvConfAppointmen.setVisibility(View.GONE);
        mTvConfBegin.setVisibility(View.GONE);
        mTvCen.setVisibility(View.VISIBLE);
        mTvCen.setText(getResources().getText(R.string.start_group_chat_create_group));
        mTvCen.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                // The dialog is shown before the limit checks, so each failing branch has to
                // dismiss it again.
                mCreateChatRoomDialog = JMDialogs.showProgressDialog(CreateChatConfirmActivity.this,
                        CreateChatConfirmActivity.this.getString(
                                R.string.video_conference_booking),
                        CreateChatConfirmActivity.this.getString(
                                R.string.sending_request));
                mCreateChatRoomDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
                {
                    @Override
                    public boolean onKey( DialogInterface dialog, int keyCode, KeyEvent event )
                    {
                        // Consumes the back key while the dialog is showing, so it can't be
                        // cancelled by back; other keys pass through.
                        return keyCode == KeyEvent.KEYCODE_BACK;
                    }
                });
                mTvConfAppointmen.setClickable(false);
                mTvConfBegin.setClickable(false);
                // Example: with limitMin 3 and two distinct jids in selectResultMap, a toast shows
                // and the dialog closes.
                if( isLessLimitMin() )
                {
                    showLimitMinToast();
                    mTvConfAppointmen.setClickable(true);
                    mTvConfBegin.setClickable(true);
                    mCreateChatRoomDialog.dismiss();
                }
                else if( isGreaterLimitMax() )
                {
                    showLimitMaxToast();
                    mTvConfAppointmen.setClickable(true);
                    mTvConfBegin.setClickable(true);
                    mCreateChatRoomDialog.dismiss();
                }
                else
                {
                    // The dialog stays up until onDefine finds no network or a create-room
                    // callback dismisses it.
                    onDefine();

                }
            }
        });
    }

    private void initData()
    {
        mIsInitDate = true;
        // The list, cancelableMap and selectResultMap are all rebuilt here from the current
        // selection.
        mSelectResultList.clear();
        cancelableMap.clear();
        selectResultMap.clear();
        // Unremovable jids come first as stub entries carrying only a jid; names and avatars
        // arrive later through the presenter callbacks.
        List<String> unCancelableJidList = mSelectViewParameter.getSelectedUnCancelableJidList();
        //已经被选择过，但是不能被取消勾选的项目
        if( unCancelableJidList != null && unCancelableJidList.size() > 0 )
        {
            for( String unCancelableJid : unCancelableJidList )
            {
                cancelableMap.put(unCancelableJid, false);
                SelectResult selectResult = new SelectResult();
                selectResult.setJid(unCancelableJid);
                selectResultMap.put(unCancelableJid, selectResult);
                mSelectResultList.add(selectResult);

            }
        }
        //新勾选的项目
        if( SelectUtils.getSelectResult() != null && SelectUtils.getSelectResult().size() > 0 )
        {
            for( SelectResult result : SelectUtils.getSelectResult() )
            {
                // A jid already added keeps its first flag and map entry, but it is still appended
                // to the list; e.g. jid A both unremovable and selected gives two list rows, one
                // map entry, a counter of 2 and a limit count of 1.
                if( !cancelableMap.containsKey(result.getJid()) )
                {
                    cancelableMap.put(result.getJid(), true);
                    selectResultMap.put(result.getJid(), result);
                }
                mSelectResultList.add(result);
            }
        }
        mSelectConfirmAdapter.changeData(true, false, mSelectResultList);
        mSelectConfirmAdapter.setFinalCheckedJidList(mSelectViewParameter.getSelectedUnCancelableJidList());
        // Starts an asynchronous detail fetch for each entry, chosen by its contact type or by the
        // type the system manager derives from its jid.
        for( SelectResult selectResult : mSelectResultList )
        {
            // Contacts from other companies get no detail fetch.
            if( selectResult.getContactType() == SelectResult.TYPE_OTHER_COMPANY_CONTACT )
            {
                continue;
            }
            else if( selectResult.getContactType().equals(SelectResult.TYPE_USER_GROUP) )
            {
                //用户组数据更新
                mSelectConfirmPresenter.getUserGroupById(selectResult.getJid());
            }
            else
            {
                switch ( JMToolkit.instance().getSystemManager().getJidType(selectResult.getJid()) )
                {
                    case IdType.UNKNOWN:
                    case IdType.USER_GROUP:
                        // UNKNOWN falls through to this case, and the type is asked again, so only
                        // a real USER_GROUP jid triggers a fetch; UNKNOWN does nothing.
                        if( JMToolkit.instance().getSystemManager().getJidType(selectResult.getJid()) == IdType.USER_GROUP )
                        {
                            //用户组数据更新
                            mSelectConfirmPresenter.getUserGroupById(selectResult.getJid());
                            continue;
                        }
                        break;
                    case IdType.CHAT_ROOM:
                        //群聊数据更新
                        mSelectConfirmPresenter.getChatRoomById(selectResult.getJid());
                        break;
                    case IdType.LOCAL_CONTACT:
                        mSelectConfirmPresenter.getLocalContactById(selectResult.getJid());
                        break;
                    case IdType.USER:
                        mSelectConfirmPresenter.getSimpleVCard(selectResult.getJid());
                        break;
                    case IdType.PUBLIC_ACCOUNT:
                        //公众账号 获取之后 赋值
                        mSelectConfirmPresenter.getPublicAccountInfo(selectResult.getJid());
                        break;
                    case IdType.ADD_EMAIL_CONTACT:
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
        // The counter shows the list size, which can be larger than the number of distinct jids.
        mGzbToolbar.getTextRightAction().setText(mSelectResultList.size() + "");
    }


    private void onDefine()
    {
        // The member jids come from the SelectUtils selection alone; the parameter's unremovable
        // jids are not added here.
        List<SelectResult> selectResultList = SelectUtils.getSelectResult();
        List<String> jidList = new ArrayList<>();
        for( SelectResult selectResult : selectResultList )
        {
            jidList.add(selectResult.getJid());
        }
        // With nothing selected the room is requested with only the user's own jid.
        if( jidList.isEmpty() )
        {
            jidList.add(JMToolkit.instance().getSystemManager().getMyJid());
        }

        if( !NetworkUtils.isConnected(this) )
        {
            if( mCreateChatRoomDialog != null )
            {
                mCreateChatRoomDialog.dismiss();
            }
            GzbToastUtils.show(this, getString(R.string.qx_tipsfornetworkisbadandtryagainlater), Toast.LENGTH_SHORT);
            return;
        }

        // The outcome arrives through onCreateChatRoomSuccess or onCreateChatRoomError.
        mSelectConfirmPresenter.createChatRoom(jidList);
    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event )
    {
        // Consumes the hardware back press, dropping the shared selection before closing.
        if( keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN )
        {
            SelectUtils.clearSelectResult();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onItemClick( RecyclerView parent, View view, int position, SelectResult selectResult )
    {
    }

    @Override
    public void deleteMember( SelectResult delSelectResult )
    {
        // Removes the entry from the list, the map and the shared SelectUtils selection, then
        // refreshes the counter; cancelableMap keeps the jid's flag.
        if( mSelectResultList.contains(delSelectResult) )
        {
            mSelectResultList.remove(delSelectResult);
        }
        if( selectResultMap.containsKey(delSelectResult.getJid()) )
        {
            selectResultMap.remove(delSelectResult.getJid());
        }
        if( SelectUtils.getSelectResult().contains(delSelectResult) )
        {
            SelectUtils.getSelectResult().remove(delSelectResult);
        }
        mGzbToolbar.getTextRightAction().setText(mSelectResultList.size() + "");
    }

    @Override
    public void onAddOutLine()
    {
    }

    /**
     * 添加成员
     */
    @Override
    public void onAddContact()
    {
        onAddSelect();
    }


    /**
     * 带上可取消的已选项，重新打开选择页
     */
    private void onAddSelect()
    {
        ArrayList<String> cancelableJidList = new ArrayList<>();

        // Each listed jid got a flag in initData, so the unboxing in the check below finds a value
        // for every entry the list holds.
        for( SelectResult result : mSelectResultList )
        {
            if( cancelableMap.get(result.getJid()) )
            {
                cancelableJidList.add(result.getJid());
            }
        }

        // Only removable jids are sent back as preselected; unremovable ones stay in the
        // parameter's own list.
        mSelectViewParameter.setSelectedCancelableJidList(cancelableJidList);
        mSelectViewParameter.setActivity(this);
        // Request code 10086 goes to the same onActivityResult: OK rebuilds the list, and cancel
        // keeps it because mIsInitDate is already true.
        TabSelectActivity.startActivity(this, mSelectViewParameter, 10086);
    }

    public void setUpSkin()
    {
        // Binds each view to a skin attribute and resource so theme changes recolor it; the views
        // must already be looked up.
        dynamicAddView(mBaseLayout, "background", R.color.color_main_bg);
        dynamicAddView(mRv, "background", R.color.color_main_bg);
        dynamicAddView(mClAdd, "background", R.color.color_main_bg);
        dynamicAddView(mTextAdd, "textColor", R.color.color_subtext);
        dynamicAddView(mBottomView, "background", R.color.color_main_bg);
        dynamicAddView(mGzbToolbar.getTextLeftAction(), "textColor", R.color.color_maintext);
        dynamicAddView(mGzbToolbar.getImgBack(), "svgTint", R.drawable.vector_drawable_icon_back, R.color.color_maintext);
        dynamicAddView(mGzbToolbar.getTextRightAction(), "textColor", R.color.color_selectiontext);
        dynamicAddView(mTvConfAppointmen, "textColor", R.color.color_selectiontext);
        dynamicAddView(mTvConfBegin, "textColor", R.color.color_selectiontext);
        dynamicAddView(mTvCen, "textColor", R.color.color_selectiontext);
        dynamicAddView(mGzbToolbar.getTextRightAction(), "background", R.drawable.shape_count_bg);
        dynamicAddView(mDivider, "background", R.color.color_overlying);
    }

    @Override
    public Context getContext()
    {
        return this;
    }

    @Override
    public void onGetSimpleVCardSuccess( SimpleVCard result )
    {
        if( result == null )
        {
            return;
        }
        // The user's own card only sets the toolbar title here; it is still converted below if
        // that jid is also selected.
        if( result.getJid().equals(mSelectConfirmPresenter.getMyJid()) )
        {
            mySimpleVCard = result;
            mGzbToolbar.getTextLeftAction().setText(getString(R.string.start_group_chat_group_of, mySimpleVCard.getName()));
        }
        if( selectResultMap.containsKey(result.getJid()) )
        {
            // tid stays an empty string unless the presenter is present, in which case it is the
            // main corp id fetched in onCreate.
            String tid = "";
            if( mSelectConfirmPresenter != null )
            {
                tid = mSelectConfirmPresenter.mMainCorpId;
            }
            SelectResult newSelectResult = SelectResult.SimpleVCard2SelectResult(result, tid);
            if( newSelectResult != null )
            {
                selectResultMap.put(result.getJid(), newSelectResult);
                if( mSelectConfirmAdapter != null )
                {
                    mSelectConfirmAdapter.updateSelectResult(SelectResult.SimpleVCard2SelectResult(result, tid));
                }
            }
            // Unlike the other callbacks, this one also swaps the entry in mSelectResultList, so
            // deleteMember and onAddSelect see the new object; the last list entry with this jid
            // is used as the one to replace.
            SelectResult oldSelectResult = null;
            for( SelectResult selectResult : mSelectResultList )
            {
                if( selectResult.getJid().equals(newSelectResult.getJid()) )
                {
                    oldSelectResult = selectResult;
                }
            }
            if( oldSelectResult != null )
            {
                Collections.replaceAll(mSelectResultList, oldSelectResult, newSelectResult);
            }
        }
    }

    @Override
    public void onGetSimpleVCardError()
    {
    }

    @Override
    public void onUpdateLocalContactByIdSuccess( LocalContact result )
    {
        // Local contacts are keyed by cid; only the map and the adapter are updated, not
        // mSelectResultList.
        if( selectResultMap.containsKey(result.getCid()) )
        {
            SelectResult selectResult = SelectResult.LocalContact2SelectResult(result);
            if( selectResult != null )
            {
                selectResultMap.put(result.getCid(), selectResult);
                if( mSelectConfirmAdapter != null )
                {
                    mSelectConfirmAdapter.updateSelectResult(selectResult);
                }
            }
        }
    }

    @Override
    public void onUpdateChatRoomByIdSuccess( ChatRoom result )
    {
        // Chat rooms are keyed by id; the map and the adapter are updated, but the list is not.
        if( selectResultMap.containsKey(result.getId()) )
        {
            SelectResult selectResult = SelectResult.ChatRoom2SelectResult(result);
            if( selectResult != null )
            {
                selectResultMap.put(result.getId(), selectResult);
                if( mSelectConfirmAdapter != null )
                {
                    mSelectConfirmAdapter.updateSelectResult(selectResult);
                }
            }
        }
    }

    @Override
    public void onUpdatePublicAccountEventSuccess( PublicAccount result )
    {
        // Public accounts are keyed by jid; the map and the adapter are updated, but the list is
        // not.
        if( selectResultMap.containsKey(result.getJid()) )
        {
            SelectResult selectResult = SelectResult.PublicAccount2SelectResult(result);
            if( selectResult != null )
            {
                selectResultMap.put(result.getJid(), selectResult);
                if( mSelectConfirmAdapter != null )
                {
                    mSelectConfirmAdapter.updateSelectResult(selectResult);
                }
            }
        }
    }

    @Override
    public void onUpdateUserGroupById( UserGroup result )
    {
        // User groups are keyed by group id; the map and the adapter are updated, but the list is
        // not.
        if( selectResultMap.containsKey(result.getGroupId()) )
        {
            SelectResult selectResult = SelectResult.UserGroup2SelectResult(result);
            if( selectResult != null )
            {
                selectResultMap.put(result.getGroupId(), selectResult);
                if( mSelectConfirmAdapter != null )
                {
                    mSelectConfirmAdapter.updateSelectResult(selectResult);
                }
            }
        }
    }

    @Override
    public void onGetChatroomUserInfoSuccess( String roomJid, List<SimpleVCard> result )
    {

    }

    @Override
    public void onGetChatroomUserInfoError()
    {

    }

    private void showLimitMaxToast()
    {
        // Fills the limit into the string resource's format, e.g. limitMax 50 is inserted as "50".
        GzbToastUtils.show(this, String.format(getResources().getString(R.string.str_pick_over_limit), String.valueOf(mSelectViewParameter.getLimitMax())), Toast.LENGTH_SHORT);
    }

    private void showSystemError()
    {
        GzbToastUtils.show(this, R.string.replenish_unknown_mistake, Toast.LENGTH_SHORT);
    }

    private void showLimitMinToast()
    {
        GzbToastUtils.show(this, String.format(getResources().getString(R.string.str_pick_less_limit), String.valueOf(mSelectViewParameter.getLimitMin())), Toast.LENGTH_SHORT);
    }

    private boolean isLessLimitMin()
    {
        // This size and the log lines below are only logged; the result depends on selectResultMap
        // alone.
        int unCancelableJidListSize = mSelectViewParameter.getSelectedUnCancelableJidList() == null ? 0 : mSelectViewParameter.getSelectedUnCancelableJidList().size();
        Log.e(TAG, "isLessLimitMin():getLimitMin" + mSelectViewParameter.getLimitMin());
        Log.e(TAG, "isLessLimitMin():mSelectResultList.size()" + mSelectResultList.size());
        Log.e(TAG, "isLessLimitMin():unCancelableJidListSize" + unCancelableJidListSize);
        Log.e(TAG, "isLessLimitMin():selectResultMap.size" + selectResultMap.size());
        return selectResultMap.size() < mSelectViewParameter.getLimitMin() ? true : false;
    }

    private boolean isGreaterLimitMax()
    {
        Log.e(TAG, "isLessLimitMin():getLimitMax" + mSelectViewParameter.getLimitMax());
        // Example: limitMax 2 with three distinct jids in selectResultMap returns true, and the
        // create button shows the over-limit toast.
        return selectResultMap.size() > mSelectViewParameter.getLimitMax();
    }

    @Override
    public void onCreateChatRoomSuccess( String chatRoomId, String chatRoomName )
    {
        if( mCreateChatRoomDialog != null )
        {
            // On success the progress dialog closes, the chat opens, the shared selection is
            // cleared, and this screen finishes.
            mCreateChatRoomDialog.dismiss();
        }
        ChattingActivity.startActivity(this, chatRoomId);
        SelectUtils.clearSelectResult();
        CreateChatConfirmActivity.this.finish();
    }

    @Override
    public void onCreateChatRoomError( JMResult result )
    {
        if( mCreateChatRoomDialog != null )
        {
            // On failure only the dialog closes and a long toast shows; the screen and its
            // selection stay, so the user can retry.
            mCreateChatRoomDialog.dismiss();
        }
        GzbToastUtils.show(this, getString(R.string.qx_createdchatroomfailed), Toast.LENGTH_LONG);
    }


}
