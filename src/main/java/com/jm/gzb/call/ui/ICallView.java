/*
 * Empty contract for the call screen that adds nothing to IContractView.
 */
package com.jm.gzb.call.ui;

import com.jm.gzb.base.IContractView;

public interface ICallView extends IContractView {
}
