/*
 * Shows the details of a booked or past conference in a web view that loads a bundled HTML page,
 * passing the conference serial number and a state code as query parameters. The static starters
 * put both values into the intent; onCreate reads them, wires the JS toolkit into the web view,
 * loads the page and then asks the presenter for data according to the state. Overridden callbacks
 * open name cards, confirm cancelling the booking, or build a participant selection for creating
 * the conference again. The presenter, JS toolkit and VoIP listener are released in onDestroy, and
 * an incoming call closes the screen.
 */
package com.jm.gzb.conf.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.conf.presenter.ConfDetailPresenter;
import com.jm.gzb.conf.ui.IConfDetailView;
import com.jm.gzb.contact.ui.activity.namecard.NameCardActivity;
import com.jm.gzb.data.LocalConfigs;
import com.jm.gzb.select.bean.SelectResult;
import com.jm.gzb.select.bean.SelectViewParameter;
import com.jm.gzb.select.ui.EntranceEnum;
import com.jm.gzb.select.ui.MeetingConfirmActivity;
import com.jm.gzb.select.utils.SelectUtils;
import com.jm.gzb.ui.browser.JeWebView;
import com.jm.gzb.ui.browser.JeWebViewController;
import com.jm.gzb.ui.browser.jstoolkit.JSToolkit;
import com.jm.gzb.ui.dialog.JMDialogs;
import com.jm.gzb.ui.view.GzbToolbar;
import com.jm.gzb.utils.ContextUtils;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.gzb.utils.ThemeModelUtils;
import com.jm.toolkit.JMErrorCode;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.manager.calllist.entity.ConfRecord;
import com.jm.toolkit.manager.conference.entity.Conference;
import com.jm.toolkit.manager.conference.entity.Participator;
import com.jm.toolkit.manager.organization.entity.SimpleVCard;
import com.jm.voiptoolkit.JMVoIPToolkit;
import com.jm.voiptoolkit.event.CallEvents;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 会议记录/预约会议详情页
 */
