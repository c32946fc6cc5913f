/*
 * Bridges Java callers to native calls for contact configuration, recent contacts, user lookup by
 * number and record clearing. Each request method registers a handler with ResponseUtils, passes
 * the returned id to a native method, and returns that method's int result. Replies arrive later
 * on the handler, which may reshape them before calling the caller's callback. initialize,
 * shutdown and setConfig have empty bodies.
 */
package com.jm.toolkit.manager.misc;

import com.alibaba.fastjson.JSON;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.misc.entity.CompanyConfig;
import com.jm.toolkit.manager.misc.entity.ExtendedUserInfo;
import com.jm.toolkit.manager.misc.entity.RecentContact;
import com.jm.toolkit.manager.misc.entity.SimpleConfig;
import com.jm.toolkit.manager.misc.entity.TypeValue;
import com.jm.toolkit.manager.misc.entity.ValueContainer;
import com.jm.toolkit.manager.misc.param.GetRecentContactsParam;
import com.jm.toolkit.utils.ResponseUtils;

import java.util.ArrayList;
import java.util.List;

public class MiscDataManager {

    private final static String TAG = "MiscDataManager";
	public MiscDataManager() {

	}

    public void initialize() {

    }

	public void shutdown() {

	}

    public void setConfig(String jsonObject) {
        return;
    }

    public int getContactsConfig(IJMCallback<List<Object>,JMResult> callback) {
	    // Each reply item is parsed by its type tag: SimpleConfig.TYPE items become SimpleConfig,
	    // CompanyConfig.TYPE items become CompanyConfig, and other tags are dropped. For example,
	    // values tagged SimpleConfig, other and CompanyConfig yield a list of two. The caller's
	    // callback is invoked without a null check.
	    int id = ResponseUtils.addCallbackHandler("getContactsConfig", ValueContainer.class, new IJMCallback<ValueContainer,JMResult>() {
            @Override
            public void onSuccess(ValueContainer result) {
                List<Object> list = new ArrayList<>();
                for(TypeValue item:result.getValues()) {
                    if (SimpleConfig.TYPE.equals(item.getType())) {
                        list.add(JSON.parseObject(item.getValue(), SimpleConfig.class));
                    }else if (CompanyConfig.TYPE.equals(item.getType())) {
                        list.add(JSON.parseObject(item.getValue(), CompanyConfig.class));
                    }
                }
                callback.onSuccess(list);
            }

            @Override
            public void onError(JMResult error) {
                callback.onError(error);
            }
        });
	    return JNIgetContactsConfig(id);
    }

	public int getRecentContacts(int filter,IJMCallback<List<RecentContact>,JMResult> callback){
	    // The filter is sent as JSON and can be built from RecentContactFilter flags; for example
	    // USER | CHAT_ROOM gives 3.
	    GetRecentContactsParam param = new GetRecentContactsParam();
	    param.setFilter(filter);

	    // Unwraps the ListResult to its item list; unlike getContactsConfig, a null callback is
	    // tolerated, and the reply is then ignored.
	    int callbackId = ResponseUtils.addCallbackHandler("", RecentContact.ListResult.class, new IJMCallback<RecentContact.ListResult, JMResult>() {
            @Override
            public void onSuccess(RecentContact.ListResult result) {
                if (callback!=null) {
                    callback.onSuccess(result.getItems());
                }
            }

            @Override
            public void onError(JMResult error) {
                if (callback!=null) {
                    callback.onError(error);
                }
            }
        });

	    return JNIgetRecentContacts(JSON.toJSONString(param), callbackId);
    }

    public int getUserInfoByNumber(String number, IJMCallback<ExtendedUserInfo,JMResult> callback){
        // The caller's callback is registered directly, so the reply is delivered as
        // ExtendedUserInfo with no reshaping.
        int callbackId = ResponseUtils.addCallbackHandler("getUserInfoByNumber", ExtendedUserInfo.class, callback);
        return JNIgetUserInfoByNumber(number,callbackId);
    }

	public int clearAllRecord(IJMCallback<Void,JMResult> callback) {
	    int callbackId = ResponseUtils.addCallbackHandler("clearAllRecord", callback);
        return JNIclearAllRecord(callbackId);
    }

    native int JNIgetContactsConfig(int callbackId);
	native int JNIgetRecentContacts(String param,int callbackId);
	native int JNIgetUserInfoByNumber(String param,int callbackId);
    native int JNIclearAllRecord(int callbackId);
}
