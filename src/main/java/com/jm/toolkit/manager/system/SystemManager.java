/*
 * Gives Java callers access to native configuration, logging, clock and jid services. Most string
 * lookups register an IJMCallback with ResponseUtils, pass the returned index to a native method,
 * and then return a holder that the callback fills in. The returned value reflects the callback
 * only if native code ran it before the native call returned, and onError never touches the
 * holder. Numeric config reads and the server timestamp come straight from native return values.
 * Log uploads go to UploadLogTask, and some jid helpers answer from string checks before falling
 * back to native code.
 */
package com.jm.toolkit.manager.system;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jm.toolkit.JMResult;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.system.entity.DirectoryConfigs;
import com.jm.toolkit.manager.system.entity.DynamicUIConfig;
import com.jm.toolkit.utils.ResponseUtils;
import com.jm.toolkit.utils.StringResult;

public class SystemManager {
    private static String TAG = "SystemManager";

    /**
     * Created once in the constructor; getDirectoryConfig returns this same instance every time,
     * so all callers share one object.
     */
    private DirectoryConfigs mDirectoryConfig;

    public SystemManager() {
        mDirectoryConfig = new DirectoryConfigs();
    }

    /**
     * Has no body, so calling it or shutdown changes no state in this class.
     */
    public void initialize(){

    }

    public void shutdown(){

    }

    /**
     * Gets its result through a callback: the handler copies the native result into a local
     * holder, and the holder's value is returned as it stands when JNIgetUserStringConfig returns.
     * If onError fires or no callback runs, the method returns the holder's starting value rather
     * than defValue, unless the native side supplies defValue itself.
     */
    public String getUserStringConfig(String key, String defValue) {
        final String callbackName = "getGeneralConfig";
        // Declared final so the anonymous callback can write into it; the return statement reads
        // this same object.
        final StringResult resultValue = new StringResult();
        int callbackIndex = ResponseUtils.addCallbackHandler(callbackName, StringResult.class, new IJMCallback<StringResult, JMResult>() {
            @Override
            public void onSuccess(StringResult result) {
                resultValue.setValue(result.getValue());
            }

            @Override
            public void onError(JMResult error) {

            }
        });
        // The native return code is ignored; the result arrives only through the handler
        // registered above.
        JNIgetUserStringConfig(key, defValue, callbackIndex);
        return resultValue.getValue();
    }

    /**
     * Works like getUserStringConfig, except that the key and default go to
     * JNIgetGeneralStringConfig.
     */
    public String getGeneralConfig(String key, String defValue) {
        final String callbackName = "getGeneralConfig";
        final StringResult resultValue = new StringResult();
        int callbackIndex = ResponseUtils.addCallbackHandler(callbackName, StringResult.class, new IJMCallback<StringResult, JMResult>() {
            @Override
            public void onSuccess(StringResult result) {
                resultValue.setValue(result.getValue());
            }

            @Override
            public void onError(JMResult error) {

            }
        });
        JNIgetGeneralStringConfig(key, defValue, callbackIndex);
        return resultValue.getValue();
    }

    /**
     * The int, long and double overloads return the native value directly, with no callback round
     * trip.
     */
    public int getGeneralConfig(String key, int defValue) {
        return JNIgetGeneralIntConfig(key, defValue);
    }

    public long getGeneralConfig(String key, long defValue) {
        return JNIgetGeneralLongConfig(key, defValue);
    }

    public double getGeneralConfig(String key, double defValue) {
        return JNIgetGeneralDoubleConfig(key, defValue);
    }

    /**
     * Goes through the String overload with "true" or "false" as the default. Boolean.valueOf
     * gives true only for "true" in any letter case, so "1", "yes" or a null result all give
     * false, even when defValue is true.
     */
    public boolean getGeneralConfig(String key, boolean defValue) {
        String dValue = defValue ? "true" : "false";
        String value = getGeneralConfig(key, dValue);
        try {
            return Boolean.valueOf(value);
        } catch (Exception ex) {
            return false;
        }
    }

    public long getServerTimestamp() {
        return JNIgetServerTimestamp();
    }


    /**
     * Returns a new DynamicUIConfig that the callback fills with the result's contact items. If
     * the callback has not run when the native call returns, or reports an error, the config keeps
     * its defaults.
     */
    public DynamicUIConfig getDynamicUIConfig() {
        final String callbackName = "getDynamicUIConfig";
        final DynamicUIConfig config = new DynamicUIConfig();
        int callbackIndex = ResponseUtils.addCallbackHandler(callbackName, DynamicUIConfig.class, new IJMCallback<DynamicUIConfig, JMResult>() {
            @Override
            public void onSuccess(DynamicUIConfig result) {
                config.setContactItems(result.getContactItems());

                // Requires the result's contact items and their personal-item list to be non-null;
                // a null here throws inside the callback.
                for (DynamicUIConfig.PersonalItem personalItem : result.getContactItems().getPersonalItems()) {
                    Log.i(TAG, "getDynamicUIConfig name:" + personalItem.getName() + ", isVisible:" + personalItem.getVisible());
                }
            }

            @Override
            public void onError(JMResult error) {

            }
        });
        JNIgetDynamicUIConfig(callbackIndex);

        return config;
    }

