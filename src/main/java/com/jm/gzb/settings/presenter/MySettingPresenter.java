/*
 * Loads data for a settings view from JMToolkit and passes each result to the attached
 * IMySettingView: config items, the current user's vCard and the online terminal URL. attach
 * registers the presenter with the toolkit so UpdateVCardEvent reaches onEvent, and detach
 * unregisters it, so the two must stay paired. The request callbacks check that a view is still
 * attached before calling it, because results can arrive after detach.
 */
package com.jm.gzb.settings.presenter;

import com.jm.gzb.base.GzbBasePresenter;
import com.jm.gzb.settings.ui.IMySettingView;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.organization.entity.VCard;
import com.jm.toolkit.manager.organization.event.UpdateVCardEvent;
import com.jm.toolkit.manager.privacy.entity.WebUrlResult;
import com.jm.toolkit.manager.utils.entity.ConfigItem;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MySettingPresenter extends GzbBasePresenter<IMySettingView> {

    public MySettingPresenter(IMySettingView iMySettingView) {
        super(iMySettingView);
    }

    @Override
    public void attach(IMySettingView iMySettingView) {
        super.attach(iMySettingView);
        // Registration is what lets the @Subscribe onEvent below receive UpdateVCardEvent; detach
        // undoes it.
        JMToolkit.instance().registerListener(this);
    }

    @Override
    public void detach() {
        super.detach();
        JMToolkit.instance().unregisterListener(this);
    }

    public void getConfigItems() {
        JMToolkit.instance().getUtilsManager().getConfigItems(new IJMCallback<List<ConfigItem>, JMResult>() {
            @Override
            public void onSuccess(final List<ConfigItem> result) {
                // Only this request moves to the UI thread. The view check sits inside the
                // Runnable because the view can detach between the callback and the posted run.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getAttachView() == null) {
                            return;
                        }
                        getAttachView().onGetConfigItemsSuccess(result);
                    }
                });
            }

            // Config item failures are dropped, so the view gets no callback in that case.
            @Override
            public void onError(JMResult error) {
            }
        });
    }

    public void getMyVCard() {
        JMToolkit.instance().getOrgManager().getVCard(getMyJid(), true, new IJMCallback<VCard, JMResult>() {
            @Override
            public void onSuccess(VCard result) {
                if (getAttachView() == null) {
                    return;
                }
                getAttachView().onGetMyVCardSuccess(result);
            }

            @Override
            public void onError(JMResult error) {
                if (getAttachView() == null) {
                    return;
                }
                getAttachView().onGetMyVCardError();
            }
        });
    }

    public void getOnlineTerminalUrl() {
        JMToolkit.instance().getPrivacyManager().getOnlineTerminalUrl(new IJMCallback<WebUrlResult, JMResult>() {
            @Override
            public void onSuccess(WebUrlResult result) {
                if (getAttachView() == null) {
                    return;
                }
                // A successful call with a null result is reported to the view as an error.
                if (result != null) {
                    getAttachView().onGetOnlineTerminalUrlSuccess(result.getValue());
                } else {
                    getAttachView().onGetOnlineTerminalUrlError();
                }
            }

            @Override
            public void onError(JMResult error) {
                if (getAttachView() == null) {
                    return;
                }
                getAttachView().onGetOnlineTerminalUrlError();
            }
        });
    }

    public String getMyJid() {
        return JMToolkit.instance().getSystemManager().getMyJid();
    }

    /**
     * Runs on the main thread and forwards the event's vCard without comparing its JID to
     * getMyJid, unlike the JID filter in SysSettingPresenter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateVCardEvent event) {
        Log.e(TAG, "onEvent UpdateVCardEvent");
        getAttachView().onGetMyVCardSuccess(event.getVCard());
    }
}
