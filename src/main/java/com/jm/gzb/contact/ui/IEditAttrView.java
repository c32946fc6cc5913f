/*
 * Reports a VCard update result, passing back the updated value string on success.
 */
package com.jm.gzb.contact.ui;

import com.jm.gzb.base.IContractView;

public interface IEditAttrView extends IContractView {

    void onUpdateVcardSuccess(String value);

    void onUpdateVcardError();
}
