/*
 * Callbacks for subscribe and unsubscribe results, plus a hook for error toasts.
 */
package com.jm.gzb.publicaccount.ui;

import com.jm.gzb.base.IContractView;

public interface IManagerPublicAccountView extends IContractView {
    void errorToast(String error);

    void subscribeSuccess();

    void unSubscribeSuccess();
}
