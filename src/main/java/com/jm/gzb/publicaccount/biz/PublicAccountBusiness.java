/*
 * Wraps the toolkit's public-account queries behind one shared instance and localizes the names
 * they return. Each of the five list methods passes its own callback to the matching
 * PublicAccountManager call. On success, the callback looks up a custom-language name for every
 * account by its jid through getCustomLanguage. It overwrites the name only when the lookup gives
 * non-empty text, then forwards the same list to the caller's listener. Errors pass the JMResult
 * straight to onFail. The listener may be null; the accounts are still renamed, but the list is
 * not forwarded.
 */
package com.jm.gzb.publicaccount.biz;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.publicaccount.entity.PublicAccount;
import com.jm.toolkit.utils.StringResult;

import java.util.List;

public class PublicAccountBusiness {
    public static final String TAG = "PublicAccountBusiness";

    /**
     * Private constructor; the only instance is the one created in SingletonClassInstance.
     */
    private PublicAccountBusiness() {
    }

    /**
     * The holder class is initialized on the first call, and JVM class initialization makes the
     * instance both lazy and created once, even under concurrent first calls.
     */
    public static PublicAccountBusiness getInstance() {
        return SingletonClassInstance.instance;
    }

    public void searchPublicAccounts(GetPublicAccountsInterface getPublicAccountsInterface) {
        JMToolkit.instance().getPublicAccountManager().searchPublicAccounts(new IJMCallback<List<PublicAccount>, JMResult>() {
            @Override
            public void onSuccess(List<PublicAccount> publicAccounts) {
                // Names are changed in place on the list's own objects before the listener sees
                // them, so any code holding the same PublicAccount objects also sees the localized
                // name.
                for (PublicAccount publicAccount : publicAccounts) {
                    String name = getPublicAccountNameLanguageById(publicAccount.getJid());
                    // A null or empty lookup result keeps the name the account already had, so
                    // accounts without a translation are left unchanged.
                    if (!TextUtils.isEmpty(name)) {
                        publicAccount.setName(name);
                    }
                }

                // A null listener is allowed: the lookups still run, but the list is not
                // forwarded.
                if (getPublicAccountsInterface != null) {
                    getPublicAccountsInterface.onSuccess(publicAccounts);
                }
            }

            @Override
            public void onError(JMResult jmResult) {
                if (getPublicAccountsInterface != null) {
                    getPublicAccountsInterface.onFail(jmResult);
                }
            }
        });
    }

    public void getPublicAccounts(GetPublicAccountsInterface getPublicAccountsInterface) {
        // Same flow as searchPublicAccounts; only the manager query that supplies the list
        // differs.
        JMToolkit.instance().getPublicAccountManager().getPublicAccounts(new IJMCallback<List<PublicAccount>, JMResult>() {
            @Override
            public void onSuccess(List<PublicAccount> publicAccounts) {
                for (PublicAccount publicAccount : publicAccounts) {
                    String name = getPublicAccountNameLanguageById(publicAccount.getJid());
                    if (!TextUtils.isEmpty(name)) {
                        publicAccount.setName(name);
                    }
                }

                if (getPublicAccountsInterface != null) {
                    getPublicAccountsInterface.onSuccess(publicAccounts);
                }
            }

            @Override
            public void onError(JMResult jmResult) {
                if (getPublicAccountsInterface != null) {
                    getPublicAccountsInterface.onFail(jmResult);
                }
            }
        });
    }

    public void getMyPublicAccounts(GetPublicAccountsInterface getPublicAccountsInterface) {
        // Same renaming and forwarding as the other list methods, applied to the result of
        // getMyPublicAccounts.
        JMToolkit.instance().getPublicAccountManager().getMyPublicAccounts(new IJMCallback<List<PublicAccount>, JMResult>() {
            @Override
            public void onSuccess(List<PublicAccount> publicAccounts) {
                for (PublicAccount publicAccount : publicAccounts) {
                    String name = getPublicAccountNameLanguageById(publicAccount.getJid());
                    if (!TextUtils.isEmpty(name)) {
                        publicAccount.setName(name);
                    }
                }

                if (getPublicAccountsInterface != null) {
                    getPublicAccountsInterface.onSuccess(publicAccounts);
                }
            }

            @Override
            public void onError(JMResult jmResult) {
                if (getPublicAccountsInterface != null) {
                    getPublicAccountsInterface.onFail(jmResult);
                }
            }
        });
    }

