/*
 * Presenter for the organization contact screen: it asks OrgBusiness for tenements, relays the
 * results to the attached IOrgContactView, and listens for toolkit events about tenement updates
 * and organization loading. Listener registration follows the view lifecycle, so events reach it
 * only between attach and detach. Results from toolkit callbacks are handed to runOnUiThread, and
 * the Runnable checks the attached view again, because the screen may have been detached while the
 * request was running.
 */
package com.jm.gzb.company.presenter;

import android.text.TextUtils;

import com.jm.gzb.base.GzbBasePresenter;
import com.jm.gzb.company.biz.OrgBusiness;
import com.jm.gzb.company.ui.IOrgContactView;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.manager.organization.entity.Tenement;
import com.jm.toolkit.manager.organization.event.LoadOrgStateEvent;
import com.jm.toolkit.manager.organization.event.UpdateTenementEvent;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrgContactPresenter extends GzbBasePresenter<IOrgContactView> {
    private static String TAG = "OrgContactPresenter";

    public OrgContactPresenter(IOrgContactView iOrgContactView) {
        super(iOrgContactView);
    }

    @Override
    public void attach(IOrgContactView iOrgContactView) {
        super.attach(iOrgContactView);
        // Registering this object lets the toolkit deliver the @Subscribe events below; detach
        // undoes it so a closed screen stops receiving them.
        JMToolkit.instance().registerListener(this);
    }

    @Override
    public void detach() {
        super.detach();
        JMToolkit.instance().unregisterListener(this);
    }

    public void getTenementById(final String tenementId) {
        Log.d(TAG, "getTenementById()");
        // Checked here as well as in OrgBusiness so the skip gets logged; otherwise the request
        // would end with no callback at all.
        if (TextUtils.isEmpty(tenementId)) {
            Log.d(TAG, "getTenementById() -> id is null");
            return;
        }
        OrgBusiness.getInstance().getTenementById(tenementId, new OrgBusiness.GetTenementInterface() {
            @Override
            public void onSuccess(final Tenement result) {
                // An empty tid is only logged; the tenement is still passed to the view.
                if (TextUtils.isEmpty(result.getTid())) {
                    Log.d(TAG, "getTenementById() -> onSuccess() -> tid is null");
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getAttachView() != null) {
                            getAttachView().onGetTenementSuccess(result);
                        }
                    }
                });
            }

            // Failures are ignored, so the view gets no call when the lookup fails.
            @Override
            public void onFail(JMResult error) {
            }
        });
    }

    /**
     * ThreadMode.MAIN makes EventBus call this on the main thread, so the view is called directly
     * here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateTenementEvent event) {
        Log.e(TAG, "onEvent:" + event.getTenementId());
        if (event != null) {
            getAttachView().updateTenementSuccess(event.getTenementId());
        }
    }

    public void getTenements() {
        OrgBusiness.getInstance().getTenements(new OrgBusiness.GetTenementsInterface() {
            @Override
            public void onSuccess(final List<Tenement> result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getAttachView() == null) {
                            Log.d(TAG, "getAttachView()页面已关闭");
                            return;
                        }
                        getAttachView().getTenementsSuccess(result);
                    }
                });
            }

            @Override
            public void onFail(JMResult error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getAttachView() == null) {
                            Log.d(TAG, "getAttachView()页面已关闭");
                            return;
                        }
                        getAttachView().getTenementsFail();
                    }
                });
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoadOrgStateEvent event) {
        Log.e(TAG, "LoadOrgStateEvent:" + event.getState());
        // 6: organization loaded
        if(event.getState() == 6){
            Log.e(TAG, "LoadOrgStateEvent:LoadOrgStateEvent.LOADED");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getAttachView() == null) {
                        return;
                    }
                    getAttachView().onLoadOrgStateEventFinished();
                }
            });
        }else {
            Log.e(TAG, "LoadOrgStateEvent:LoadOrgStateEvent:未加载完成");
        }
    }
}
