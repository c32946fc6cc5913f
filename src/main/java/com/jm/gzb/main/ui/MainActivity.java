/*
 * Runs the main screen: a ViewPager of tab fragments built from a tab configuration that
 * MainPresenter loads, a navigator bar of TabViews, a title bar with a search entry and a plus
 * menu, and routing for share, restart, IPC and incoming-call intents. onCreate creates and
 * attaches the presenter before initViews, because initViews asks it for the tab configuration;
 * the presenter answers through the IMainView callbacks, such as loadMainTabConfigSuccess,
 * onQueryVersionSuccess and updateMyVCard. processMainTabConfig adds one fragment and one TabView
 * for each accepted item, so navigator child i is paired with fragments.get(i), and
 * onPageSelected, onClick and the contact-view IPC command all index by that pairing. Contacts
 * permissions are asked in a chain, read first and then write. A newer app version goes through
 * the install-packages permission before VersionManager shows the download.
 */
package com.jm.gzb.main.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.renlelia.gzb.photo_shop_lib.utils.DensityUtil;
import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.base.GzbBaseFragment;
import com.jm.gzb.call.ui.activity.CallActivity;
import com.jm.gzb.call.ui.activity.MakeCallActivity;
import com.jm.gzb.conf.ui.activity.ConfActivity;
import com.jm.gzb.data.LocalConfigs;
import com.jm.gzb.listener.OnTabControlListener;
import com.jm.gzb.main.presenter.MainPresenter;
import com.jm.gzb.main.ui.adapter.MainTabPagerAdapter;
import com.jm.gzb.main.ui.fragment.AppFragment;
import com.jm.gzb.main.ui.fragment.CallListFragment;
import com.jm.gzb.main.ui.fragment.GzbMainWebFragment;
import com.jm.gzb.main.ui.fragment.HomeFragment;
import com.jm.gzb.main.ui.fragment.MeFragment;
import com.jm.gzb.main.ui.fragment.MessageFragment;
import com.jm.gzb.main.ui.fragment.MixedContactsFragment;
import com.jm.gzb.search.ui.activity.SearchPagerActivity;
import com.jm.gzb.select.ui.fragment.LocalContactsFragment;
import com.jm.gzb.select.utils.SelectUtils;
import com.jm.gzb.share.ui.ShareContentHandlerActivity;
import com.jm.gzb.share.utils.ShareMsgUtils;
import com.jm.gzb.skin.base.SkinBaseFragment;
import com.jm.gzb.skin.loader.SkinManager;
import com.jm.gzb.tools.ui.activity.PhoneAutoSettingActivity;
import com.jm.gzb.tools.ui.activity.PhoneSettingActivity;
import com.jm.gzb.tools.ui.activity.ScannerActivity;
import com.jm.gzb.ui.graphics.RedPointDrawable;
import com.jm.gzb.ui.view.SubMenuListPopupWindow;
import com.jm.gzb.ui.view.SubMenuPopupWindow;
import com.jm.gzb.ui.view.TabView;
import com.jm.gzb.utils.ContextUtils;
import com.jm.gzb.utils.GzbAlertUtil;
import com.jm.gzb.utils.GzbDialogUtils;
import com.jm.gzb.utils.IPCUtils;
import com.jm.gzb.utils.LanguageUtils;
import com.jm.gzb.utils.VersionManager;
import com.jm.gzb.utils.WXAppUtils;
import com.jm.gzb.watermark.WaterMarkConfig;
import com.jm.gzb.watermark.WaterMarkUtil;
import com.jm.toolkit.Log;
import com.jm.toolkit.manager.organization.entity.SimpleVCard;
import com.jm.toolkit.manager.organization.entity.Tenement;
import com.jm.toolkit.manager.privacy.entity.MainTabConfig;
import com.jm.toolkit.manager.privacy.entity.PlusTabConfig;
import com.jm.toolkit.manager.version.entity.VersionInfo;
import com.jm.voiptoolkit.JMVoIPToolkit;
import com.jm.voiptoolkit.entity.CallNumber;
import com.jm.voiptoolkit.entity.CallState;
import com.jm.voiptoolkit.entity.SipPhoneCall;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.ExplainReasonCallbackWithBeforeParam;
import com.permissionx.guolindev.callback.ForwardToSettingsCallback;
import com.permissionx.guolindev.callback.RequestCallback;
import com.permissionx.guolindev.request.ExplainScope;
import com.permissionx.guolindev.request.ForwardScope;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

/**
 * <p>
 * 主页面
 */
public class MainActivity extends GzbBaseActivity implements View.OnClickListener, IMainView {

    /**
     * onNewIntent compares an incoming action with this value; on a match it finishes this
     * instance and starts a fresh one through restartSelf.
     */
    public static final String ACTION_RESTART = "com.renlelia.gzb.utils.localization.StringResLocalizationUtils#ACTION_RESTART";
    /**
     * Conference serial number, read by initActivityRoute when the intent type is
     * INTENT_TYPE_CONF_COMING_CALL.
     */
    public static final String EXTRA_CONF_SERIALNUMBER = "EXTRA_CONF_SERIALNUMBER";
    /**
     * Integer extra that selects the branch in initActivityRoute; a missing extra reads as 0
     * (INTENT_TYPE_NORMAL), which routes nothing.
     */
    public static final String EXTRA_INTENT_TYPE = "EXTRA_INTENT_TYPE";
    /**
     * Caller number string, read by initActivityRoute for INTENT_TYPE_COMING_CALL and used as both
     * number and user name.
     */
    public static final String EXTRA_CALL_NUMBER = "EXTRA_CALL_NUMBER";
    public static final int INTENT_TYPE_NORMAL = 0;
    public static final int INTENT_TYPE_COMING_CALL = 1;
    public static final int INTENT_TYPE_CONF_COMING_CALL = 2;
    private static final int READ_CONTACTS = 0x06;
    private static final int WRITE_CONTACTS = 0x07;
    /**
     * Request code shared by returnInstallPermissSettingPage and onActivityResult, so the settings
     * screen's result can be told apart from other results.
     */
    private static final int PERMISSIONS_INSTALL_PACKAGES_CODE = 0x41;
    private Button btnTest;

