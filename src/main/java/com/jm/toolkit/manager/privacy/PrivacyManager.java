/*
 * Wraps a set of native calls in Java methods that deliver their answers through IJMCallback
 * objects. Most request methods register a handler with ResponseUtils, pass the returned int id to
 * the matching JNI method, and then either return that method's int or return nothing. The native
 * side answers later through the handler, which often unwraps a result object before calling the
 * caller's callback. initialize gives native code ids for three event listeners, two of which
 * parse JSON and post events through JMToolkit, and shutdown unregisters them. The only cached
 * state is the URL rewrite list, which updateAdjustUrls fills and the local replaceUrl reads under
 * the same lock.
 */
package com.jm.toolkit.manager.privacy;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.callbacks.CallbacksManager;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.callbacks.JNICallback;
import com.jm.toolkit.manager.privacy.entity.AdjustUrl;
import com.jm.toolkit.manager.privacy.entity.DNDConfig;
import com.jm.toolkit.manager.privacy.entity.IsForceChangePasswordResponse;
import com.jm.toolkit.manager.privacy.entity.MainTabConfig;
import com.jm.toolkit.manager.privacy.entity.NewPackStrategy;
import com.jm.toolkit.manager.privacy.entity.NewSetPacketStrategyResponse;
import com.jm.toolkit.manager.privacy.entity.PacketStrategy;
import com.jm.toolkit.manager.privacy.entity.PlusTabConfigContainer;
import com.jm.toolkit.manager.privacy.entity.SetPacketStrategyResponse;
import com.jm.toolkit.manager.privacy.entity.WebUrlResult;
import com.jm.toolkit.manager.privacy.event.UpdatePlusTabsEvent;
import com.jm.toolkit.manager.privacy.event.UpdatePropertyEvent;
import com.jm.toolkit.utils.ResponseUtils;
import com.jm.toolkit.utils.StringResult;
import com.jm.toolkit.utils.UrlParse;

import java.util.Map;

public class PrivacyManager {

    private static final String TAG = "PrivacyManager";

    /**
     * Rewrite rules used by replaceUrl(String). The field is null until the first successful
     * updateAdjustUrls, and it is read and written only while holding this instance's monitor.
     */
    private AdjustUrl.AdjustUrls mAdjustUrls;

    /**
     * Turns each JSON payload from native code into an UpdatePropertyEvent and posts it through
     * JMToolkit. A payload that fails to parse is caught and only logged, so no event is posted
     * for it.
     */
    private JNICallback updatePropertyCallback = new JNICallback() {
        @Override
        public void onEvent(String data) {
            try {
                UpdatePropertyEvent event = JSON.parseObject(data, UpdatePropertyEvent.class);
                JMToolkit.instance().postEvent(event);
            } catch (Exception throwable) {
                Log.e(TAG, "handle update property event failed." + throwable);
            }
        }
    };

    /**
     * Ignores its data. It is still registered in initialize and unregistered in shutdown, like
     * the other two listeners.
     */
    private JNICallback languageUpdatedListener = new JNICallback() {
        @Override
        public void onEvent(String data) {
        }
    };

    /**
     * Does the same as the property listener, but for UpdatePlusTabsEvent. A failed parse is
     * logged and nothing is posted.
     */
    private JNICallback updatePlusTabsListener = new JNICallback() {
        @Override
        public void onEvent(String data) {
            try {
                UpdatePlusTabsEvent event = JSON.parseObject(data, UpdatePlusTabsEvent.class);
                JMToolkit.instance().postEvent(event);
            } catch (Exception throwable) {
                Log.e(TAG, "handle update plus tabs event failed." + throwable);
            }
        }
    };