    public void getChatAvailablePublicAccounts(GetPublicAccountsInterface getPublicAccountsInterface) {
        // Same renaming and forwarding as the other list methods, applied to the accounts
        // available for chat.
        JMToolkit.instance().getPublicAccountManager().getChatAvailablePublicAccounts(new IJMCallback<List<PublicAccount>, JMResult>() {
            @Override
            public void onSuccess(List<PublicAccount> publicAccounts) {
                for (PublicAccount publicAccount : publicAccounts) {
                    String name = getPublicAccountNameLanguageById(publicAccount.getJid());
                    if (!TextUtils.isEmpty(name)) {
                        publicAccount.setName(name);
                    }
                }

                if (getPublicAccountsInterface != null) {
                    getPublicAccountsInterface.onSuccess(publicAccounts);
                }
            }

            @Override
            public void onError(JMResult jmResult) {
                if (getPublicAccountsInterface != null) {
                    getPublicAccountsInterface.onFail(jmResult);
                }
            }
        });
    }

    public void getBroadcastAccountsWithTenement(String tid, GetPublicAccountsInterface getPublicAccountsInterface) {
        // tid is passed unchanged to the manager to choose the tenement whose broadcast accounts
        // are listed.
        JMToolkit.instance().getPublicAccountManager().getBroadcastAccountsWithTenement(tid, new IJMCallback<List<PublicAccount>, JMResult>() {
            @Override
            public void onSuccess(List<PublicAccount> publicAccounts) {
                for (PublicAccount publicAccount : publicAccounts) {
                    String name = getPublicAccountNameLanguageById(publicAccount.getJid());
                    if (!TextUtils.isEmpty(name)) {
                        publicAccount.setName(name);
                    }
                }

                if (getPublicAccountsInterface != null) {
                    getPublicAccountsInterface.onSuccess(publicAccounts);
                }
            }

            @Override
            public void onError(JMResult jmResult) {
                if (getPublicAccountsInterface != null) {
                    getPublicAccountsInterface.onFail(jmResult);
                }
            }
        });
    }

    public interface GetPublicAccountInterface {
        void onSuccess(PublicAccount publicAccount);

        void onFail(JMResult jmResult);
    }

    public interface GetPublicAccountsInterface {
        void onSuccess(List<PublicAccount> publicAccounts);

        void onFail(JMResult jmResult);
    }

    private static class SingletonClassInstance {
        private static final PublicAccountBusiness instance = new PublicAccountBusiness();
    }

    public String getPublicAccountNameLanguageById(String id) {
        // Account names are looked up with type 0 and the account's jid as the key.
        return getCustomLanguage(0, id);
    }

    private String getCustomLanguage(int type, String key) {
        // Returns whatever resultValue holds when the toolkit call returns. onSuccess stores the
        // value field of the JSON result there.
        Log.d(TAG, "getCustomLanguage key:" + key);

        StringResult resultValue = new StringResult();
        JMToolkit.instance().getPrivacyManager().getCustomLanguage(type, key, new IJMCallback<String, JMResult>() {
            @Override
            public void onSuccess(String result) {
                // result is a JSON object holding the name under "value"
                Log.d(TAG, "getCustomLanguage result:" + result);
                // For a result such as {"value":"News"} the name is News. A result without that
                // field gives null, which the callers' isEmpty check treats as no translation.
                String name = JSONObject.parseObject(result).getString("value");
                Log.d(TAG, "getCustomLanguage name:" + name);
                resultValue.setValue(name);
            }

            // Errors store nothing in resultValue.
            @Override
            public void onError(JMResult e) {
            }
        });
        return resultValue.getValue();
    }
}
