/*
 * Declares no methods of its own beyond those inherited from IContractView.
 */
package com.jm.gzb.contact.ui;

import com.jm.gzb.base.IContractView;

public interface IPublicAccountView extends IContractView {
}
