/*
 * View contract whose single callback asks its implementer to refresh the call list.
 */
package com.jm.gzb.main.ui;

import com.jm.gzb.base.IContractView;

public interface ICallListView extends IContractView {
    void onUpdateCallList();
}
