/*
 * View contract that receives the outcome of a state sync: success, error with a BaseErrorBean, or
 * failure with no detail.
 */
package com.jm.gbox.ui;

import com.jm.gbox.selfAuth.bean.BaseErrorBean;
import com.jm.gzb.base.IContractView;

public interface IRemoteControlView extends IContractView {
    void onSyncStateSuccess();

    void onSyncStateError(BaseErrorBean baseErrorBean);

    void onSyncStateFail();

}
