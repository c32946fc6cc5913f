/*
 * Acts as the presenter behind the main screen, connecting an IMainView to the JMToolkit managers
 * and reacting to toolkit events delivered to its @Subscribe methods. The constructor registers it
 * for those events and detach() unregisters it, so events only arrive while the presenter is
 * attached. Two pieces of state are shared between methods: mTabConfig is written by
 * loadMainTabConfig and by the property-update handler, and items is filled by getPlusTabs and
 * read back through getPlusTabsItems. The own vCard and the version info are fetched in parallel,
 * and the view receives them together. Plus-menu entries are dispatched by their type string in
 * handlePlusTabsItemClick.
 */
package com.jm.gzb.main.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syvitec.utils.Base64;
import com.jm.gzb.base.GzbBasePresenter;
import com.jm.gzb.call.ui.activity.MakeCallActivity;
import com.jm.gzb.chatting.ui.activity.ChattingActivity;
import com.jm.gzb.company.biz.OrgBusiness;
import com.jm.gzb.data.LocalConfigs;
import com.jm.gzb.main.ui.IMainView;
import com.jm.gzb.main.ui.activity.PlusTabsContainerActivity;
import com.jm.gzb.publicaccount.biz.PublicAccountBusiness;
import com.jm.gzb.select.utils.SelectUtils;
import com.jm.gzb.tools.ui.activity.AppWebViewActivity;
import com.jm.gzb.tools.ui.activity.ScannerActivity;
import com.jm.gzb.utils.IntentUtils;
import com.jm.gzb.watermark.WaterMarkConfig;
import com.jm.gzb.watermark.WaterMarkUtil;
import com.jm.toolkit.JMErrorCode;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.chatroom.event.CreateChatRoomEvent;
import com.jm.toolkit.manager.conversation.entity.IdType;
import com.jm.toolkit.manager.login.event.ConnectionEvent;
import com.jm.toolkit.manager.organization.entity.SimpleVCard;
import com.jm.toolkit.manager.organization.entity.Tenement;
import com.jm.toolkit.manager.organization.event.UpdateSimpleVCardEvent;
import com.jm.toolkit.manager.privacy.entity.MainTabConfig;
import com.jm.toolkit.manager.privacy.entity.PlusTabConfig;
import com.jm.toolkit.manager.privacy.entity.PlusTabConfigContainer;
import com.jm.toolkit.manager.privacy.event.UpdatePropertyEvent;
import com.jm.toolkit.manager.publicaccount.entity.PublicAccount;
import com.jm.toolkit.manager.utils.event.UpdateConfigItemsEvent;
import com.jm.toolkit.manager.version.entity.VersionInfo;
import com.jm.toolkit.manager.webapp.entity.WebAppInfo;
import com.jm.voiptoolkit.JMVoIPToolkit;
import com.jm.voiptoolkit.entity.SipPhoneCall;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainPresenter extends GzbBasePresenter<IMainView> {
    /**
     * Last main tab configuration handed to the view; null until loadMainTabConfig or a property
     * update supplies a non-null one, and used as the baseline for version comparison.
     */
    private MainTabConfig mTabConfig;
    /**
     * Own JID, captured once at construction; it is used to fetch the own vCard and to filter
     * vCard update events down to the current user.
     */
    private String mMyJid;
    /**
     * Plus-tab items after filtering; stays null until getPlusTabs receives a non-empty list, and
     * may shrink later as asynchronous web-app checks remove entries.
     */
    private List<PlusTabConfig.Item> items;

    public MainPresenter(IMainView view) {
        super(view);
        // Registration is what makes the onEvent methods below receive toolkit events; detach()
        // performs the matching unregister.
        JMToolkit.instance().registerListener(this);
        mMyJid = JMToolkit.instance().getSystemManager().getMyJid();
        PublicAccountBusiness.getInstance().getMyPublicAccounts(new PublicAccountBusiness.
                GetPublicAccountsInterface() {
            @Override
            public void onSuccess(List<PublicAccount> publicAccounts) {
            }

            @Override
            public void onFail(JMResult result) {

            }
        });
    }

    /**
     * Besides unregistering, ends any current SIP call that has been ringing for more than 3000
     * ms. For example, with a start ring time of 10,000 and a current time of 12,500, the
     * difference of 2,500 keeps the call. At 14,000 the difference of 4,000 hangs it up, and
     * exactly 3,000 also keeps it.
     */
    @Override
    public void detach() {
        super.detach();
        JMToolkit.instance().unregisterListener(this);
        SipPhoneCall call = JMVoIPToolkit.instance().getSipCallManager().getCurrentCall();
        if(call != null){
            long now = System.currentTimeMillis();
            if(now-call.getStartRingTime() > 3000){
                JMVoIPToolkit.instance().getSipCallManager().hangupCall();
            }else{
                Log.i(TAG, "will not hangup call, because ring duration is less then 3s." +
                        " now:" + now + ", ring time:" + call.getStartRingTime());
            }
        }
    }

    /**
     * Runs getMySimpleVCard and queryVersion concurrently on the io scheduler and zips their first
     * items. The view's combined callback fires only when both sources emit an item. Because each
     * source completes without emitting on error or a null result, zip then completes without ever
     * calling the combiner.
     */
    public void getMySimpleVCardAndVersionData() {
        Observable<SimpleVCard> vCardSource = Observable.create(new ObservableOnSubscribe<SimpleVCard>() {
            @Override
            public void subscribe(ObservableEmitter<SimpleVCard> e) throws Exception {

                getMySimpleVCard(e);
            }
        }).subscribeOn(Schedulers.io());
        Observable<VersionInfo> versionSource = Observable.create(new ObservableOnSubscribe<VersionInfo>() {
            @Override
            public void subscribe(ObservableEmitter<VersionInfo> e) throws Exception {
                queryVersion(e);
            }
        }).subscribeOn(Schedulers.io());
        // The BiFunction's Boolean return value only feeds the logging observer below; the real
        // output is the view callback made inside apply.
        Observable.zip(vCardSource, versionSource, new BiFunction<SimpleVCard, VersionInfo, Boolean>() {
            @Override
            public Boolean apply(SimpleVCard simpleVCard, VersionInfo versionInfo) throws Exception {
                if (getAttachView() != null) {
                    getAttachView().onGetMySimpleVCardAndVersionDataSuccess(simpleVCard, versionInfo);
                }
                return true;
            }
        }).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.d(TAG, "initMySimpleVCardAndVersionData() : onSubscribe");
            }

            @Override
            public void onNext(Boolean value) {
                Log.d(TAG, "initMySimpleVCardAndVersionData(): 最终接收到的事件 =  " + value);
            }

            @Override
            public void onError(Throwable e) {
                Log.d(TAG, "initMySimpleVCardAndVersionData(): onError");
            }

            @Override
            public void onComplete() {
                Log.d(TAG, "initMySimpleVCardAndVersionData(): onComplete");
            }

        });
    }

    /**
     * Emits at most one vCard and then always completes, whether the lookup succeeded or failed.
     * The view receives updateMyVCard directly as well, so it may see the vCard before the zipped
     * callback arrives. A null emitter makes this a plain view refresh.
     */
    public void getMySimpleVCard(final ObservableEmitter<SimpleVCard> emitter) {
        JMToolkit.instance().getOrgManager().getSimpleVCard(mMyJid, new IJMCallback<SimpleVCard, JMResult>() {
            @Override
            public void onSuccess(SimpleVCard simpleVCard) {
                if (getAttachView() != null) {
                    getAttachView().updateMyVCard(simpleVCard);
                }
                if (emitter != null) {
                    // A null vCard is not emitted, since RxJava forbids null items; completing
                    // without an item makes the zip in getMySimpleVCardAndVersionData skip its
                    // combiner.
                    if (simpleVCard != null) {
                        emitter.onNext(simpleVCard);
                    }
                    emitter.onComplete();
                }
            }

            @Override
            public void onError(JMResult jmResult) {
                Log.e(TAG, "get my vcard error." + jmResult);
                if (emitter != null) {
                    // Errors are turned into an empty completion rather than onError, so a failed
                    // lookup never reaches the zip observer's onError.
                    emitter.onComplete();
                }
            }
        });
    }

    /**
     * 加载配置
     */
    public void loadMainTabConfig() {
        // A null result leaves both mTabConfig and the view unchanged.
        MainTabConfig result = JMToolkit.instance().getPrivacyManager().getMainTabConfig();
        if (result != null) {
            mTabConfig = result;
            IMainView view = getAttachView();
            if (view != null) {
                view.loadMainTabConfigSuccess(result);
            }
        }
    }

    public MainTabConfig getTabConfig() {
        return mTabConfig;
    }

    /**
     * Every connection event refreshes the title while a view is attached. LOGIN_SUCCESS also
     * stores the auto-login flag and refetches the vCard and version. LOGIN_LOGOUT_SUCCESS
     * notifies BackgroundPresenter and finishes the hosting Activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectionEvent event) {
        Log.i(TAG, "receive connection event:" + event.getCode());
        if (getAttachView() != null) {
            if (event.getCode() == JMErrorCode.LOGIN_SUCCESS) {
                LocalConfigs.saveAutoLogin(getAttachView().getContext(), true);
                getMySimpleVCardAndVersionData();
            }
            getAttachView().updateTitle();
        }
        if (event.getCode() == JMErrorCode.LOGIN_LOGOUT_SUCCESS) {
            BackgroundPresenter.instance().onLogout();
            if (getAttachView().getContext() instanceof Activity) {
                ((Activity) getAttachView().getContext()).finish();
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(UpdateConfigItemsEvent event) {
    }

    /**
     * Reacts to three property keys in turn. The tab config is re-read from the privacy manager
     * rather than parsed from the property string; the string only has to be non-empty. Any
     * exception is printed and stops processing of the keys that follow it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdatePropertyEvent event) {
        try {
            Map<String, String> map = event.getProperties();
            if (map.containsKey("client.ui.dynamic.mainTabConfig")) {
                String tabConfigString = map.get("client.ui.dynamic.mainTabConfig");
                if (!TextUtils.isEmpty(tabConfigString)) {
                    MainTabConfig result = JMToolkit.instance().getPrivacyManager().getMainTabConfig();
                    IMainView view = getAttachView();
                    if (result != null && view != null) {
                        // With a previous config present, a refresh happens only when both tab
                        // sets exist and their version strings differ. If either side lacks tabs,
                        // nothing is updated. Without a previous config, the new one is always
                        // adopted.
                        if (mTabConfig != null) {
                            //只有当网络版本与本地版本不一致时才刷新界面
                            if (result.getTabs() != null &&
                                    mTabConfig.getTabs() != null &&
                                    !TextUtils.equals(result.getTabs().getVersion(), mTabConfig.getTabs().getVersion())) {
                                mTabConfig = result;
                                view.updateMainTabConfig(mTabConfig);
                            }
                        } else {
                            mTabConfig = result;
                            view.updateMainTabConfig(mTabConfig);
                        }
                    }
                }
            }

            // Only the exact string "true" turns the watermark on, and any other value turns it
            // off. When on, the view is shown the watermark, while the switcher takes
            // WaterMarkUtil's answer.
            if (map.containsKey("custom.mobile.watermark")) {
                if (map.get("custom.mobile.watermark").equals("true")) {
                    WaterMarkConfig.setSwitcher(WaterMarkUtil.isWaterMark());
                    if (getAttachView() != null)
                        getAttachView().showWaterMarkView(true);
                } else {
                    WaterMarkConfig.setSwitcher(false);
                    if (getAttachView() != null)
                        getAttachView().showWaterMarkView(false);
                }
            }

            // Evaluated after the previous key, so when both keys arrive in one event, this key's
            // outcome is the one left in WaterMarkConfig and on the view.
            if (map.containsKey("watermark.enable")) {
                if (map.get("watermark.enable").equals("true")) {
                    WaterMarkConfig.setSwitcher(WaterMarkUtil.isMobileWaterMark());
                    if (getAttachView() != null)
                        getAttachView().showWaterMarkView(true);
                } else {
                    WaterMarkConfig.setSwitcher(false);
                    if (getAttachView() != null)
                        getAttachView().showWaterMarkView(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateSimpleVCardEvent event) {
        // Events for other users' vCards are ignored.
        if (TextUtils.equals(event.getSimpleVCard().getJid(), mMyJid)) {
            if (getAttachView() != null) {
                SimpleVCard vCard = event.getSimpleVCard();
                getAttachView().updateMyVCard(vCard);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CreateChatRoomEvent event) {
        //创建群聊后重新拉取对讲会议列表
        JMToolkit.instance().getConfManager().queryIntercomConfList(null);
    }

    /**
     * 查询版本信息
     */
    public void queryVersion(final ObservableEmitter<VersionInfo> emitter) {
        JMToolkit.instance().getVersionManager().queryVersion(new IJMCallback<VersionInfo, JMResult>() {
            @Override
            public void onSuccess(VersionInfo versionInfo) {
                if (getAttachView() != null && versionInfo != null) {
                    Log.e(TAG, "VersionInfo.getVersion :" + versionInfo.getVersion());
                    Log.e(TAG, "VersionInfo.getUrl :" + versionInfo.getUrl());
                    Log.e(TAG, "VersionInfo.getExtControl :" + versionInfo.getExtControl());
                    Log.e(TAG, "VersionInfo.getVersionLogs :" + versionInfo.getVersionLogs());
                    Log.e(TAG, "VersionInfo.isNewerVersion :" + versionInfo.isNewerVersion());
                    getAttachView().onQueryVersionSuccess(versionInfo);
                }
                if (emitter != null) {
                    if (versionInfo != null) {
                        emitter.onNext(versionInfo);
                    }
                    emitter.onComplete();
                }
            }

            @Override
            public void onError(JMResult jmResult) {
                Log.e(TAG, "get my vcard error." + jmResult);
                if (emitter != null) {
                    emitter.onComplete();
                }
            }
        });
    }

    //=======================================================企业通信控制状态=================================
    public boolean isFriendEnable() {
        return JMToolkit.instance().getSystemManager().getGeneralConfig("friend.enabled", true);
    }

    public boolean isCorpControlEnabled() {
        // Defaults to false when the key is absent.
        return JMToolkit.instance().getSystemManager().getGeneralConfig("corp.control.enabled", false);
    }

    /**
     * 系统联系人控制，默认关闭
     */
    public boolean isLocalContactsEnabled() {
        return JMToolkit.instance().getSystemManager().getGeneralConfig("localContacts.enabled", false);
    }

    /**
     * Delivers the tenement list to the view only on success and while a view is attached; on
     * failure, the view receives nothing.
     */
    public void getMyCompanys() {
        OrgBusiness.getInstance().getTenements(new OrgBusiness.GetTenementsInterface() {
            @Override
            public void onSuccess(List<Tenement> tenements) {
                if (getAttachView() != null) {
                    getAttachView().onGetTenementsSuccess(tenements);
                }
            }

            @Override
            public void onFail(JMResult result) {

            }
        });
    }

    //================================================本地系统联系人===================================

    public void writeLocalContact() {
        if (getAttachView() == null) {
            return;
        }
        String localContactJsonBase64 = JMToolkit.instance().getSystemManager()
                .getGeneralConfig("localContacts.presetContactsBase64", "");
        String localContactJson;
        try {
            localContactJson = new String(Base64.decode(localContactJsonBase64));
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "local contacts json base64 decode fail");
            localContactJson = "";
        }
        if (TextUtils.isEmpty(localContactJson)) {
            return;
        }
        Log.d(TAG, "start writeLocalContact");
        try {
            JSONObject mainObj = JSON.parseObject(localContactJson);
            String localVersion = mainObj.getString("version");
            // Compares against the value returned by
            // LocalConfigs.setLocalContactsVersion(context). A match means this version was
            // already written, so the whole insert pass is skipped.
            if (TextUtils.equals(localVersion, LocalConfigs.setLocalContactsVersion(getAttachView().getContext()))) {
                Log.i(TAG, "local contact version is equally, unnecessary to write");
                return;
            }
            JSONArray array = mainObj.getJSONArray("items");
            // The &= keeps every insertion running after a failure while remembering it. For
            // example, with three items where the second fails, the flag goes true, false, false.
            // The version is then not stored, and the next call retries the full list.
            boolean isWriteSuccess = true;
            for (int i = 0; i < array.size(); i++) {
                JSONObject obj = array.getJSONObject(i);
                isWriteSuccess &= JMToolkit.instance().getLocalContactsManager().insertPresetNumberToLocalContact(getAttachView().getContext(),
                        obj.getString("name"), obj.getString("number"));
            }
            if (isWriteSuccess) {
                Log.i(TAG, "local contact write successfully");
                LocalConfigs.setLocalContactsVersion(getAttachView().getContext(), localVersion);
            }
        } catch (Exception e) {
            Log.e(TAG, "local contact json maybe wrong");
        }
    }

    /**
     * Fetches the plus-tab configuration and stores a filtered copy of its available items in
     * items. App entries are checked asynchronously and dropped when their web app is missing,
     * deleted or fails to load. A null container or config, or an empty item list, leaves items as
     * it was.
     */
    public void getPlusTabs() {
        JMToolkit.instance().getPrivacyManager().getPlusTabs(new IJMCallback<PlusTabConfigContainer, JMResult>() {
            @Override
            public void onSuccess(PlusTabConfigContainer plusTabConfigContainer) {
                if (plusTabConfigContainer == null || plusTabConfigContainer.getPlusTabConfig() == null) {
                    return;
                }
                List<PlusTabConfig.Item> srcAvailableItems = plusTabConfigContainer.getPlusTabConfig().getAvailableItems();
                if (srcAvailableItems != null && !srcAvailableItems.isEmpty()) {
                    //copy a list
                    List<PlusTabConfig.Item> desAvailableItems = new ArrayList<>(Arrays.asList(new PlusTabConfig.Item[srcAvailableItems.size()]));
                    // items is assigned the same list object the callbacks remove from, so later
                    // removals show up through getPlusTabsItems without reassignment.
                    items = desAvailableItems;
                    Collections.copy(desAvailableItems, srcAvailableItems);
                    //check them
                    for (PlusTabConfig.Item item : srcAvailableItems) {
                        if (TextUtils.equals("app", item.getType())) {
                            // App items are resolved with the second argument IdType.WEB_APP, as in
                            // handlePlusTabsItemClick; keep the two call sites in step.
                            String appJid = JMToolkit.instance().getSystemManager().makeFullJid(item.getRelativeId(), IdType.WEB_APP);
                            JMToolkit.instance().getWebAppManager().getWebAppInfo(appJid, new IJMCallback<WebAppInfo, JMResult>() {
                                @Override
                                public void onSuccess(WebAppInfo appInfo) {
                                    if (appInfo == null || appInfo.isDeleted()) {
                                        // remove(Object) drops the first element equal to this
                                        // item from the copy.
                                        desAvailableItems.remove(item);
                                    }
                                }

                                @Override
                                public void onError(JMResult jmResult) {
                                    desAvailableItems.remove(item);
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onError(JMResult error) {

            }
        });
    }

    /**
     * Returns null before getPlusTabs has stored a list; callers may also see app entries that
     * have not yet finished their web-app check.
     */
    public List<PlusTabConfig.Item> getPlusTabsItems() {
        return items;
    }

    /**
     * Dispatches a plus-menu item on its type string; unknown types do nothing. Most entries start
     * their target from the passed activity.
     */
    public void handlePlusTabsItemClick(final Activity activity, PlusTabConfig.Item item) {
        if (TextUtils.equals("createRoom", item.getType())) {
            SelectUtils.showForCreateChatRoom(activity, null, null);
        } else if (TextUtils.equals("makeCall", item.getType())) {
            MakeCallActivity.startActivity(activity);
        } else if (TextUtils.equals("createConference", item.getType())) {
            SelectUtils.showCreateMeeting(activity, null);
        } else if (TextUtils.equals("scan", item.getType())) {
            Intent intent = new Intent(activity, ScannerActivity.class);
            activity.startActivity(intent);
        } else if (TextUtils.equals("url", item.getType())) {
            // A "url" item with an empty URL is ignored.
            if (!TextUtils.isEmpty(item.getUrl())) {
                Bundle extras = new Bundle();
                extras.putString("web_url", item.getUrl());
                activity.startActivity(IntentUtils.openWebView(activity, AppWebViewActivity.class, extras));
            }
        } else if (TextUtils.equals("app", item.getType())) {
            String appJid = JMToolkit.instance().getSystemManager().makeFullJid(item.getRelativeId(), IdType.WEB_APP);
            // The web app is looked up on every click, so its URL comes from the lookup result
            // rather than from the stored item, and a failed lookup opens nothing.
            JMToolkit.instance().getWebAppManager().getWebAppInfo(appJid, new IJMCallback<WebAppInfo, JMResult>() {
                @Override
                public void onSuccess(WebAppInfo webAppInfo) {
                    Bundle extras = new Bundle();
                    extras.putBoolean("is_web_app", true);
                    extras.putString("web_url", webAppInfo.getUrl());
                    activity.startActivity(IntentUtils.openWebView(activity, AppWebViewActivity.class, extras));
                }

                @Override
                public void onError(JMResult jmResult) {

                }
            });
        } else if (TextUtils.equals("publicAccount", item.getType())) {
            if (getAttachView() != null && getAttachView().getContext() != null) {
                // Public accounts use the second argument IdType.PUBLIC_ACCOUNT with makeFullJid,
                // unlike apps. They open from the attached view's context rather than the passed
                // activity.
                String accountJid = JMToolkit.instance().getSystemManager().makeFullJid(item.getRelativeId(), IdType.PUBLIC_ACCOUNT);
                ChattingActivity.startActivity(getAttachView().getContext(), accountJid);
            }
        }else if (TextUtils.equals("mainTab", item.getType())) {
            // "mainTab" items are handed whole to PlusTabsContainerActivity, which receives the
            // item itself rather than a URL or JID.
            PlusTabsContainerActivity.startActivity(activity,item);
        }
    }

}
