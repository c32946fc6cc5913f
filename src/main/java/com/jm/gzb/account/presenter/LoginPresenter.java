/*
 * Presenter for the login view that reads general configuration values through the toolkit's
 * system manager, passing each caller's default along, and derives the password-reset URL from one
 * of them.
 */
package com.jm.gzb.account.presenter;

import com.jm.gzb.account.ui.ILoginView;
import com.jm.gzb.base.GzbBasePresenter;
import com.jm.toolkit.JMToolkit;

/**
 * LoginPresenter
 */
public class LoginPresenter extends GzbBasePresenter<ILoginView> {

    private static final String TAG = "LoginPresenter";

    public LoginPresenter(ILoginView mvpView) {
        super(mvpView);
    }

    @Override
    public void attach(ILoginView mvpView) {
        super.attach(mvpView);
    }

    public boolean getGeneralConfig(String key, boolean defaultValue) {
        return JMToolkit.instance().getSystemManager().getGeneralConfig(key, defaultValue);
    }

    public String getGeneralConfig(String key, String defaultValue) {
        return JMToolkit.instance().getSystemManager().getGeneralConfig(key, defaultValue);
    }
    /**
     * Returns an empty string while no view is attached, the same result callers get when the
     * reset URL config falls back to its empty default.
     */
    public String getModifyPasswordUrl() {
        ILoginView view = getAttachView();
        if (view == null) {
            return "";
        }
        return getGeneralConfig("client.resetPwd.url", "");
    }
}