    /**
     * Uses the same holder-and-callback pattern; the start image string is returned only if the
     * native call ran the callback before returning.
     */
    public String getStartImage() {
        final String callbackName = "getStartImage";
        final StringResult value = new StringResult();
        int callbackIndex = ResponseUtils.addCallbackHandler(callbackName, StringResult.class, new IJMCallback<StringResult, JMResult>() {
            @Override
            public void onSuccess(StringResult result) {
                value.setValue(result.getValue());
            }

            @Override
            public void onError(JMResult error) {

            }
        });
        JNIgetStartImageConfig(callbackIndex);
        return value.getValue();
    }

    /**
     * Uses the same holder-and-callback pattern as the string config lookups.
     */
    public String getMyJid() {
        final String callbackName = "getMyJid";
        final StringResult resultValue = new StringResult();
        int callbackIndex = ResponseUtils.addCallbackHandler(callbackName, StringResult.class, new IJMCallback<StringResult, JMResult>() {
            @Override
            public void onSuccess(StringResult result) {
                resultValue.setValue(result.getValue());
            }

            @Override
            public void onError(JMResult error) {

            }
        });
        JNIgetMyJid(callbackIndex);
        return resultValue.getValue();
    }

    /**
     * Native entry points; each one that takes callbackIndex is paired with a handler registered
     * in ResponseUtils under that index.
     */
    public native int JNIgetDynamicUIConfig(int callbackIndex);

    public native int JNIflushLog();

    public native int JNIwriteLog(int level, String tag, String message);

    public native int JNIsetLogLevel(int level);

    public native int JNIgetStartImageConfig(int callbackIndex);

    public native int JNIgetUserStringConfig(String key, String defValue, int callbackIndex);

    public native int JNIgetGeneralStringConfig(String key, String defValue, int callbackIndex);

    public native int JNIgetGeneralIntConfig(String key, int defValue);

    public native long JNIgetGeneralLongConfig(String key, long defValue);

    public native double JNIgetGeneralDoubleConfig(String key, double defValue);

    public native long JNIgetServerTimestamp();

    public native int JNImakeFullJid(String jid, int type, int callbackIndex);

    public native int JNIgetJidType(String jid);

    public native int JNIgetMyJid(int callbackIndex);

    public native int JNIgetDomain(int callbackIndex);

    public DirectoryConfigs getDirectoryConfig() {
        return mDirectoryConfig;
    }

    /**
     * Passes empty url and token to UploadLogTask.instance(), in the same way as the
     * three-argument overload.
     */
    public void uploadLog(Context context) {
        UploadLogTask.instance().upload(context, "", "");
    }

    public void uploadLog(Context context, String url, String token) {
        UploadLogTask.instance().upload(context, url, token);
    }

    /**
     * Upload cancel and state queries also delegate to UploadLogTask.instance().
     */
    public void cancelUploadLog() {
        UploadLogTask.instance().cancelUpload();
    }


    public int getUploadLogState() {
        return UploadLogTask.instance().getUploadState();
    }




    /**
     * Decided locally with no native call: true only for a non-empty jid containing "jepublic"
     * anywhere, and null or "" give false.
     */
    public boolean isPublicAccount(String jid){
        if (!TextUtils.isEmpty(jid)&&jid.contains("jepublic")) {
            return true;
        }
        return false;
    }

    /**
     * Uses the same holder-and-callback pattern; id and the int idType go unchanged to
     * JNImakeFullJid.
     */
    public String makeFullJid(String id, int idType) {
        final String callbackName = "makeFullJid";
        final StringResult resultValue = new StringResult();
        int callbackIndex = ResponseUtils.addCallbackHandler(callbackName, StringResult.class, new IJMCallback<StringResult, JMResult>() {
            @Override
            public void onSuccess(StringResult result) {
                resultValue.setValue(result.getValue());
            }

            @Override
            public void onError(JMResult error) {

            }
        });
        JNImakeFullJid(id, idType, callbackIndex);
        return resultValue.getValue();
    }

    /**
     * The checks run in order with contains, so a jid holding two markers gets the first match's
     * code; for example, "a@usermobile@email" gives 13. fromJid must be non-null, or contains
     * throws.
     */
    public int getJidType(String fromJid) {
        // Locally known jid suffixes are resolved here; the rest goes to native code
        if (fromJid.contains("@usermobile")) {
            return 13;
        }

        if (fromJid.contains("@useroutline")) {
            return 12;
        }

        if (fromJid.contains("@localcontact")) {
            return 7;
        }

        if (fromJid.contains("@email")) {
            return 11;
        }

        // Any jid without those markers, including an empty string, is classified by native code.
        return JNIgetJidType(fromJid);
    }

    /**
     * Returns null or "" unchanged, and the whole string when there is no '@'; otherwise it
     * returns the part before the first '@', so "user@host/res" gives "user".
     */
    public String getBareId(String jid) {
        if (TextUtils.isEmpty(jid)) {
            return jid;
        }
        int domainIndex = jid.indexOf("@");
        if (domainIndex < 0) {
            return jid;
        }
        return jid.substring(0, jid.indexOf("@"));
    }

    /**
     * Uses the same holder-and-callback pattern with JNIgetDomain.
     */
    public String getDomain() {
        final String callbackName = "getDomain";
        final StringResult resultValue = new StringResult();
        int callbackIndex = ResponseUtils.addCallbackHandler(callbackName, StringResult.class, new IJMCallback<StringResult, JMResult>() {
            @Override
            public void onSuccess(StringResult result) {
                resultValue.setValue(result.getValue());
            }

            @Override
            public void onError(JMResult error) {

            }
        });
        JNIgetDomain(callbackIndex);
        return resultValue.getValue();
    }
}