    /**
     * For each listener, registering with CallbacksManager comes first because that call yields
     * the id the native setter needs. The three register-then-set pairs run in this order.
     */
    public void initialize() {
        int callbackId;
        callbackId = CallbacksManager.instance().registerCallback(updatePropertyCallback);
        JNIsetUpdatePropertyListener(callbackId);

        callbackId = CallbacksManager.instance().registerCallback(languageUpdatedListener);
        JNIsetLanguageUpdatedListener(callbackId);

        callbackId = CallbacksManager.instance().registerCallback(updatePlusTabsListener);
        JNIsetUpdatePlusTabsListener(callbackId);
    }

    /**
     * Only the Java-side registrations are removed here; no native method is called to clear the
     * listener ids that initialize handed over.
     */
    public void shutdown() {
        CallbacksManager.instance().unregisterCallback(updatePropertyCallback);
        CallbacksManager.instance().unregisterCallback(languageUpdatedListener);
        CallbacksManager.instance().unregisterCallback(updatePlusTabsListener);
    }

    /**
     * 获取主 Tabs
     */
    public MainTabConfig getMainTabConfig() {
        Class clazz = MainTabConfig.class;
        final MainTabConfig config = new MainTabConfig();
        // A one-element array is used so the anonymous callback can change the flag, because a
        // captured local must be effectively final.
        final boolean[] failed = {false};
        // The config is returned right after the native request is issued. Tabs are copied in only
        // if onSuccess runs; on error null is returned, so callers keep the config they have.
        int callbackId = ResponseUtils.addCallbackHandler("getMainTabsConfig", clazz, new IJMCallback<MainTabConfig, JMResult>() {
            @Override
            public void onSuccess(MainTabConfig result) {
                config.setTabs(result.getTabs());
            }

            @Override
            public void onError(JMResult jmResult) {
                failed[0] = true;
            }

        });
        JNIgetMainTabsConfig(callbackId);
        return failed[0] ? null : config;
    }

    /**
     * 强制修改密码
     */
    public int checkPasswordForceChange(IJMCallback<IsForceChangePasswordResponse, JMResult> callback) {
        // Returns the native call's int. The answer arrives later in the caller's callback, parsed
        // as IsForceChangePasswordResponse.
        int callbackId = ResponseUtils.addCallbackHandler("", IsForceChangePasswordResponse.class, callback);
        return JNIisForceChangePassword(callbackId);
    }

    /**
     * 查询绑定邮箱url
     */
    public int queryBindEmailUrl(IJMCallback<String, JMResult> callback) {
        // The caller's String callback is registered as it is through the string variant of the
        // helper, with no StringResult unwrapping wrapper as in queryOauthUserIdentify.
        int callbackId = ResponseUtils.addStringCallbackHandler("queryBindEmailUrl", callback);
        return JNIqueryBindEmailUrl(callbackId);
    }

    /**
     * 查询修改密码url
     */
    public int queryModifyPasswordUrl(String account,IJMCallback<String, JMResult> Callback) {
        // Works like queryBindEmailUrl, except that the account string is also handed to native
        // code.
        int callbackId = ResponseUtils.addStringCallbackHandler("queryModifyPasswordUrl", Callback);
        return JNIqueryModifyPasswordUrl(account, callbackId);
    }

    /**
     * 查询绑定设备的url
     */
    public int queryBindDeviceUrl(String account,IJMCallback<String, JMResult> Callback) {
        int callbackId = ResponseUtils.addStringCallbackHandler("queryBindDeviceUrl", Callback);
        return JNIqueryBindDeviceUrl(account, callbackId);
    }

    /**
     * 获取authUserIdentify
     */
    public int queryOauthUserIdentify(final IJMCallback<String, JMResult> callback) {
        // The wrapper parses the reply as StringResult and passes on only its value. A null caller
        // callback is allowed: both outcomes are then dropped.
        int callbackId = ResponseUtils.addCallbackHandler("queryOauthUserIdentify", StringResult.class, new IJMCallback<StringResult, JMResult>() {
            @Override
            public void onSuccess(StringResult stringResult) {
                if (callback != null) {
                    callback.onSuccess(stringResult.getValue());
                }
            }

            @Override
            public void onError(JMResult jmResult) {
                if (callback != null) {
                    callback.onError(jmResult);
                }
            }
        });
        return JNIqueryAuthUserIdentify(callbackId);
    }

