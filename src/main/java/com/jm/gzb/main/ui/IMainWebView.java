/*
 * View callbacks for a web screen: a connection is made, and fetching its URL either succeeds or
 * fails.
 */
package com.jm.gzb.main.ui;

import com.jm.gzb.base.IContractView;

public interface IMainWebView extends IContractView {

    void onConnected();

    void getUrlSuccess(String url);

    void getUrlError();
}
