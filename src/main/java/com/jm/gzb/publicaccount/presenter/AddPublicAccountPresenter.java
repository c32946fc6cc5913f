/*
 * Keeps a list of public accounts found by a search and reloads it each time a
 * PublicAccountDataChangedEvent arrives, then tells the attached view the data is ready. attach
 * registers with the default EventBus and detach unregisters, so reloads by event happen only
 * between those two calls. Results are swapped into the list on the UI thread, so the list that
 * getPublicAccounts returns changes only there.
 */
package com.jm.gzb.publicaccount.presenter;

import androidx.annotation.NonNull;

import com.jm.gzb.base.GzbBasePresenter;
import com.jm.gzb.publicaccount.biz.PublicAccountBusiness;
import com.jm.gzb.publicaccount.ui.IAddPublicAccountView;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.manager.publicaccount.entity.PublicAccount;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddPublicAccountPresenter extends GzbBasePresenter<IAddPublicAccountView> {

    /**
     * getPublicAccounts hands out this same instance, so readers see each reload in place without
     * asking again.
     */
    private final List<PublicAccount> publicAccounts = new ArrayList<>();

    public AddPublicAccountPresenter(IAddPublicAccountView view) {
        super(view);
    }

    @NonNull
    public List<PublicAccount> getPublicAccounts() {
        return publicAccounts;
    }

    @Override
    public void attach(IAddPublicAccountView attachView) {
        super.attach(attachView);
        EventBus.getDefault().register(this);
    }

    @Override
    public void detach() {
        super.detach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread whichever thread posted the change event, and simply starts a fresh
     * search.
     */
    @Subscribe(priority = 0, sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ManagerPublicAccountPresenter.PublicAccountDataChangedEvent event) {
        loadPublicAccounts();
    }

    public void loadPublicAccounts() {
        PublicAccountBusiness.getInstance().searchPublicAccounts(new PublicAccountBusiness.GetPublicAccountsInterface() {
            @Override
            public void onSuccess(final List<PublicAccount> result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        publicAccounts.clear();
                        publicAccounts.addAll(result);
                        for (PublicAccount publicAccount : publicAccounts) {
                            // Each search result is marked as not subscribed, whatever the fetched
                            // value was, before the view is told.
                            publicAccount.setIsSubscribed(false);
                        }
                        // The view may have detached while the search ran, so it is only called if
                        // still attached.
                        if (null != getAttachView()) {
                            getAttachView().onLoadPublicAccountSuccess();
                        }
                    }
                });

            }

            @Override
            public void onFail(JMResult error) {

            }
        });
    }

}