    /**
     * 查询PushToken
     */
    public int queryPushToken(String deviceToken, final IJMCallback<String, JMResult> callback) {
        // Builds a push strategy that asks for a token refresh with message digest shown and
        // active set. It goes through setPacketStrategy, and only the push token from the response
        // reaches the caller.
        PacketStrategy strategy = new PacketStrategy();
        strategy.setDeviceToken(deviceToken);
        strategy.setRefreshToken(true);
        strategy.setShowMsgDigest(true);
        strategy.setActive(true);
        strategy.setStrategyType("gzbPush");
        return setPacketStrategy(strategy, new IJMCallback<SetPacketStrategyResponse, JMResult>() {
            @Override
            public void onSuccess(SetPacketStrategyResponse setPacketStrategyResponse) {
                if (callback != null) {
                    callback.onSuccess(setPacketStrategyResponse.getPushToken());
                }
            }

            @Override
            public void onError(JMResult jmResult) {
                if (callback != null) {
                    callback.onError(jmResult);
                }
            }
        });
    }

    /**
     * 设置Badge Number
     *
     * @return setPacketStrategy
     */
    public int setBadgeNumber(String deviceToken, int number, final IJMCallback<Void, JMResult> callback) {
        // Only the device token, the badge value and the strategy type are set here; every other
        // PacketStrategy field keeps whatever the new object holds by default.
        PacketStrategy strategy = new PacketStrategy();
        strategy.setDeviceToken(deviceToken);
        strategy.setBadeBase(number);
        strategy.setStrategyType("gzbPush");
        return setPacketStrategy(strategy, new IJMCallback<SetPacketStrategyResponse, JMResult>() {
            @Override
            public void onSuccess(SetPacketStrategyResponse setPacketStrategyResponse) {
                if (callback != null) {
                    // The result type is Void, so success is reported with null and the
                    // SetPacketStrategyResponse is discarded.
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onError(JMResult jmResult) {
                if (callback != null) {
                    callback.onError(jmResult);
                }
            }
        });
    }

    /**
     * 设置推送服务器策略
     *
     * @param strategy The strategy.
     * @param callback A JMAsyncCallback setPacketStrategy callback.
     */
    public int setPacketStrategy(PacketStrategy strategy, IJMCallback<SetPacketStrategyResponse, JMResult> callback) {
        // The handler must be registered before the native call, since that registration produces
        // the id the call carries. The strategy is sent as a fastjson JSON string.
        int callbackId = ResponseUtils.addCallbackHandler("setPacketStrategy", SetPacketStrategyResponse.class, callback);
        return JNIsetPacketStrategy(JSON.toJSONString(strategy), callbackId);
    }

    /**
     * 设置群信息通知 不提醒
     * @param jid 群jid
     * @param dnd true 开启不提醒， false 关闭不中提醒
     */
    public int setDNDConfig(String jid, boolean dnd, IJMCallback<Void,JMResult> callback) {
        // Uses the overload without a result class, matching the Void result of the caller's
        // callback.
        int callbackId = ResponseUtils.addCallbackHandler("setDNDConfig", callback);
        return JNIsetDNDConfig(jid, dnd, callbackId);
    }

    /**
     * 获取群信息通知不提醒配置
     * @param jid 群jid
     */
    public int getDNDConfig(String jid, final IJMCallback<Boolean,JMResult> callback) {
        // The reply is parsed as DNDConfig, and only its isDisabledRemind flag is handed to the
        // caller as a Boolean.
        int callbackId = ResponseUtils.addCallbackHandler("getDNDConfig", DNDConfig.class, new IJMCallback<DNDConfig, JMResult>() {
            @Override
            public void onSuccess(DNDConfig config) {
                if (callback != null) {
                    callback.onSuccess(config.isDisabledRemind());
                }
            }

            @Override
            public void onError(JMResult jmResult) {
                if (callback != null) {
                    callback.onError(jmResult);
                }
            }
        });
        return JNIgetDNDConfig(jid, callbackId);
    }

    /**
     * 获取插件列表
     */
    public int getPlusTabs(final IJMCallback<PlusTabConfigContainer,JMResult> callback) {
        // The wrapper passes the parsed container through unchanged; its only effect is the null
        // check on the caller's callback.
        int callbackId = ResponseUtils.addCallbackHandler("getPlusTabs", PlusTabConfigContainer.class, new IJMCallback<PlusTabConfigContainer, JMResult>() {
            @Override
            public void onSuccess(PlusTabConfigContainer config) {
                if (callback != null) {
                    callback.onSuccess(config);
                }
            }

            @Override
            public void onError(JMResult jmResult) {
                if (callback != null) {
                    callback.onError(jmResult);
                }
            }
        });
        return JNIgetPlusTabs(callbackId);
    }

    /**
     * Requests a WebUrlResult from native code and forwards it as it is, with a null-checked
     * callback. Returns the native call's int.
     */
    public int getOnlineTerminalUrl(final IJMCallback<WebUrlResult, JMResult> callback) {
        int callbackId = ResponseUtils.addCallbackHandler("getOnlineTerminalUrl", WebUrlResult.class, new IJMCallback<WebUrlResult, JMResult>() {
            @Override
            public void onSuccess(WebUrlResult webUrlResult) {
                if (callback != null) {
                    callback.onSuccess(webUrlResult);
                }
            }

            @Override
            public void onError(JMResult jmResult) {
                if (callback != null) {
                    callback.onError(jmResult);
                }
            }
        });
        return JNIgetOnlineTerminalUrl(callbackId);
    }

    /**
     * Asks native code to do the replacement and returns the native int. The overload below
     * instead rewrites synchronously with the locally cached rules.
     */
    public int replaceUrl(String url, final IJMCallback<String, JMResult> callback) {
        int callbackId = ResponseUtils.addCallbackHandler("replaceUrl", StringResult.class, new IJMCallback<StringResult, JMResult>() {
            @Override
            public void onSuccess(StringResult stringResult) {
                if (callback != null) {
                    callback.onSuccess(stringResult.getValue());
                }
            }

            @Override
            public void onError(JMResult jmResult) {
                if (callback != null) {
                    callback.onError(jmResult);
                }
            }
        });
        return JNIreplaceUrl(url, callbackId);
    }

    /**
     * 按已获取的地址替换规则替换 url 中的地址
     */
    public String replaceUrl(String url) {

        // Without cached rules the input is returned unchanged, even when it is null. Once rules
        // exist, a null url throws when replace is called on it.
        String replacedUrl = url;
        // Locks on the same monitor that updateAdjustUrls' success handler uses when it swaps the
        // rule set, so the loop sees either the old list or the new one.
        synchronized (this) {
            if (mAdjustUrls != null) {
                // Rules are applied in list order, each to the output of the previous one, so a
                // later rule can match text an earlier one inserted. For example, with a→b then
                // b→c, "a" becomes "c".
                for (AdjustUrl adjustUrl : mAdjustUrls.getAdjustUrls()) {
                    // String.replace swaps every literal occurrence, not just the first, and does
                    // not treat the text as a pattern.
                    replacedUrl = replacedUrl.replace(adjustUrl.getSrcUrl(), adjustUrl.getDstUrl());
                }
            }
        }
        return replacedUrl;
    }

    /**
     * 更新地址替换url
     */
    public void updateAdjustUrls() {
        // On success the whole rule set is replaced at once under the lock. On error only a log
        // line is written and the previous rules stay in use.
        int callbackId = ResponseUtils.addCallbackHandler("updateAdjustUrls", AdjustUrl.AdjustUrls.class, new IJMCallback<AdjustUrl.AdjustUrls, JMResult>() {
            @Override
            public void onSuccess(AdjustUrl.AdjustUrls adjustUrls) {
                synchronized (PrivacyManager.this) {
                    mAdjustUrls = adjustUrls;
                }
            }

            @Override
            public void onError(JMResult jmResult) {
                Log.e(TAG, "updateAdjustUrls FAILED:" + jmResult);
            }
        });
        // The native return value is dropped, and the method returns before any rules arrive, so
        // replaceUrl(String) may still use the old rules right after this call.
        JNIgetAdjustUrls(callbackId);
    }

    /**
     * 获取系统帮助页
     */
    public int getSystemHelpPage(final IJMCallback<String, JMResult> callback) {
        // Unwraps a StringResult into its value for the caller's String callback. The native int
        // is returned.
        int callbackId = ResponseUtils.addCallbackHandler("getSystemHelpPage", StringResult.class, new IJMCallback<StringResult, JMResult>() {
            @Override
            public void onSuccess(StringResult stringResult) {
                if (callback != null) {
                    callback.onSuccess(stringResult.getValue());
                }
            }

            @Override
            public void onError(JMResult jmResult) {
                if (callback != null) {
                    callback.onError(jmResult);
                }
            }
        });
        return JNIgetSystemHelpPage(callbackId);
    }

    /**
     * 获取多节点或Url
     */
    public int getMultipleNodeOrUrl(final IJMCallback<String, JMResult> callback) {
        // Follows the same StringResult unwrapping as getSystemHelpPage and returns the native
        // int.
        int callbackId = ResponseUtils.addCallbackHandler("getMultipleNodeOrUrl", StringResult.class, new IJMCallback<StringResult, JMResult>() {
            @Override
            public void onSuccess(StringResult stringResult) {
                if (callback != null) {
                    callback.onSuccess(stringResult.getValue());
                }
            }

            @Override
            public void onError(JMResult jmResult) {
                if (callback != null) {
                    callback.onError(jmResult);
                }
            }
        });
        return JNIgetMultipleNodeOrUrl(callbackId);
    }

    /**
     * 获取用户身份标识
     */
    public int getUserIdentify(final IJMCallback<String, JMResult> callback) {
        // Follows the same StringResult unwrapping and returns the native int.
        int callbackId = ResponseUtils.addCallbackHandler("getUserIdentify", StringResult.class, new IJMCallback<StringResult, JMResult>() {
            @Override
            public void onSuccess(StringResult stringResult) {
                if (callback != null) {
                    callback.onSuccess(stringResult.getValue());
                }
            }

            @Override
            public void onError(JMResult jmResult) {
                if (callback != null) {
                    callback.onError(jmResult);
                }
            }
        });
        return JNIgetUserIdentify(callbackId);
    }

    /**
     * 为新闻url直接打开url做的兼容函数
     *
     * @param url 如果包含opendirectly 直接获取到里面的url，否则直接返回原url
     * @return 去除opendirectly 和 chat_redirect 中多余参数的 url
     */
    public String getOpenDirectlyUrl(String url) {

        // A null url throws at the first contains check; the log line above it still prints,
        // because string concatenation of null gives "null".
        Log.d(TAG,"getOpenDirectlyUrl() -> before url:" + url);

        // The match is case-sensitive and can occur anywhere in the string, including inside a
        // parameter value.
        if (url.contains("opendirectly")) {

            // 如果有chat_redirect则去掉
            if (url.contains("#chat_redirect")) {
                url = url.replace("#chat_redirect", "");
            }

            // The parsed map is changed below, so parameter keys and values are used as UrlParse
            // returns them, with no re-encoding here.
            Map<String, String> urlParams = UrlParse.getUrlParams(url);
            String redirectUrl = urlParams.get("redirect_uri");

            Log.d(TAG,"redirect_uri:" + redirectUrl);

            // 去掉底层无用字段
            urlParams.remove("redirect_uri");

            // 除redirect_uri以外都是url中所带参数，需要加到跳转的url上
            String restParams = "";
            // The remaining parameters are joined as key=value pairs with & between them, in the
            // map's iteration order. For example, entries a=1 and b=2 give "a=1&b=2".
            for (Map.Entry<String, String> param : urlParams.entrySet()) {
                if (!TextUtils.isEmpty(restParams)) {
                    restParams += "&";
                }
                restParams += param.getKey() + "=" + param.getValue();
            }
            Log.d(TAG,"getOpenDirectlyUrl() -> params:" + restParams);
            if (!TextUtils.isEmpty(redirectUrl)) {
                url = redirectUrl;
                if (!TextUtils.isEmpty(restParams)) {
                    if (url.contains("?")) {
                        url += "&";
                    } else {
                        url += "?";
                    }
                    url += restParams;
                }
            } else {
                // Without a redirect_uri the url is returned as it is, except that any
                // #chat_redirect removed above stays removed.
                com.jm.toolkit.Log.d(TAG, "getOpenDirectlyUrl redirect_uri == null");
            }
        }

        Log.d(TAG,"getOpenDirectlyUrl() -> after url:" + url);
        return url;
    }

    /**
     * Sets the push language.
     *
     * @param deviceType The device type.
     * @param langType The language type.
     * @param callback A JMAsyncCallback callback.
     */
    public void setPushLanguage(int deviceType, int langType, final IJMCallback<Void, JMResult> callback) {
        // The wrapper only forwards with a null check. The native return value is ignored, and
        // this method returns nothing.
        int callbackId = ResponseUtils.addCallbackHandler("setPushLanguage", new IJMCallback<Void, JMResult>() {
            @Override
            public void onSuccess(Void aVoid) {
                if (callback != null) {
                    callback.onSuccess(aVoid);
                }
            }

            @Override
            public void onError(JMResult jmResult) {
                if (callback != null) {
                    callback.onError(jmResult);
                }
            }
        });
        JNIsetPushLanguage(deviceType, langType, callbackId);
    }

    /**
     * Sets the custom language.
     *
     * @param langType The language type.
     * @param callback A JMAsyncCallback callback.
     */
    public void setCustomLanguage(int langType, final IJMCallback<Void, JMResult> callback) {
        // Same forwarding wrapper as setPushLanguage; the native int is dropped.
        int callbackId = ResponseUtils.addCallbackHandler("setCustomLanguage", new IJMCallback<Void, JMResult>() {
            @Override
            public void onSuccess(Void aVoid) {
                if (callback != null) {
                    callback.onSuccess(aVoid);
                }
            }

            @Override
            public void onError(JMResult jmResult) {
                if (callback != null) {
                    callback.onError(jmResult);
                }
            }
        });
        JNIsetCustomLanguage(langType, callbackId);
    }

    /**
     * Gets the custom language.
     *
     * @param langType The language type.
     * @param key The key.
     * @param callback A JMAsyncCallback callback.
     */
    public void getCustomLanguage(int langType, String key, final IJMCallback<String, JMResult> callback) {
        // Registered through the string variant of the helper; the wrapper forwards the String and
        // handles a null callback.
        int callbackId = ResponseUtils.addStringCallbackHandler("getCustomLanguage", new IJMCallback<String, JMResult>() {
            @Override
            public void onSuccess(String aVoid) {
                if (callback != null) {
                    callback.onSuccess(aVoid);
                }
            }

            @Override
            public void onError(JMResult jmResult) {
                if (callback != null) {
                    callback.onError(jmResult);
                }
            }
        });
        JNIgetCustomLanguage(langType, key, callbackId);
    }

    /**
     * 获取红包服务器地址
     */
    public void getRedPacketServerUrl(final IJMCallback<String, JMResult> callback) {
        // Unwraps StringResult into the server URL. The native return value is ignored.
        int callbackId = ResponseUtils.addCallbackHandler("getRedPacketServerUrl", StringResult.class, new IJMCallback<StringResult, JMResult>() {
            @Override
            public void onSuccess(StringResult stringResult) {
                if (callback != null) {
                    callback.onSuccess(stringResult.getValue());
                }
            }

            @Override
            public void onError(JMResult jmResult) {
                if (callback != null) {
                    callback.onError(jmResult);
                }
            }
        });
        JNIgetRedPacketServerUrl(callbackId);
    }

    /**
     * 设置推送策略
     */
    public void setPushStrategy(NewPackStrategy newPackStrategy, final IJMCallback<NewSetPacketStrategyResponse, JMResult> callback) {
        // The parsed response is passed through unchanged; the wrapper exists only to check the
        // callback for null.
        int callbackId = ResponseUtils.addCallbackHandler("setPushStrategy", NewSetPacketStrategyResponse.class, new IJMCallback<NewSetPacketStrategyResponse, JMResult>() {
            @Override
            public void onSuccess(NewSetPacketStrategyResponse newSetPacketStrategyResponse) {
                if (null != callback) {
                    callback.onSuccess(newSetPacketStrategyResponse);
                }
            }

            @Override
            public void onError(JMResult jmResult) {
                if (null != callback) {
                    callback.onError(jmResult);
                }
            }
        });
        // The strategy is serialized once; the same JSON string is logged and then sent to native
        // code.
        String jsonStr = JSON.toJSONString(newPackStrategy);
        Log.d(TAG, "setPushStrategy-->" + jsonStr);
        JNIsetPushStrategy(jsonStr, callbackId);
    }

    //----------------------------------- native method -----------------------------------

    native int JNIgetAdjustUrls(int callback);

    native int JNIgetSystemHelpPage(int callback);

    public native int JNIgetMultipleNodeOrUrl(int callback);

    public native int JNIgetPlusTabs(int callback);

    native int JNIgetUserIdentify(int callback);

    native int JNIgetOnlineTerminalUrl(int callback);

    native int JNIreplaceUrl(String url, int callback);

    native int JNIqueryBindEmailUrl(int callback);

    native int JNIqueryModifyPasswordUrl(String account, int callback);

    native int JNIqueryBindDeviceUrl(String account, int callback);

    native int JNIgetMainTabsConfig(int callback);

    native int JNIisForceChangePassword(int callback);

    /**
     * The three listener setters receive ids from CallbacksManager.registerCallback in initialize.
     * Every other native method here receives an id from ResponseUtils.
     */
    native int JNIsetUpdatePlusTabsListener(int callback);

    native int JNIsetUpdatePropertyListener(int callback);

    public native int JNIsetLanguageUpdatedListener(int callback);

    // setPacketStrategy
    native int JNIsetPacketStrategy(String strategyJson, int callback);

    // set/get DND
    public native int JNIsetDNDConfig(String jid, boolean dnd, int callback);
    public native int JNIgetDNDConfig(String jid, int callback);

    native int JNIsetPushLanguage(int deviceType, int langType, int callback);
    public native int JNIsetCustomLanguage(int langType, int callback);
    public native int JNIgetCustomLanguage(int langType, String key, int callback);

    public native int JNIgetRedPacketServerUrl(int callback);

    /**
     * Takes the fastjson serialization of a NewPackStrategy, as built in setPushStrategy.
     */
    public native int JNIsetPushStrategy(String packetStrategyJson, int callback);

    public native int JNIgetCorpRelationUrl(int callback);

    public native int JNIqueryAuthUserIdentify(int callback);
}
