/*
 * Rebinds the account's authentication phone in two steps. applyAuthCode asks the JSON-RPC manager
 * for a code with the purpose "bindMobile", then bindAuthKeyPhone submits the phone and that code
 * to the org manager. Each outcome goes to the attached view, errors as the integer value of the
 * JMResult code. An outcome is skipped when no view is attached. Listener registration follows
 * attach and detach.
 */
package com.jm.gzb.contact.presenter;

import com.jm.gzb.base.GzbBasePresenter;
import com.jm.gzb.contact.ui.IReBindAuthPhoneView;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.callbacks.IJMCallback;

public class ReBindAuthPhonePresenter extends GzbBasePresenter<IReBindAuthPhoneView> {
    private static final String TAG = "ReBindAuthPhonePresenter";

    public ReBindAuthPhonePresenter(IReBindAuthPhoneView iReBindAuthPhoneView) {
        super(iReBindAuthPhoneView);
    }

    @Override
    public void attach(IReBindAuthPhoneView iReBindAuthPhoneView) {
        super.attach(iReBindAuthPhoneView);
        JMToolkit.instance().registerListener(this);
    }

    @Override
    public void detach() {
        super.detach();
        JMToolkit.instance().unregisterListener(this);
    }

    /**
     * authPhone is final so the success callback can hand the same number back to the view. The
     * second argument to bindAuthKey is passed as null.
     */
    public void bindAuthKeyPhone(final String authPhone, String authCode) {
        JMToolkit.instance().getOrgManager().bindAuthKey(authPhone, null, authCode, new IJMCallback<Void, JMResult>() {
            @Override
            public void onSuccess(Void aVoid) {
                if (getAttachView() != null) {
                    getAttachView().onBindAuthKeyPhoneSuccess(authPhone);
                }
            }

            @Override
            public void onError(JMResult jmResult) {
                if (getAttachView() != null) {
                    // getCode().getValue() turns the error code into the int the view interface
                    // expects.
                    getAttachView().onBindAuthKeyPhoneError(jmResult.getCode().getValue());
                }
            }
        });
    }

    public void applyAuthCode(String phoneNum) {
        JMToolkit.instance().getJSONRPCManager().applyAuthCode("bindMobile", phoneNum, new IJMCallback<Void, JMResult>() {
            @Override
            public void onSuccess(Void aVoid) {
                if (getAttachView() != null) {
                    // Success is reported with the fixed string "text"; phoneNum is not forwarded.
                    getAttachView().onApplyAuthCodePhoneSuccess("text");
                }
            }

            @Override
            public void onError(JMResult jmResult) {
                if (getAttachView() != null) {
                    getAttachView().onApplyAuthCodePhoneFail(jmResult.getCode().getValue());
                }
            }
        });
    }
}
