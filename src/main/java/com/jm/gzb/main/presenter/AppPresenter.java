/*
 * Keeps the web apps shown on the app tab in step with the toolkit's web app manager. loadApps
 * fetches personal and company apps. On the UI thread, processApps rebuilds appWrappers in display
 * order and wrapperMap, which indexes the same wrapper objects by jid. Create, delete and
 * load-finished events trigger a full reload, while update, new-state and notice events patch
 * wrappers in place through wrapperMap. Every path ends by refreshing the view and recomputing the
 * tab red dot, and detach must be called to undo the constructor's event registration.
 */
package com.jm.gzb.main.presenter;

import com.jm.gzb.R;
import com.jm.gzb.base.GzbBasePresenter;
import com.jm.gzb.main.IAppView;
import com.jm.gzb.main.ui.model.AppWrapper;
import com.jm.gzb.tools.ui.activity.AppWebViewActivity;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.webapp.entity.WebAppCombinedList;
import com.jm.toolkit.manager.webapp.entity.WebAppInfo;
import com.jm.toolkit.manager.webapp.event.CreateWebAppEvent;
import com.jm.toolkit.manager.webapp.event.DeleteWebAppEvent;
import com.jm.toolkit.manager.webapp.event.LoadWebAppFinishEvent;
import com.jm.toolkit.manager.webapp.event.UpdateWebAppEvent;
import com.jm.toolkit.manager.webapp.event.UpdateWebAppNewStateEvent;
import com.jm.toolkit.manager.webapp.event.UpdateWebAppNoticeEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppPresenter extends GzbBasePresenter<IAppView> {

    /**
     * Display order for the view: personal apps first, then company apps. The view reads this same
     * instance through getAppWrappers, so it is cleared and refilled, never reassigned.
     */
    private List<AppWrapper> appWrappers = new ArrayList<>();

    /**
     * Maps jid to wrapper and shares its objects with appWrappers, so an edit made through the map
     * shows up in the list. It only holds apps that passed the Android filter.
     */
    private Map<String, AppWrapper> wrapperMap = new ConcurrentHashMap<>();

    public AppPresenter(IAppView iAppView) {
        super(iAppView);
        // Registration is what lets the @Subscribe onEvent methods below receive toolkit events.
        JMToolkit.instance().registerListener(this);
    }

    @Override
    public void detach() {
        super.detach();
        // Stops event delivery to this presenter, pairing with the registration in the
        // constructor.
        JMToolkit.instance().unregisterListener(this);
    }

    public List<AppWrapper> getAppWrappers() {
        return appWrappers;
    }

    /**
     * The fetch is asynchronous. The result is applied later on the UI thread and only while a
     * view is attached. On error the current list stays as it is and the failure is only logged.
     */
    public void loadApps() {

        Log.d(TAG, "loadApps");
        JMToolkit.instance().getWebAppManager().getWebAppList(new IJMCallback<WebAppCombinedList, JMResult>() {
            @Override
            public void onSuccess(WebAppCombinedList result) {
                Log.d(TAG, "onSuccess");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        IAppView attachView = getAttachView();
                        if (attachView != null) {
                            // processApps runs before notifyDataSetChanged so the view redraws
                            // from the rebuilt list.
                            processApps(result);
                            attachView.notifyDataSetChanged();
                        }
                    }
                });
            }

            @Override
            public void onError(JMResult error) {
                Log.d(TAG, "onError " + error);
            }
        });
    }

    /**
     * Asks the manager to mark the app read. The outcome is only logged, and nothing here waits
     * for it.
     */
    private void readApp(String appId) {
        JMToolkit.instance().getWebAppManager().readWebApp(appId, new IJMCallback<Void, JMResult>() {
            @Override
            public void onSuccess(Void result) {
                Log.d(TAG, "readWebApp onSuccess");
            }

            @Override
            public void onError(JMResult error) {
                Log.d(TAG, "readWebApp onError");
            }
        });
    }


    /**
     * Both collections are cleared first so a reload replaces old entries instead of appending to
     * them. Personal apps go in before company apps, which fixes their display order and the
     * padding count.
     */
    private void processApps(WebAppCombinedList result) {

        appWrappers.clear();
        wrapperMap.clear();
        processPersonalWebApps(result.getApps());
        processCompanyWebApps(result.getTenementApps());
        checkTabRedDotVisible();
    }

    /**
     * The loop stops at the first app that is new or has a notice with isNotify set, so
     * newAppCount ends as 0 or 1 and the dot shows if any app needs attention. Wrappers without
     * info are skipped, and with no view attached the dot is left untouched.
     */
    private void checkTabRedDotVisible() {
        int newAppCount = 0;
        for (AppWrapper wrapper : appWrappers) {
            WebAppInfo webAppInfo = wrapper.getWebAppInfo();
            if (webAppInfo == null) {
                continue;
            }
            if (webAppInfo.isNew()) {
                newAppCount++;
                break;
            } else if (webAppInfo.getNotice() != null && webAppInfo.getNotice().isNotify()) {
                newAppCount++;
                break;
            }
        }
        if (getAttachView() != null) {
            if (newAppCount > 0) {
                getAttachView().setTabViewRedDotVisible(true);
            }else {
                getAttachView().setTabViewRedDotVisible(false);
            }
        }
    }

    private void processPersonalWebApps(List<WebAppInfo> apps) {

        // tempIndex counts only wrappers actually added, so apps skipped by the Android filter or
        // by contains do not use up one of the four top-padded slots.
        int tempIndex = 0;
        int dp20 = getAttachView().getActivity().getResources().getDimensionPixelSize(R.dimen.dim_20_dp);

        if (apps == null) {
            return;
        }

        // Apps not available for Android never enter wrapperMap, so later update events for them
        // are ignored.
        for (WebAppInfo webAppInfo : apps) {
            if (!webAppInfo.isAvailableForAndroid()) {
                continue;
            }

            AppWrapper appWrapper = new AppWrapper();
            appWrapper.setPaddingBottom(dp20);
            // Only the first four wrappers added get top padding; every wrapper gets bottom
            // padding.
            if (tempIndex < 4) {
                appWrapper.setPaddingTop(dp20);
            }
            appWrapper.setWebAppInfo(webAppInfo);
            // Duplicates are found through AppWrapper equality, and a rejected wrapper goes into
            // neither the list nor the map.
            if (!appWrappers.contains(appWrapper)) {
                appWrappers.add(appWrapper);

                wrapperMap.put(webAppInfo.getJid(), appWrapper);
                tempIndex++;
            }
        }
    }

    private void processCompanyWebApps(Map<String, List<WebAppInfo>> tenementApps) {

        // The count continues from the personal section, so top padding only reaches company apps
        // when fewer than four personal apps were added. With three personal apps, only the first
        // company app gets it.
        int tempIndex = appWrappers.size();
        int dp20 = getAttachView().getActivity().getResources().getDimensionPixelSize(R.dimen.dim_20_dp);

        // Groups are walked in the map's key order, and the apps in each group in list order.
        for (String key : tenementApps.keySet()) {
            Log.d(TAG, "tenementApps key -->" + key);
            List<WebAppInfo> webAppInfos = tenementApps.get(key);
            for (WebAppInfo webAppInfo : webAppInfos) {

                if (!webAppInfo.isAvailableForAndroid()) {
                    continue;
                }

                AppWrapper appWrapper = new AppWrapper();
                appWrapper.setPaddingBottom(dp20);
                if (tempIndex < 4) {
                    appWrapper.setPaddingTop(dp20);
                }
                appWrapper.setWebAppInfo(webAppInfo);
                if (!appWrappers.contains(appWrapper)) {
                    appWrappers.add(appWrapper);
                    wrapperMap.put(webAppInfo.getJid(), appWrapper);

                    tempIndex++;
                }
            }
        }

    }


    /**
     * Does nothing with no view attached. Otherwise it asks for the app to be marked read, then
     * opens it: INNER mode uses the in-app web view with url, name and icon, and any other mode
     * hands only the url to the outer browser.
     */
    public void handleClick(AppWrapper wrapper) {

        if (getAttachView() == null) {
            return;
        }

        readApp(wrapper.getWebAppInfo().getJid());

        if (wrapper.getWebAppInfo().getShowMode() == WebAppInfo.ShowMode.INNER) {
            AppWebViewActivity.openBrowser(getAttachView().getActivity(),
                    wrapper.getWebAppInfo().getUrl(),
                    wrapper.getWebAppInfo().getName(),
                    wrapper.getWebAppInfo().getIcon());
        } else {
            AppWebViewActivity.openOuterBrowser(getAttachView().getActivity(), wrapper.getWebAppInfo().getUrl());
        }
    }


    /**
     * Load-finished, create and delete events all rebuild the whole list through loadApps rather
     * than patching it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoadWebAppFinishEvent event) {

        Log.d(TAG, "LoadWebAppFinishEvent");
        loadApps();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CreateWebAppEvent event) {

        Log.d(TAG, "CreateWebAppEvent");
        loadApps();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeleteWebAppEvent event) {

        Log.d(TAG, "DeleteWebAppEvent");
        //force refresh the apps
        loadApps();
    }

    /**
     * Swaps the new info objects into wrappers already in wrapperMap. Apps not yet loaded are
     * ignored until the next full reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateWebAppEvent event) {

        Log.d(TAG, "UpdateWebAppEvent");
        List<WebAppInfo> appInfos = event.getAppInfos();
        for (WebAppInfo appInfo : appInfos) {
            // update to UI
            AppWrapper wrapper = wrapperMap.get(appInfo.getJid());
            if (wrapper != null) {
                wrapper.setWebAppInfo(appInfo);
            }
        }

        if (getAttachView() != null) {
            getAttachView().notifyDataSetChanged();
        }
        checkTabRedDotVisible();
    }

    /**
     * Changes only the new flag on the existing info and leaves the rest as loaded. The red dot is
     * rechecked because it reads this flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateWebAppNewStateEvent event) {

        Log.d(TAG, "UpdateWebAppNewStateEvent");
        String jid = event.getJid();
        //update to UI
        AppWrapper wrapper = wrapperMap.get(jid);
        if (wrapper != null && wrapper.getWebAppInfo() != null) {
            wrapper.getWebAppInfo().setNew(event.isNew());
        }

        if (getAttachView() != null) {
            getAttachView().notifyDataSetChanged();
        }
        checkTabRedDotVisible();
    }

    /**
     * Replaces the notice on each matching app. The red dot check reads that notice's isNotify.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateWebAppNoticeEvent event) {

        Log.d(TAG, "UpdateWebAppNoticeEvent");
        List<UpdateWebAppNoticeEvent.UpdateWebAppNoticeItem> notices = event.getNotices();

        for (UpdateWebAppNoticeEvent.UpdateWebAppNoticeItem item : notices) {
            //update to UI
            AppWrapper wrapper = wrapperMap.get(item.getJid());
            if (wrapper != null && wrapper.getWebAppInfo() != null) {
                wrapper.getWebAppInfo().setNotice(item.getNotice());
            }
        }

        if (getAttachView() != null) {
            getAttachView().notifyDataSetChanged();
        }
        checkTabRedDotVisible();
    }

}