    private RelativeLayout mBaseLayout;
    private MainTabPagerAdapter mainTabPagerAdapter;
    /**
     * The same list instance is handed to MainTabPagerAdapter; processMainTabConfig clears and
     * refills it in place and then calls notifyDataSetChanged so the pager sees the new pages.
     */
    private List<Fragment> fragments;
    /**
     * Cache of built-in tab fragments keyed by tab id, so a rebuilt configuration reuses existing
     * instances; fullScreen and custom web tabs are not stored, so each rebuild creates them anew.
     * onQueryVersionSuccess looks up "my" here to reach MeFragment.
     */
    private Map<String, SkinBaseFragment> fragmentMap;
    private ViewPager vp_main;
    private ImageView imgTitleRightAction;
    private TextView tv_title_right_action;
    private View searchView;
    private LinearLayout navigatorBar;
    private ConstraintLayout cl_search_bar;
    /**
     * The selected TabView; onPageSelected treats it as the previous selection to unselect before
     * moving to the new position.
     */
    private TabView currentTabView;

    private MainPresenter mMainPresenter;

    /**
     * Last version result, kept so clickVersion can pass it to VersionManager once the install
     * permission is settled.
     */
    private VersionInfo mServerAppVersion;
    /**
     * True when the last version query reported a newer version; updateMyVCard passes it to
     * setAvatar to decide on the red point.
     */
    private boolean mRedMind;
    /**
     * Last card from updateMyVCard; onQueryVersionSuccess reuses its avatar when a newer version
     * arrives.
     */
    private SimpleVCard mSimpleVCard;

    /**
     * Companies list stored from onGetTenementsSuccess, the answer to getMyCompanys in onCreate.
     */
    private List<Tenement> mTenement;

    public MainActivity() {
    }

    public static void startActivity(Context context, Intent intent) {
        // The Exception is only created to log the caller's stack trace; it is not thrown.
        Log.i("MainActivity", "startActivity", new Exception("call stack"));
        // Retargets the caller's intent at this activity while keeping its action, data and
        // extras, which onNewIntent and initActivityRoute read.
        intent.setClass(context, MainActivity.class);
        ContextUtils.startActivity(context, intent);
    }

