/*
 * Contract for the account list view: it receives the loaded list and exposes its host Activity.
 */
package com.jm.gzb.publicaccount.ui;

import android.app.Activity;

import com.jm.gzb.base.IContractView;
import com.jm.toolkit.manager.publicaccount.entity.PublicAccount;

import java.util.List;

public interface IPubicAccountView extends IContractView {

    void onLoadPublicAccountSuccess(List<PublicAccount> publicAccounts);

    Activity getActivity();

}
