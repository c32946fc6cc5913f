/*
 * Login view contract that adds nothing to the base view contract.
 */
package com.jm.gzb.account.ui;

import com.jm.gzb.base.IContractView;

public interface ILoginView extends IContractView {
}
