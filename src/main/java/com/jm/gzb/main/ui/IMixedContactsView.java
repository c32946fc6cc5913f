/*
 * Adds no methods to IContractView; it only gives a mixed contacts view its own type.
 */
package com.jm.gzb.main.ui;

import com.jm.gzb.base.IContractView;

public interface IMixedContactsView extends IContractView {
}
