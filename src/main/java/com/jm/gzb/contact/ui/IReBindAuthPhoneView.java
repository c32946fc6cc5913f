/*
 * Receives ReBindAuthPhonePresenter's results; the error callbacks take the integer value of the
 * failing JMResult code.
 */
package com.jm.gzb.contact.ui;

import com.jm.gzb.base.IContractView;

public interface IReBindAuthPhoneView extends IContractView {
    void onBindAuthKeyPhoneSuccess(String phoneNum);

    void onBindAuthKeyPhoneError(int errorCode);

    void onApplyAuthCodePhoneSuccess(String phoneNum);

    void onApplyAuthCodePhoneFail(int errorCode);
}