    /**
     * Convenience form that builds a plain intent with no extras, so initActivityRoute sees type 0
     * and does nothing.
     */
    public static void startActivity(Context context) {
        Log.i("MainActivity", "startActivity2", new Exception("call stack"));
        Intent intent = new Intent(context, MainActivity.class);
        startActivity(context, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initViews and getContentView lookups below.
        setContentView(R.layout.activity_main);

        // Fills mWaterMarkView from the content view when the base class has not set it yet;
        // showWaterMarkView repeats the same steps.
        if (mWaterMarkView == null) {
            ViewGroup watermark_container = getContentView().findViewById(R.id.watermark_container);
            mWaterMarkView = getContentView().findViewById(R.id.watermark_view);
            LayoutInflater.from(this).inflate(R.layout.activity_main, watermark_container);
        }

        // The presenter is created before initViews because initViews ends by calling
        // mMainPresenter.loadMainTabConfig; it stays attached until onDestroy.
        mMainPresenter = new MainPresenter(this);
        mMainPresenter.attach(this);
        initViews();
        //设置标题栏
        initToolBar();
        //获取所在公司信息
        mMainPresenter.getMyCompanys();
        //获取Plus tab
        mMainPresenter.getPlusTabs();
        // A share action is handled at creation here and again in onNewIntent when the activity
        // already exists.
        if (getIntent() != null && TextUtils.equals(getIntent().getAction(), "gzb.intent.SHARE_ACTION")) {
            shareContents();
        }

        // An empty stored current version together with the config flag marks a first launch: the
        // phone settings screen opens, the automatic variant when isAdapt() is true, and no
        // contacts permission is asked here.
        if (TextUtils.isEmpty(LocalConfigs.getCurrentVersion(this)) && getResources().getBoolean(R.bool.config_show_phone_setting)) {
            if (PhoneAutoSettingActivity.isAdapt()) {
                PhoneAutoSettingActivity.startActivity(this, true);
            } else {
                PhoneSettingActivity.startActivity(this, true);
            }
        } else {
            //非首次启动才走申请流程，否则等待手机设置界面返回
            getContentView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skips the permission request when the activity was destroyed during the
                    // delay.
                    if (!ContextUtils.isActivityDestroyed(MainActivity.this)) {
                        requestContactsPermission();
                    }
                }
            }, 5000);
        }
        // IPC commands are processed before push routing, for the first intent as in onNewIntent.
        processIPCCommand(getIntent());
        //处理推送
        initActivityRoute(getIntent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy");
        // The type is only logged; getIntent() still returns the creating intent here, since
        // onNewIntent does not replace it.
        int type = getIntent().getIntExtra(EXTRA_INTENT_TYPE, 0);
        Log.e(TAG, "type :" + type);
        if (mMainPresenter != null) {
            // Detaches the view that onCreate attached to the presenter.
            mMainPresenter.detach();
        }

    }

    /**
     * 本应用重启自身
     */
    private void restartSelf() {
        Log.d(TAG, "restartSelf");
        // Builds a new intent instead of reusing getIntent(), so the restarted instance carries
        // only the ACTIVITY_RESTART_SELF flag.
        Intent i = new Intent(this, MainActivity.class);
        i.putExtra("ACTIVITY_RESTART_SELF", true);
        startActivity(i);
        //使用自定义的渐渐放大的转场动画
        overridePendingTransition(R.anim.zoom_in_for_switch_language, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTitle();
        // mBaseLayout is set in initViews, so this check keeps the vCard and version query from
        // running before the views exist.
        if (mBaseLayout != null) {
            mMainPresenter.getMySimpleVCardAndVersionData();
        }
        // Reopens the incoming-call screen when a call is still ringing but its screen has been
        // closed, for example after the user returns to the app.
        SipPhoneCall sipCall = JMVoIPToolkit.instance().getSipCallManager().getCurrentCall();
        // Only incoming calls qualify: direction 0, state INCOMING and isYjhs() false; any other
        // call is left alone.
        if (sipCall != null && !sipCall.isYjhs() && sipCall.getCallDirection() == 0 && sipCall.getCallState() == CallState.INCOMING) {
            // Call type 1 is handled as a conference and opens ConfActivity with the call's serial
            // number, but only when ConfActivity reports it has finished, so an open screen is not
            // duplicated.
            if (sipCall.getCallType() == 1 && ConfActivity.isFinished()) {
                ConfActivity.startIncomingCallActivity(this, sipCall.getConfSerialNumber());
            }
            // Call type 0 opens CallActivity; the extension number serves as both number and user
            // name because no display name is looked up here.
            if (sipCall.getCallType() == 0 && CallActivity.isFinished()) {
                CallNumber callNumber = new CallNumber();
                callNumber.setCallNumber(sipCall.getCallNumberExtInfo().getCallNumber());
                callNumber.setUserName(sipCall.getCallNumberExtInfo().getCallNumber());
                CallActivity.startActivityForIncomingCall(this, callNumber);
            }

        }

    }


    /**
     * 接收更新主页intent
     *
     * @param intent
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A null intent skips all handling; the new intent is not stored with setIntent, so
        // getIntent() keeps returning the creating one.
        if (intent != null) {
            if (TextUtils.equals(intent.getAction(), "gzb.intent.SHARE_ACTION")) {
                shareContents();
            }
            // finish() runs before restartSelf, so this instance closes while the new one starts
            // with the zoom-in transition.
            if (ACTION_RESTART.equals(intent.getAction())) {
                finish();
                restartSelf();
            }
            // IPC and push routing also run after a share or restart action; none of these
            // branches return early.
            processIPCCommand(intent);
            //处理推送
            initActivityRoute(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every tab fragment is offered the Back event, not only the visible one, and if any of
        // them returns true the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            /* onKeyDown 需要返回 true 否则, onKeyUp 不会被触发*/
            boolean keyDown = false;
            for (Fragment fragment : fragments) {
                if (fragment instanceof GzbBaseFragment) {
                    if (((GzbBaseFragment) fragment).onKeyDown(keyCode, event)) {
                        keyDown = true;
                    }
                }
            }
            if (keyDown) {
                return true;
            }

            // Instead of finishing, Back sends a HOME intent, so the task moves to the background
            // and this activity stays alive; a failure to start the launcher is only logged.
            try {
                Intent intent = new Intent("android.intent.action.MAIN");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory("android.intent.category.HOME");
                startActivity(intent);
            } catch (Exception ex) {
                Log.w(TAG, "on key down exception:" + ex);
            }
            // Back is consumed in every case, so super.onKeyDown never closes the activity.
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            // The Menu key is always swallowed here.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 处理推送
     *
     * @param intent
     */
    private void initActivityRoute(Intent intent) {
        // Intents without EXTRA_INTENT_TYPE read 0 and fall to the default branch, so ordinary
        // launches route nothing.
        int type = intent.getIntExtra(EXTRA_INTENT_TYPE, 0);
        switch (type) {
            case INTENT_TYPE_COMING_CALL: {
                String callNumberSth = intent.getStringExtra(EXTRA_CALL_NUMBER);
                // An empty number opens no call screen; the error is logged and the ring state is
                // checked through GzbAlertUtil.
                if (!TextUtils.isEmpty(callNumberSth)) {
                    CallNumber callNumber = new CallNumber();
                    callNumber.setCallNumber(callNumberSth);
                    callNumber.setUserName(callNumberSth);
                    CallActivity.startActivityForIncomingCall(this, callNumber);
                } else {
                    Log.e(TAG, "INTENT_TYPE_COMING_CALL: callNumberSth is empty");
                    if (!GzbAlertUtil.getInstance().isRing()) {
                        GzbAlertUtil.getInstance().stopRingAndVibrate();
                    }
                }
                break;
            }
            case INTENT_TYPE_CONF_COMING_CALL: {
                String confSerialnumber = intent.getStringExtra(EXTRA_CONF_SERIALNUMBER);
                // Same pattern as the call branch, keyed by the conference serial number instead
                // of a number.
                if (!TextUtils.isEmpty(confSerialnumber)) {
                    ConfActivity.startIncomingCallActivity(this, confSerialnumber);
                } else {
                    Log.e(TAG, "INTENT_TYPE_CONF_COMING_CALL: confSerialnumber is empty");
                    if (!GzbAlertUtil.getInstance().isRing()) {
                        GzbAlertUtil.getInstance().stopRingAndVibrate();
                    }
                }
                break;
            }
            default:
                break;
        }

    }

    /**
     * 使用IPC与应用交互
     *
     * @param intent
     */
    private void processIPCCommand(Intent intent) {
        // The join-chat-room command is processed on every call, even for a null intent, before
        // the intent itself is inspected.
        IPCUtils.processJoinChatRoomCommand(this);
        if (intent != null) {
            // An open-contact-view command ends processing here, so the generic URI command
            // handler does not also run for it.
            if (processOpenContactViewIPCCommand(intent)) {
                return;
            }
            Uri uri = intent.getData();
            // Only URIs with a non-empty "command" query parameter go to IPCUtils; other data URIs
            // are ignored.
            if (uri != null && !TextUtils.isEmpty(uri.getQueryParameter("command"))) {
                IPCUtils.processIPCCommand(this, uri);
            }
        }
    }

    /**
     * 处理打开通讯录界面IPC命令
     *
     * @param intent
     * @return
     */
    private boolean processOpenContactViewIPCCommand(Intent intent) {
        // Returns false for any other URI, letting processIPCCommand continue with generic
        // handling.
        if (!IPCUtils.isOpenContactViewCommand(intent.getData())) {
            return false;
        }
        // Finds the contacts tab by type, not by id; the list index equals the pager page because
        // the adapter shows this list in order.
        for (Fragment fragment : fragments) {
            if (fragment instanceof MixedContactsFragment) {
                vp_main.setCurrentItem(fragments.indexOf(fragment));
                break;
            }
        }
        // Returns true even when no contacts tab is configured, so the command is consumed without
        // switching pages.
        return true;
    }

    /**
     * 初始化标题栏
     */
    protected void initToolBar() {
        // The plus icon is tinted with the current skin color at creation; dynamicAddView below
        // registers it so skin changes can re-tint it later.
        VectorDrawableCompat drawableCompat = VectorDrawableCompat.create(getResources(), R.drawable.ic_icon_add, getTheme());
        drawableCompat.setTint(SkinManager.getInstance().getColor(R.color.color_maintext));
        imgTitleRightAction.setImageDrawable(drawableCompat);
        // onPageSelected reinstalls an equivalent listener when leaving the Me tab, so the plus
        // button keeps opening the menu.
        imgTitleRightAction.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showMenu();
            }
        });
        dynamicAddView(imgTitleRightAction, "svgTint", R.drawable.ic_icon_add, R.color.color_maintext);
        dynamicAddView(tv_title_right_action, "textColor", R.color.color_maintext);
        // The search background is tinted directly and is not registered with dynamicAddView, so
        // onThemeUpdate has to repeat this call.
        DrawableCompat.setTint(searchView.getBackground(), SkinManager.getInstance().getColor(R.color.color_overlying));
    }

    private void initViews() {
        btnTest = findViewById(R.id.btnTest);
        btnTest.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WXAppUtils.openWXApp(MainActivity.this, "YOUR_WX_APP_ID", "YOUR_MINI_PROGRAM_ID", null);
            }
        });

        mBaseLayout = findViewById(R.id.baseLayout);
        cl_search_bar = findViewById(R.id.cl_search_bar);
        searchView = findViewById(R.id.btn_search);
        searchView.setFocusable(true);
        searchView.setClickable(true);
        // The activity's onClick routes the search view by its id R.id.btn_search.
        searchView.setOnClickListener(this);
        tv_title_right_action = findViewById(R.id.tv_title_right_action);
        imgTitleRightAction = findViewById(R.id.img_title_right_action);
        tv_title_right_action.setFocusable(true);
        tv_title_right_action.setClickable(true);
        vp_main = findViewById(R.id.vp_main);
        navigatorBar = findViewById(R.id.ll_navigator_bar);
        // The list and cache must exist before loadMainTabConfig below, whose callback fills them
        // through processMainTabConfig.
        fragments = new ArrayList<>();
        fragmentMap = new ConcurrentHashMap<>();
        mainTabPagerAdapter = new MainTabPagerAdapter(getSupportFragmentManager(), fragments);
        vp_main.setAdapter(mainTabPagerAdapter);
        vp_main.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            /**
             * This method will be invoked when the current page is scrolled, either as part
             * of a programmatically initiated smooth scroll or a user initiated touch scroll.
             *
             * @param position             Position index of the first page currently being displayed.
             *                             Page position+1 will be visible if positionOffset is nonzero.
             * @param positionOffset       Value from [0, 1) indicating the offset from the page at position.
             * @param positionOffsetPixels Value in pixels indicating the offset from position.
             */
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Tab selection only moves when the position is inside the bar and the fragment
                // count equals the number of bar children, which holds while both were built by
                // processMainTabConfig; otherwise only the title bar below is updated.
                if (position < navigatorBar.getChildCount() && fragments != null && fragments.size() == navigatorBar.getChildCount()) {
                    // The fragment at the old tab's index is told it lost the selection; index is
                    // -1 when currentTabView is not in the bar, and then no fragment is told.
                    int index = navigatorBar.indexOfChild(currentTabView);
                    if (index >= 0) {
                        Fragment fragment = fragments.get(index);
                        if (fragment instanceof OnTabControlListener) {
                            ((OnTabControlListener) fragment).onTabUnSelect(currentTabView);
                        }
                    }
                    // The old tab is reset and unselected before currentTabView is replaced, so
                    // only one TabView stays selected.
                    currentTabView.reset();
                    currentTabView.setSelected(false);
                    currentTabView = (TabView) navigatorBar.getChildAt(position);
                    currentTabView.setSelected(true);
                    Fragment fragment = fragments.get(position);
                    if (fragment instanceof OnTabControlListener) {
                        ((OnTabControlListener) fragment).onTabSelect(currentTabView);
                    }

                    // The selected tab id is saved so the next processMainTabConfig, including
                    // after a restart, selects the same tab again.
                    LocalConfigs.saveLastMainTabId(MainActivity.this, currentTabView.getItem().getId());
                }
                // Reads the pager's current item instead of the position argument; both give the
                // page the title bar should follow.
                int index = vp_main.getCurrentItem();
                if (index < fragments.size()) {
                    // The Me tab hides the search bar, the plus button and the right-hand text,
                    // and fills the hidden text view with the setting label and an empty click
                    // listener.
                    if (fragments.get(index) instanceof MeFragment) {
                        cl_search_bar.setVisibility(View.GONE);
                        imgTitleRightAction.setVisibility(View.GONE);
                        tv_title_right_action.setVisibility(View.GONE);
                        tv_title_right_action.setText(R.string.setting);
                        tv_title_right_action.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        tv_title_right_action.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                            }
                        });
                        searchView.setVisibility(View.INVISIBLE);
                    } else {
                        // Search bar and plus button come back only while the navigator bar is
                        // visible; in single-tab mode processMainTabConfig hid both, and they stay
                        // hidden.
                        if (navigatorBar.getVisibility() == View.VISIBLE) {
                            cl_search_bar.setVisibility(View.VISIBLE);
                            imgTitleRightAction.setVisibility(View.VISIBLE);
                        }

                        imgTitleRightAction.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                showMenu();
                            }
                        });
                        tv_title_right_action.setVisibility(View.GONE);
                        searchView.setVisibility(View.VISIBLE);
                    }
                }
                // The contacts fragment is told about every page selection that lands on it
                // through pageChange.
                if (fragments.get(index) instanceof MixedContactsFragment) {
                    ((MixedContactsFragment) fragments.get(index)).pageChange();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The configuration arrives later through loadMainTabConfigSuccess or updateMainTabConfig,
        // both of which call processMainTabConfig.
        mMainPresenter.loadMainTabConfig();
        dynamicAddView(navigatorBar, "background", R.color.color_main_bg);
    }

    /**
     * 处理Tab
     *
     * @param mainTabConfig
     */
    private void processMainTabConfig(MainTabConfig mainTabConfig) {
        // With null tabs or items, the bar and list are not rebuilt, but the adapter is still
        // notified and the pager moved to currentTabView's index below.
        MainTabConfig.Tabs tabs = mainTabConfig.getTabs();
        if (tabs != null && tabs.getItems() != null) {
            // Starting from null makes the first accepted item the default selection.
            currentTabView = null;
            cl_search_bar.setVisibility(View.VISIBLE);
            navigatorBar.setVisibility(View.VISIBLE);
            Log.d(TAG, "currentTabView = null");
            navigatorBar.removeAllViews();
            fragments.clear();
            // Sorts the configuration's own list in place by the items' natural order, so the bar
            // order follows that order and not the received order.
            Collections.sort(tabs.getItems());
            for (MainTabConfig.Item item : tabs.getItems()) {
                // At most five tabs are built; with seven legal items, only the first five after
                // sorting are kept.
                if (fragments.size() >= 5) {
                    break;
                }
                // Items not available on Android or with an unknown id are skipped without taking
                // a slot in the five.
                if (!item.isAndroidAvailable() || !isLegalTabItem(item)) {
                    continue;
                }
                Fragment fragment = obtainTabFragment(item);
                fragments.add(fragment);

                TabView tabView = TabView.attachToNavigatorBar(navigatorBar, item);
                String lastMainTabId = LocalConfigs.getLastMainTabId(this);
                // Example: for items home, message and my with "message" saved, home is selected
                // first and then replaced by message when its id matches.
                if (currentTabView == null) {
                    currentTabView = tabView;
                    currentTabView.setSelected(true);
                }
                Log.d(TAG, "lastMainTabId = " + lastMainTabId);
                Log.d(TAG, "item.getId = " + item.getId());
                if (TextUtils.equals(lastMainTabId, item.getId())) {
                    Log.d(TAG, "currentTabView = tabView");
                    currentTabView.reset();
                    currentTabView.setSelected(false);
                    currentTabView = tabView;
                    currentTabView.setSelected(true);

                }
                // Only the selected tab's fragment gets onTabSelect, while every listening
                // fragment gets attachTabView with its own TabView.
                if (fragment instanceof OnTabControlListener) {
                    if (currentTabView == tabView) {
                        ((OnTabControlListener) fragment).onTabSelect(currentTabView);
                    }
                    ((OnTabControlListener) fragment).attachTabView(tabView);
                }
                tabView.setOnClickListener(this);

                // Checks the size of the configuration list, not the accepted count: a
                // configuration with exactly one item gives one page, hides the navigator bar and
                // search bar and ends the loop.
                if (tabs.getItems().size() == 1) {
                    currentTabView.reset();
                    currentTabView.setSelected(false);
                    currentTabView = tabView;
                    currentTabView.setSelected(true);
                    navigatorBar.setVisibility(View.GONE);
                    cl_search_bar.setVisibility(View.GONE);
                    break;
                }
            }
        }

        if (fragments != null) {
            mainTabPagerAdapter.notifyDataSetChanged();
            // The offscreen limit equals the tab count, so the pager keeps every tab page alive
            // instead of recreating pages on swipes.
            vp_main.setOffscreenPageLimit(fragments.size());

            // Evaluates to -1 when no item was accepted and currentTabView stayed null; ViewPager
            // clamps a negative index to 0.
            int indexOfChild = navigatorBar.indexOfChild(currentTabView);

            Log.d(TAG, "setCurrentItem(indexOfChild) --> " + indexOfChild);
            vp_main.setCurrentItem(indexOfChild, true);
        }
    }

    /**
     * 判断Tab是否合法
     *
     * @param item
     * @return
     */
    private boolean isLegalTabItem(@NonNull MainTabConfig.Item item) {
        // The built-in ids listed here are accepted as they are; any other id needs the rule in
        // the default branch.
        switch (item.getId()) {
            case "home":
            case "message":
            case "call":
            case "callOnly":
            case "conference":
            case "contact":
            case "app":
            case "my":
            case "fullScreen":
                return true;
            default:
                // Custom tabs need an id starting with "x" and an appId or a URL: "x1" with a URL
                // passes, "x1" with neither fails, and "news" fails.
                if (item.getId().startsWith("x") && (!TextUtils.isEmpty(item.getAppId()) || !TextUtils.isEmpty(item.getUrl()))) {
                    return true;
                }
        }
        return false;
    }

    /**
     * 根据Tab id获取对应的 fragment
     *
     * @param item
     * @return
     */
    private Fragment obtainTabFragment(MainTabConfig.Item item) {
        // A cached fragment is reused, so rebuilding the tabs keeps the state of built-in tab
        // fragments.
        if (fragmentMap.get(item.getId()) != null) {
            return fragmentMap.get(item.getId());
        }
        switch (item.getId()) {
            case "home":
                HomeFragment homeFragment = HomeFragment.newInstance();
                fragmentMap.put(item.getId(), homeFragment);
                return homeFragment;
            case "message":
                MessageFragment messageFragment = MessageFragment.newInstance();
                fragmentMap.put(item.getId(), messageFragment);
                return messageFragment;
            case "call":
                // The three call-list tabs use one fragment class with different factory methods,
                // and each is cached under its own id.
                CallListFragment callListFragment = CallListFragment.newMixedRecordsInstance();
                fragmentMap.put(item.getId(), callListFragment);
                return callListFragment;
            case "callOnly":
                CallListFragment mixedRecordsWebFragment = CallListFragment.newCallRecordsInstance();
                fragmentMap.put(item.getId(), mixedRecordsWebFragment);
                return mixedRecordsWebFragment;
            case "conference":
                CallListFragment confRecordsFragment = CallListFragment.newConfRecordsInstance();
                fragmentMap.put(item.getId(), confRecordsFragment);
                return confRecordsFragment;
            case "contact":
                MixedContactsFragment mixedContactsFragment = MixedContactsFragment.newInstance("");
                fragmentMap.put(item.getId(), mixedContactsFragment);
                return mixedContactsFragment;
            case "app":
                AppFragment appFragment = AppFragment.newInstance();
                fragmentMap.put(item.getId(), appFragment);
                return appFragment;
            case "my":
                MeFragment meFragment = MeFragment.newInstance();
                fragmentMap.put(item.getId(), meFragment);
                return meFragment;
            case "fullScreen":
                // The fullScreen tab loads the item's URL and is not cached, so each configuration
                // rebuild makes a new instance.
                return GzbMainWebFragment.newRootUrlInstance(item.getUrl());
            default:
                // For custom tabs an appId takes precedence over a URL when both are set.
                if (!TextUtils.isEmpty(item.getAppId())) {
                    return GzbMainWebFragment.newAppIdInstance(item.getAppId());
                } else if (!TextUtils.isEmpty(item.getUrl())) {
                    return GzbMainWebFragment.newRootUrlInstance(item.getUrl());
                }
                break;

        }
        // Fallback error page for a custom item that has neither an appId nor a URL.
        return GzbMainWebFragment.newErrorPageInstance();
    }


    @Override
    public void onClick(View v) {
        // Only TabViews that are direct children of the navigator bar count as tabs; the parent
        // check keeps other TabViews out.
        if (v instanceof TabView && v.getParent() == navigatorBar && fragments != null) {
            int indexOfChild = navigatorBar.indexOfChild(v);
            // Tapping the selected tab again passes the tap to its fragment through onTabClick
            // instead of changing pages.
            if (v == currentTabView) {
                if (fragments.size() > 0 && indexOfChild < fragments.size() && fragments.get(indexOfChild) instanceof OnTabControlListener) {
                    ((OnTabControlListener) fragments.get(indexOfChild)).onTabClick((TabView) v);
                }
            } else {
                // Switching tabs only moves the pager; onPageSelected then updates the selection,
                // notifies the fragments and saves the tab id.
                vp_main.setCurrentItem(indexOfChild, true);
            }
        } else if (v.getId() == R.id.btn_search) {
            SearchPagerActivity.startActivity(this);
        }
    }

    @Override
    public void updateTitle() {
    }

    /**
     * 加载主Tab配置成功返回
     *
     * @param mainTabConfig
     */
    @Override
    public void loadMainTabConfigSuccess(MainTabConfig mainTabConfig) {
        // Initial configuration from loadMainTabConfig in initViews.
        processMainTabConfig(mainTabConfig);
    }

    @Override
    public void updateMainTabConfig(MainTabConfig mainTabConfig) {
        // A later configuration rebuilds the bar and pages; cached fragments from fragmentMap are
        // reused.
        processMainTabConfig(mainTabConfig);
    }

    /**
     * 请求App版本更新返回
     *
     * @param result
     */

    @Override
    public void onQueryVersionSuccess(final VersionInfo result) {
        // Both fields are set before any branch so clickVersion and updateMyVCard see the latest
        // result.
        mRedMind = result.isNewerVersion();
        mServerAppVersion = result;

        // A "force" update prompts whenever the server version is newer, whatever was saved
        // before.
        if ("force".equals(result.getExtControl()) && result.isNewerVersion()) {
            runOnWeakMainThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "force update()");
                    showInstallPackagesPermissRequest();
                }
            });
        } else if ("default".equals(result.getExtControl()) && result.isNewerVersion() && !LocalConfigs.getLastUpdateVersion(this).equals(result.getVersion())) {
            runOnWeakMainThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "unforce update()");
                    showInstallPackagesPermissRequest();
                }
            });

        }

        if (result.isNewerVersion() && mSimpleVCard != null) {
            setAvatar(mSimpleVCard.getAvatar(), true);
        }

        // Saving every result makes a "default" prompt appear once per server version: with 1.9
        // saved and 2.0 returned, the prompt shows and 2.0 is stored, so the next 2.0 result shows
        // nothing.
        LocalConfigs.saveLastUpdateVersion(this, result.getVersion());

        // The Me tab fragment comes from the cache under "my"; if that tab was never built, the
        // lookup finds nothing and no red point is updated.
        runOnWeakMainThread(new Runnable() {
            @Override
            public void run() {
                SkinBaseFragment baseFragment = fragmentMap.get("my");
                if (baseFragment instanceof MeFragment) {
                    MeFragment meFragment = (MeFragment) baseFragment;
                    meFragment.updateRedMind(mRedMind);
                }
            }
        });

    }


    @Override
    public void onGetMySimpleVCardAndVersionDataSuccess(SimpleVCard simpleVCard, VersionInfo versionInfo) {
        // The red point is shown exactly when the version result reports a newer version.
        if (versionInfo.isNewerVersion()) {
            setAvatar(simpleVCard.getAvatar(), true);
        } else {
            setAvatar(simpleVCard.getAvatar(), false);
        }
    }

    @Override
    public void onGetTenementsSuccess(List<Tenement> result) {
        mTenement = result;
    }

    private void shareContents() {
        // Share items are collected from ShareMsgUtils and handed to the share handler as one
        // extra.
        Intent intent = new Intent(this, ShareContentHandlerActivity.class);
        intent.putExtra("gzb.intent.extra.SHARE_MSGS", ShareMsgUtils.getShareItems());
        startActivity(intent);
    }

    /**
     * 弹出Menu
     */
    private void showMenu() {
        // Items configured by the server take precedence; when the list is null or empty,
        // showDefaultMenu builds the fixed menu instead.
        List<PlusTabConfig.Item> items = mMainPresenter.getPlusTabsItems();
        if (items != null && !items.isEmpty()) {
            int width = 0;
            // The popup width is the widest measured label, each label picked for the current
            // language from its three name variants.
            for (PlusTabConfig.Item item : items) {
                int result = SubMenuListPopupWindow.measureWidth(
                        this, LanguageUtils.getMatchedLanguageText(this,
                                item.getName(), item.getNameEn(), item.getNameTw()),
                        4, 7, true);
                if (result > width) {
                    width = result;
                }
            }
            final SubMenuListPopupWindow menuWindow = new SubMenuListPopupWindow(this, width, items.size());
            for (final PlusTabConfig.Item item : items) {
                menuWindow.addSubMenuItem(this, item, new SubMenuListPopupWindow.SubMenuClickListener() {
                    @Override
                    public void onClick() {
                        mMainPresenter.handlePlusTabsItemClick(MainActivity.this, item);
                    }
                });
            }
            // The x offset puts the popup's right part near the button: with width 300 px, a 96 px
            // button and dim_20_dp at 60 px, the offset is -300 + 48 + 60 = -192 px.
            menuWindow.showAsDropDown(imgTitleRightAction, -width + imgTitleRightAction.getWidth() / 2 + getResources().getDimensionPixelSize(R.dimen.dim_20_dp), 0);
        } else {
            showDefaultMenu();
        }
    }

    private void showDefaultMenu() {
        // Tracks the longest label by character count among the four fixed items, so the popup is
        // measured once with that text.
        String maxLengthStr = "";
        final SubMenuPopupWindow menuWindow = new SubMenuPopupWindow(this);
        String name = getResources().getString(R.string.menu_group_chats);
        menuWindow.addSubMenuItem(getResources().getDrawable(R.drawable.ic_icon_chat), name, new SubMenuPopupWindow.SubMenuClickListener() {
            @Override
            public void onClick() {
                SelectUtils.showForCreateChatRoom(MainActivity.this, null, null);
            }
        });
        if (name.length() > maxLengthStr.length()) {
            maxLengthStr = name;
        }
        name = getResources().getString(R.string.menu_calls);
        menuWindow.addSubMenuItem(getResources().getDrawable(R.drawable.ic_icon_phone), name, new SubMenuPopupWindow.SubMenuClickListener() {
            @Override
            public void onClick() {
                MakeCallActivity.startActivity(MainActivity.this);
            }
        });
        if (name.length() > maxLengthStr.length()) {
            maxLengthStr = name;
        }
        name = getResources().getString(R.string.menu_convene_conf);
        menuWindow.addSubMenuItem(getResources().getDrawable(R.drawable.ic_icon_meeting), name, new SubMenuPopupWindow.SubMenuClickListener() {
            @Override
            public void onClick() {
                SelectUtils.showCreateMeeting(MainActivity.this, null);
            }
        });
        if (name.length() > maxLengthStr.length()) {
            maxLengthStr = name;
        }
        name = getResources().getString(R.string.menu_qr_code);
        menuWindow.addSubMenuItem(getResources().getDrawable(R.drawable.ic_icon_code), name, new SubMenuPopupWindow.SubMenuClickListener() {
            @Override
            public void onClick() {
                Intent scanIntent = new Intent(MainActivity.this, ScannerActivity.class);
                startActivity(scanIntent);
            }
        });
        if (name.length() > maxLengthStr.length()) {
            maxLengthStr = name;
        }

        // Example: with labels of 4, 2, 4 and 3 characters, maxLengthStr stays the first
        // 4-character label, because only a strictly longer one replaces it.
        int width = SubMenuPopupWindow.measureWidth(this, maxLengthStr, true);
        menuWindow.showAsDropDown(imgTitleRightAction, -width + imgTitleRightAction.getWidth() / 2 + getResources().getDimensionPixelSize(R.dimen.dim_20_dp), 0);
    }

    private void setAvatar(String url, final boolean remind) {
        // The blocking Glide load runs on the io scheduler and the drawable is delivered on the
        // main thread.
        avatarDrawRx(url, remind).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Drawable>() {
                    @Override
                    public void accept(Drawable avatar) {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                    }
                });
    }

    private Observable<Drawable> avatarDrawRx(final String url, final boolean remind) {
        return Observable.create(new ObservableOnSubscribe<Drawable>() {
            @Override
            public void subscribe(ObservableEmitter<Drawable> emitter) {

                // submit() returns a FutureTarget whose get() blocks; this is acceptable here
                // because the subscription runs on the io scheduler.
                FutureTarget<Bitmap> futureTarget =
                        Glide.with(MainActivity.this)
                                .asBitmap()
                                .load(url)
                                .apply(new RequestOptions()
                                        .placeholder(R.drawable.gzb_icon_default_circle_user)
                                        .circleCrop()
                                )
                                .submit();
                // The avatar is scaled to 43 dp square, converted to pixels for the current screen
                // density.
                int dimen = DensityUtil.dip2px(MainActivity.this, 43);
                try {
                    Bitmap bitmap = Bitmap.createScaledBitmap(futureTarget.get(), dimen, dimen, false);
                    Drawable resource = new BitmapDrawable(getResources(), bitmap);
                    // With remind set, the avatar is wrapped in a RedPointDrawable with the point
                    // at the bottom left; otherwise the plain drawable is emitted.
                    if (remind) {
                        RedPointDrawable iconDrawable = new RedPointDrawable(MainActivity.this, resource);
                        iconDrawable.setGravity(Gravity.BOTTOM | Gravity.LEFT);
                        iconDrawable.setShowRedPoint(true);
                        emitter.onNext(iconDrawable);
                    } else {
                        emitter.onNext(resource);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The original exception is only printed, and the subscriber receives a new
                    // Throwable without a cause.
                    emitter.onError(new Throwable());
                } finally {
                    // The finally block clears the Glide target on success and on failure,
                    // releasing the request.
                    Glide.with(MainActivity.this).clear(futureTarget);
                }
            }
        });
    }

    @Override
    public void updateMyVCard(SimpleVCard result) {
        mSimpleVCard = result;
        // Uses the version flag from the last version query, so the red point stays consistent
        // after a card update.
        setAvatar(result.getAvatar(), mRedMind);

        boolean isShow = false;
        // The watermark is shown only when both the general and the mobile watermark switches are
        // on; the result is stored in WaterMarkConfig before showWaterMarkView reads it.
        if (WaterMarkUtil.isWaterMark() && WaterMarkUtil.isMobileWaterMark()) {
            isShow = true;
        }
        WaterMarkConfig.setSwitcher(isShow);
        showWaterMarkView(isShow);
    }

    @Override
    public Context getContext() {
        return this;
    }

    private void onMettingResult(Intent data) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The unknown-sources settings screen answers with this code; any result other than
        // RESULT_OK counts as a denial.
        if (requestCode == PERMISSIONS_INSTALL_PACKAGES_CODE) {
            if (resultCode != RESULT_OK) {
                permissionInstallPackagesDenied();
            } else {
                permissionInstallPackagesGranted();
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            onMettingResult(data);
        }
    }

    /**
     * 安装权限
     */

    public void showInstallPackagesPermissRequest() {
        // From Android O on, installing packages is a per-app setting checked with
        // canRequestPackageInstalls, not a runtime permission dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean haveInstallPermission = getPackageManager().canRequestPackageInstalls();
            if (!haveInstallPermission) {
                // Without the setting, the user is sent to the system page and the answer arrives
                // in onActivityResult.
                returnInstallPermissSettingPage();
            } else {
                clickVersion();
            }

        } else {
            // Before Android O the permission is requested through PermissionX, and the explain
            // and settings callbacks do nothing.
            PermissionX.init(this).permissions(Manifest.permission.REQUEST_INSTALL_PACKAGES)
                    .onExplainRequestReason(new ExplainReasonCallbackWithBeforeParam() {
                        @Override
                        public void onExplainReason(@NotNull ExplainScope scope, @NotNull List<String> deniedList, boolean beforeRequest) {

                        }
                    })
                    .onForwardToSettings(new ForwardToSettingsCallback() {
                        @Override
                        public void onForwardToSettings(@NotNull ForwardScope scope, @NotNull List<String> deniedList) {

                        }
                    })
                    .request(new RequestCallback() {
                        @Override
                        public void onResult(boolean allGranted, @NotNull List<String> grantedList, @NotNull List<String> deniedList) {
                            if (allGranted) {
                                permissionInstallPackagesGranted();
                            } else {
                                permissionInstallPackagesDenied();
                            }
                        }
                    });
        }
    }

    private void returnInstallPermissSettingPage() {
        // The "package:" URI opens the unknown-sources page for this app only, instead of the
        // general list.
        Uri packageURI = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        startActivityForResult(intent, PERMISSIONS_INSTALL_PACKAGES_CODE);
    }

    private void clickVersion() {
        // Depends on onQueryVersionSuccess having stored mServerAppVersion before any
        // install-permission path ends here.
        VersionManager.instance().showVersionAlertAndDownload(this, mServerAppVersion);
    }

    public void permissionInstallPackagesGranted() {
        clickVersion();
    }

    public void permissionInstallPackagesDenied() {
        // The dialog's button reopens the settings page, so a user can deny and retry as often as
        // wanted.
        GzbDialogUtils.showPermissionsDeniedDialog(MainActivity.this, getString(R.string.permission_permissions_install_dialog_content),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        returnInstallPermissSettingPage();
                    }
                }, null);
    }

    @Override
    public void readContactsDenied() {

    }

    @Override
    public void readContactsGranted() {
        // Read access has been granted at this point; write access is requested next, and the
        // chain ends in writeContactsGranted or writeContactsDenied.
        PermissionX.init(this).permissions(Manifest.permission.WRITE_CONTACTS)
                .onExplainRequestReason(new ExplainReasonCallbackWithBeforeParam() {
                    @Override
                    public void onExplainReason(@NotNull ExplainScope scope, @NotNull List<String> deniedList, boolean beforeRequest) {

                    }
                })
                .onForwardToSettings(new ForwardToSettingsCallback() {
                    @Override
                    public void onForwardToSettings(@NotNull ForwardScope scope, @NotNull List<String> deniedList) {

                    }
                })
                .request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, @NotNull List<String> grantedList, @NotNull List<String> deniedList) {
                        if (allGranted) {
                            writeContactsGranted();
                        } else {
                            writeContactsDenied();
                        }
                    }
                });
    }

    @Override
    public void writeContactsDenied() {

    }

    @Override
    public void writeContactsGranted() {
        // Checks both permissions again before writing, since this can be reached from different
        // request paths.
        if (isPermissionGranted(Manifest.permission.READ_CONTACTS) && isPermissionGranted(Manifest.permission.WRITE_CONTACTS)) {
            if (mMainPresenter != null) {
                mMainPresenter.writeLocalContact();
            }
            // Posts an event on the default EventBus so a LocalContactsFragment can react to write
            // access now being granted.
            EventBus.getDefault().post(new LocalContactsFragment.WriteContactsPermissionGrantedEvent());
        }
    }

    private void requestContactsPermission() {
        // Three cases: read missing asks for read and chains to write; read held but write missing
        // goes straight to the write request; both held writes local contacts right away.
        if (!isPermissionGranted(Manifest.permission.READ_CONTACTS)) {
            PermissionX.init(this).permissions(Manifest.permission.READ_CONTACTS)
                    .onExplainRequestReason(new ExplainReasonCallbackWithBeforeParam() {
                        @Override
                        public void onExplainReason(@NotNull ExplainScope scope, @NotNull List<String> deniedList, boolean beforeRequest) {

                        }
                    })
                    .onForwardToSettings(new ForwardToSettingsCallback() {
                        @Override
                        public void onForwardToSettings(@NotNull ForwardScope scope, @NotNull List<String> deniedList) {

                        }
                    })
                    .request(new RequestCallback() {
                        @Override
                        public void onResult(boolean allGranted, @NotNull List<String> grantedList, @NotNull List<String> deniedList) {
                            if (allGranted) {
                                readContactsGranted();
                            } else {
                                readContactsDenied();
                            }
                        }
                    });
        } else if (!isPermissionGranted(Manifest.permission.WRITE_CONTACTS)) {
            readContactsGranted();
        } else {
            if (mMainPresenter != null) {
                mMainPresenter.writeLocalContact();
            }
        }
    }

    /***
     * 当前的主题发生了变化
     */
    @Override
    public void onThemeUpdate() {
        // Forwards the theme change to every tab fragment that is a SkinBaseFragment, visible or
        // not.
        super.onThemeUpdate();

        for (Fragment fragment : fragments) {
            if (fragment instanceof SkinBaseFragment) {
                ((SkinBaseFragment) fragment).onThemeUpdate();
            }
        }

        // 界面刷新
        dynamicAddView(imgTitleRightAction, "svgTint", R.drawable.ic_icon_add, R.color.color_maintext);
        dynamicAddView(tv_title_right_action, "textColor",  R.color.color_maintext);
        // The search background is re-tinted here because it was tinted directly in initToolBar
        // and is not registered for skin updates.
        DrawableCompat.setTint(searchView.getBackground(), SkinManager.getInstance().getColor(R.color.color_overlying));

        // Each TabView re-applies its look through process() so the bar follows the new theme.
        for (int i = 0; i < navigatorBar.getChildCount(); i++) {
            View child = navigatorBar.getChildAt(i);
            if (child instanceof TabView) {
                ((TabView) child).process();
            }
        }

    }

    @Override
    public void showWaterMarkView(boolean isShow) {
        // Same lookup as in onCreate, for when mWaterMarkView has still not been set.
        if (mWaterMarkView == null && mWaterMarkView == null) {
            ViewGroup watermark_container = getContentView().findViewById(R.id.watermark_container);
            mWaterMarkView = getContentView().findViewById(R.id.watermark_view);
            LayoutInflater.from(this).inflate(R.layout.activity_main, watermark_container);
        }

        // Reads the switcher that updateMyVCard stores just before calling this method; when it is
        // off the watermark view is hidden.
        if (WaterMarkConfig.getSwitcher()) {
            initWaterMark();
        } else {
            mWaterMarkView.setVisibility(View.GONE);
        }

    }

}
