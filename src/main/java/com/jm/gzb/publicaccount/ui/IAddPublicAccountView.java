/*
 * Contract for the add screen: told when results load, and exposes its Activity.
 */
package com.jm.gzb.publicaccount.ui;

import android.app.Activity;

import com.jm.gzb.base.IContractView;

public interface IAddPublicAccountView extends IContractView {

    void onLoadPublicAccountSuccess();

    Activity getActivity();

}
