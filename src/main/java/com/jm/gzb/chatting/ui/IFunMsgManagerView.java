/*
 * Supplies a session to the presenter, receives the function messages it loads, and refreshes
 * single rows by position.
 */
package com.jm.gzb.chatting.ui;

import com.jm.gzb.base.IContractView;
import com.jm.gzb.chatting.ui.model.FunctionMessageWrapper;

import java.util.List;

public interface IFunMsgManagerView extends IContractView {
        String session();

        void loadFunMessageSuccess(List<FunctionMessageWrapper> funMessages);

      void notifyFileItemChanged(int position);



}