public class WebConfDetailActivity extends GzbBaseActivity implements IConfDetailView,
        JeWebViewController, JSToolkit.UiInterface {

    /**
     * Intent extra keys shared by the two static starters and onCreate.
     */
    private static final String SERIAL_NUMBER = "SERIAL_NUMBER";
    private static final String CONF_STATE = "CONF_STATE";
    /**
     * The state codes are also sent to the page as the "state" query value; GOING is the fallback
     * when the intent has no state, and loadData requests nothing for it.
     */
    private static final int CONF_STATE_GOING = 0;//进行中
    private static final int CONF_STATE_APPOINT = 1;//预约
    private static final int CONF_STATE_END = 2;//历史记录
    private View mBaseLayout;
    private GzbToolbar mToolbar;
    private int mConfState;
    /**
     * Created with the activity, given this activity as its UI interface in onCreate, and shut
     * down in onDestroy.
     */
    private JSToolkit mJSToolkit = new JSToolkit();
    private JeWebView mWebView;
    private String mSerialNumber;
    private ConfDetailPresenter mPresenter;

    public static void startConfRecordActivity(Context context, String serialNumber) {
        Intent intent = new Intent(context, WebConfDetailActivity.class);
        intent.putExtra(SERIAL_NUMBER, serialNumber);
        intent.putExtra(CONF_STATE, CONF_STATE_END);
        ContextUtils.startActivity(context, intent);
    }

    public static void startAppointmentConfActivity(Context context, String serialNumber) {
        Intent intent = new Intent(context, WebConfDetailActivity.class);
        intent.putExtra(SERIAL_NUMBER, serialNumber);
        intent.putExtra(CONF_STATE, CONF_STATE_APPOINT);
        ContextUtils.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            mConfState = getIntent().getIntExtra(CONF_STATE, CONF_STATE_GOING);
            mSerialNumber = getIntent().getStringExtra(SERIAL_NUMBER);
        }
        // finish() only marks the activity to close, so the setup below still runs with the empty
        // serial number.
        if (TextUtils.isEmpty(mSerialNumber)) {
            Log.e(TAG, "the param is empty");
            finish();
        }
        // Registration lets onEvent receive incoming-call events; onDestroy undoes it.
        JMVoIPToolkit.instance().registerListener(this);
        setContentView(R.layout.activity_web_conf_detail);
        mPresenter = new ConfDetailPresenter(this);
        // The UI interface and initialize come before initViews, because initViews adds this
        // toolkit to the web view as its JavaScript object.
        mJSToolkit.setUiInterface(this);
        mJSToolkit.initialize(this);
        initViews();
        setupListener();
        setUpSkin();
        loadData();
    }

    private void initViews() {
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.getTextLeftAction().setText(getString(R.string.meeting_details));
        mBaseLayout = findViewById(R.id.baseLayout);
        mWebView = findViewById(R.id.webview);
        // The JavaScript object is added before loadUrl, so it is already there when the page
        // starts.
        mWebView.addJavascriptObject(mJSToolkit, null);
        mWebView.setJeWebViewController(this);
        String url = "file:///android_asset/dist/conf.html?id=" + mSerialNumber + "&state=" + mConfState;
        // Colour 0 is fully transparent, so the skinned background of the base layout shows behind
        // the page.
        mWebView.setBackgroundColor(0);
        mWebView.loadUrl(ThemeModelUtils.replaceUrl(this, url));
    }

    public void setUpSkin() {
        // 根据皮肤dynamicAddView
        dynamicAddView(mBaseLayout, "background", R.color.color_main_bg);
    }

    private void setupListener() {
        mToolbar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "mToolbar.getImgBack() click()");
                finish();
            }
        });
    }

    /**
     * Bookings query the conference, history entries load the stored detail, and the GOING state
     * has no case, so nothing is requested for it.
     */
    private void loadData() {
        switch (mConfState) {
            case CONF_STATE_APPOINT://即将召开
                mPresenter.queryConference(mSerialNumber);
                break;
            case CONF_STATE_END://历史纪录
                mPresenter.loadConferenceDetail(mSerialNumber);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching keeps presenter results that arrive after destruction from reaching this view.
        if (mPresenter != null) {
            mPresenter.detach();
        }
        if (mJSToolkit != null) {
            mJSToolkit.shutdown();
        }
        if (mWebView != null) {
            // Removed under the same null name it was added with in initViews.
            mWebView.removeJavascriptObject(null);
        }

        JMVoIPToolkit.instance().unregisterListener(this);
    }

    @Override
    public Context getContext() {
        return this;
    }


    @Override
    public void onLoadConfRecord(ConfRecord confRecord) {

    }

    /**
     * Once the presenter reports the conference finished, the details screen is closed.
     */
    @Override
    public void onFinishConference(String confCodeId) {
        finish();
    }

    @Override
    public void onFinishConferenceError(JMResult result) {
        showError(result);
    }

    @Override
    public void onUpdateVCard(SimpleVCard vCard) {
    }

    @Override
    public void onQueryConference(Conference conference) {
    }

    @Override
    public void onQueryConferenceError(JMResult result) {
        showError(result);
    }

    /**
     * A network timeout shows the network error toast; every other code shows the server failure
     * toast.
     */
    private void showError(JMResult result) {
        if (result.getCode() == JMErrorCode.NETWORK_TIMEOUT) {
            GzbToastUtils.show(this, R.string.dial_number_network_error, 0);
        } else {
            GzbToastUtils.show(this, R.string.qx_operationfailedforserver, 0);
        }
    }

    @SuppressWarnings("unused")
    private void setConferenceSubject(String message) {
    }

    private void finishConference() {
        JMDialogs.showCommonDialog(this, "", getString(R.string.booking_cancel_booking_tip), getString(R.string.yes), getString(R.string.no), new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                // The dialog can be answered after the activity is gone, so the presenter is only
                // called while the activity is alive.
                if (ContextUtils.isActivityDestroyed(WebConfDetailActivity.this)) {
                    return;
                }
                mPresenter.finishConference();
            }
        }, new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

            }
        });
    }

    @Override
    public void updateTitle(String s) {

    }

    @Override
    public void updateProgress(int i) {

    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onPageLoadFinish() {

    }

    @Override
    public void openFileChooser(ValueCallback<Uri> valueCallback) {

    }

    @Override
    public void showFileChooser(ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {

    }

    @Override
    public void onCreateView(WebView webView, Message message) {

    }

    @Override
    public boolean onShowCustomView(View view, int i, WebChromeClient.CustomViewCallback customViewCallback) {
        return false;
    }

    @Override
    public boolean onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
        return false;
    }

    @Override
    public boolean onHideCustomView() {
        return false;
    }

    @Override
    public void toNameCardActivity(String jid) {
        if (!TextUtils.isEmpty(jid)) {
            NameCardActivity.startActivity(this, jid);
        }
    }

    /**
     * The confCodeId argument is not used; the presenter's finishConference takes no argument.
     */
    @Override
    public void cancelConf(String confCodeId) {
        JMDialogs.showCommonDialog(this, "", getString(R.string.booking_cancel_booking_tip), getString(R.string.yes), getString(R.string.no), new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                // Same guard as in finishConference: a late answer after destruction does nothing.
                if (ContextUtils.isActivityDestroyed(WebConfDetailActivity.this)) {
                    return;
                }
                mPresenter.finishConference();
            }
        }, new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

            }
        });
    }

    /**
     * Turns the presenter's participators into a preselected contact list and opens the meeting
     * confirm screen with it.
     */
    @Override
    public void reCreateConf(String confCodId) {
        Log.d(TAG, "reCreateConf()");
        List<Participator> mReCrtParticipators = mPresenter.getParticipators();
        ArrayList<String> notCanCancelJidList = new ArrayList<>();
        ArrayList<String> canCancelJidList = new ArrayList<>();
        CopyOnWriteArrayList<SelectResult> rsltListOut = new CopyOnWriteArrayList<SelectResult>();
        final Map<String, List<Participator>> rParticipatorMap = new HashMap<>();
        // Groups participators by non-empty JID, so a JID listed more than once can be collapsed
        // into one entry later; two entries for "u1" give the map u1 -> [p1, p2].
        for (Participator rParticipator : mReCrtParticipators) {
            if (!TextUtils.isEmpty(rParticipator.getJid())) {
                List<Participator> rPs = rParticipatorMap.get(rParticipator.getJid());
                if (rPs == null) {
                    rPs = new ArrayList<>();
                }
                rPs.add(rParticipator);
                rParticipatorMap.put(rParticipator.getJid(), rPs);
            }
        }
        for (Participator participator : mReCrtParticipators) {
            //如果自己是参与者，必需选中
            if (participator.getJid().contains(JMToolkit.instance().getSystemManager().getMyJid())) {
                notCanCancelJidList.add(participator.getJid());
            } else if (participator.isWebUser()) {
                //不是自己的外部参与者，不能被选中
            } else {
                // Entries without a JID cannot be grouped, so each is converted on its own and
                // skipped when the conversion returns null.
                if (TextUtils.isEmpty(participator.getJid())) {
                    SelectResult up = SelectResult.Participator2SelectResult(participator);
                    if (up != null) {
                        rsltListOut.add(up);
                        canCancelJidList.add(up.getJid());
                    }
                } else {
                    // For a JID listed twice, the first occurrence adds one result and the second
                    // finds that result below and continues, so only one entry per JID is kept.
                    if (rParticipatorMap.get(participator.getJid()).size() > 1) {
                        boolean isContainsJid = false;
                        for (SelectResult selectResult : rsltListOut) {
                            if (selectResult.getJid().contains(participator.getJid())) {
                                isContainsJid = true;
                                break;
                            }
                        }
                        Log.d(TAG, "isContainsJid:" + isContainsJid);
                        if (isContainsJid) {
                            continue;
                        }
                        List<Participator> rParticipators = rParticipatorMap.get(participator.getJid());
                        // Sorts the grouped list in place and takes its first element as the entry
                        // that represents this JID.
                        Collections.sort(rParticipators, new Participator.ComparatorSameJIDValues());
                        Log.d(TAG, "repeatParticipatorList: isUsingAppCall()" + rParticipators.get(0).isUsingAppCall());
                        Log.d(TAG, "repeatParticipatorList: isUsingAppCall()" + rParticipators.get(0).getJid());
                        SelectResult up = SelectResult.Participator2SelectResult(rParticipators.get(0));
                        if (null != up) {
                            rsltListOut.add(up);
                            canCancelJidList.add(up.getJid());
                        }
                    } else {
                        // A JID listed once is converted directly.
                        SelectResult up = SelectResult.Participator2SelectResult(participator);
                        if (null != up) {
                            rsltListOut.add(up);
                            canCancelJidList.add(up.getJid());
                        }
                    }

                }
            }
        }
        SelectViewParameter.Builder builder = new SelectViewParameter.Builder(this);
        builder.withSupportRecentContacts(0);
        builder.isSupportDepartment(true);
        builder.isSupportLocalContact(true);
        builder.isSupportUserGroup(true);
        builder.isSupportChatroom(true);
        builder.isSupportMultipleNodeOrg(true);
        builder.isSupportNumber(true);
        builder.withGroupCheckType(SelectViewParameter.CHECK_TYPE_USER_GROUP_ALL);
        builder.withSelectType(SelectViewParameter.CHECK_TYPE_MULTIPLE);
        // The current user's JID is put first in a new list, which is passed with false; the
        // converted participants' JIDs are passed with true.
        String mid = JMToolkit.instance().getSystemManager().getMyJid();
        ArrayList<String> notCanCanCalleJidList = new ArrayList<>();
        if (notCanCanCalleJidList.isEmpty()) {
            notCanCanCalleJidList = new ArrayList<>();
        }
        // The list is always new and empty here, so the current user's JID is always added.
        if (!notCanCanCalleJidList.contains(mid)) {
            notCanCanCalleJidList.add(0, mid);
        }

        builder.withSelectedJidList(notCanCanCalleJidList, false);
        builder.withSelectedJidList(canCancelJidList, true);
        // The converted results are handed to SelectUtils before the select screen opens, so they
        // appear already chosen.
        SelectUtils.setSelectResult(rsltListOut);
        // Member limits come from the general config, with 64 and 3 passed as the default values.
        int maxValue = JMToolkit.instance().getSystemManager().getGeneralConfig("conference.member.maxCount", 64);
        int minValue = JMToolkit.instance().getSystemManager().getGeneralConfig("conference.member.minCount", 3);
        builder.withMax(maxValue);
        builder.withMin(minValue);
        builder.setEntranceEnum(EntranceEnum.ENUM_MEETING_CONFIR);
        SelectViewParameter parameter = builder.build();
        // Opened with request code -1.
        MeetingConfirmActivity.startActivity(this, parameter, -1);
    }

    /**
     * True only when p has exactly the current user's JID and is using the app call.
     */
    private boolean isMyAppUsingAppCall(Participator p) {
        return JMToolkit.instance().getSystemManager().getMyJid().equals(p.getJid()) && p.isUsingAppCall();
    }

    /**
     * Sends the current skin to the page as JSON, e.g. {"value": skin}, through the JS toolkit.
     */
    @Override
    public void onThemeUpdate() {
        JSONObject paramObject = new JSONObject();
        paramObject.put("value", LocalConfigs.getSkin(this));
        mJSToolkit.onThemeUpdate(paramObject.toJSONString());
    }

    /**
     * Any incoming call closes the details screen; POSTING runs this on the thread that posted the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(CallEvents.IncomingCallEvent event) {
        finish();
    }
}
