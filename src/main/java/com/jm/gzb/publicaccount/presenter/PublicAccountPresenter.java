/*
 * Keeps the list of accounts from getPublicAccounts and refreshes it on the toolkit's create,
 * update, delete and refresh events, and on PublicAccountDataChangedEvent. Every trigger goes
 * through loadPublicAccounts, which cancels and reschedules one shared runnable 500 ms ahead, so
 * only the last call in a burst fetches. The fetched result replaces the list on the UI thread and
 * is then passed to the attached view. attach registers with both EventBus and JMToolkit, and
 * detach unregisters from both, so these events reach the presenter only between those calls.
 */
package com.jm.gzb.publicaccount.presenter;

import androidx.annotation.NonNull;

import com.jm.gzb.base.GzbBasePresenter;
import com.jm.gzb.publicaccount.biz.PublicAccountBusiness;
import com.jm.gzb.publicaccount.ui.IPubicAccountView;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.manager.publicaccount.entity.PublicAccount;
import com.jm.toolkit.manager.publicaccount.event.CreatePublicAccountEvent;
import com.jm.toolkit.manager.publicaccount.event.DeletePublicAccountEvent;
import com.jm.toolkit.manager.publicaccount.event.PublicAccountRefreshedEvent;
import com.jm.toolkit.manager.publicaccount.event.UpdatePublicAccountEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PublicAccountPresenter extends GzbBasePresenter<IPubicAccountView> {

    private final List<PublicAccount> publicAccounts = new ArrayList<>();

    public PublicAccountPresenter(IPubicAccountView view) {
        super(view);
    }

    /**
     * This is the same live list that gets passed to the view, so it changes in place on each
     * reload.
     */
    @NonNull
    public List<PublicAccount> getPublicAccounts() {
        return publicAccounts;
    }

    @Override
    public void attach(IPubicAccountView attachView) {
        super.attach(attachView);
        EventBus.getDefault().register(this);
        JMToolkit.instance().registerListener(this);
    }

    @Override
    public void detach() {
        super.detach();
        EventBus.getDefault().unregister(this);
        JMToolkit.instance().unregisterListener(this);
    }

    @Subscribe(priority = 0, sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ManagerPublicAccountPresenter.PublicAccountDataChangedEvent event) {
        loadPublicAccounts();
    }

    /**
     * A single shared instance is needed so removeUiThreadRunnables can cancel a pending run; a
     * new Runnable on each call could not be removed.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Here "this" is the runnable, not the presenter.
            Log.d(TAG, "loadPublicAccounts-->" + this);
            PublicAccountBusiness.getInstance().getPublicAccounts(new PublicAccountBusiness.GetPublicAccountsInterface() {
                @Override
                public void onSuccess(final List<PublicAccount> result) {
                    Log.d(TAG, "result-->" + result.size());

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Changed only on the UI thread, where the view reads it.
                            publicAccounts.clear();
                            publicAccounts.addAll(result);
                            if (null != getAttachView()) {
                                // The view receives the presenter's own list object, the same one
                                // getPublicAccounts returns.
                                getAttachView().onLoadPublicAccountSuccess(publicAccounts);
                            }
                        }
                    });
                }

                @Override
                public void onFail(JMResult error) {
                    // Only logged; the list and the view keep whatever they showed before.
                    Log.e(TAG, "onError-->" + error);
                }
            });
        }
    };

    public void loadPublicAccounts() {
        // Reschedule so that bursts of change events trigger a single reload.
        removeUiThreadRunnables(runnable);
        // Example: events at 0, 200 and 400 ms cancel each earlier schedule, which leaves a single
        // fetch at 900 ms.
        runOnUiThreadDelayed(runnable, 500);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CreatePublicAccountEvent event) {
        Log.d(TAG, "CreatePublicAccountEvent");
        loadPublicAccounts();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdatePublicAccountEvent event) {
        Log.d(TAG, "UpdatePublicAccountEvent");
        loadPublicAccounts();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeletePublicAccountEvent event) {
        Log.d(TAG, "DeletePublicAccountEvent");
        loadPublicAccounts();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PublicAccountRefreshedEvent event) {
        Log.d(TAG, "PublicAccountRefreshedEvent");
        loadPublicAccounts();
    }
}
