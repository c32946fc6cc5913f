/*
 * Subscribes to or unsubscribes from a public account by its jid through the toolkit's public
 * account manager. On success, each call goes to the UI thread, posts a
 * PublicAccountDataChangedEvent on the default EventBus and then notifies the attached view if
 * there is one. The other presenters reload their lists when they get that event. Failures are
 * only logged, and the view is not told about them.
 */
package com.jm.gzb.publicaccount.presenter;

import com.jm.gzb.base.GzbBasePresenter;
import com.jm.gzb.publicaccount.ui.IManagerPublicAccountView;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.callbacks.IJMCallback;

import org.greenrobot.eventbus.EventBus;

public class ManagerPublicAccountPresenter extends GzbBasePresenter<IManagerPublicAccountView> {
    public ManagerPublicAccountPresenter(IManagerPublicAccountView view) {
        super(view);
    }

    public void subscribe(String jid) {
        JMToolkit.instance().getPublicAccountManager().subscribePublicAccount(jid, new IJMCallback<Void, JMResult>() {
            @Override
            public void onSuccess(Void result) {
                Log.d(TAG, "订阅成功");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Posted before the view check, so the other lists refresh even when no
                        // view is attached here.
                        EventBus.getDefault().post(new PublicAccountDataChangedEvent());
                        if (null != getAttachView()) {
                            getAttachView().subscribeSuccess();
                        }
                    }
                });
            }

            @Override
            public void onError(JMResult error) {
                Log.d(TAG, "订阅失败");
            }
        });
    }

    public void unSubscribe(String jid) {
        JMToolkit.instance().getPublicAccountManager().unsubscribePublicAccount(jid, new IJMCallback<Void, JMResult>() {
            @Override
            public void onSuccess(final Void result) {
                Log.d(TAG, "取消订阅成功");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new PublicAccountDataChangedEvent());
                        if (null != getAttachView()) {
                            getAttachView().unSubscribeSuccess();
                        }
                    }
                });
            }

            @Override
            public void onError(JMResult error) {
                Log.d(TAG, "取消订阅失败");
            }
        });
    }

    /**
     * Empty marker event that carries no data; subscribers respond by reloading their whole list.
     */
    public static class PublicAccountDataChangedEvent {

    }
}
