/*
 * Runs searches over messages, contacts, users, chat rooms, public accounts and organisation
 * nodes, and fetches a web search address, all through native calls. Each public method first
 * fills a param object and then registers a handler with ResponseUtils under a request name and
 * result class. It then serializes the param to JSON with fastjson and passes the JSON and the
 * handler's callbackId to a native method, returning that method's int. The handlers unwrap list
 * wrappers into plain lists before calling the caller's callback. The manager keeps no state, so
 * initialize and shutdown have nothing to do.
 */
package com.jm.toolkit.manager.search;

import com.alibaba.fastjson.JSON;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.Log;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.search.entity.SearchContactFilter;
import com.jm.toolkit.manager.search.entity.SearchContactResult;
import com.jm.toolkit.manager.search.entity.SearchMessageResult;
import com.jm.toolkit.manager.search.entity.SearchNodeUserResult;
import com.jm.toolkit.manager.search.entity.SearchUserScope;
import com.jm.toolkit.manager.search.param.GetWebSearchUrlParam;
import com.jm.toolkit.manager.search.param.SearchContactParam;
import com.jm.toolkit.manager.search.param.SearchMessageParam;
import com.jm.toolkit.manager.search.param.SearchNodeUserParam;
import com.jm.toolkit.manager.search.param.SearchRelationUserParam;
import com.jm.toolkit.utils.ResponseUtils;
import com.jm.toolkit.utils.StringResult;

import java.util.List;

public class SearchManager {
    private static final String TAG = "SearchManager";

    /**
     * Empty because each search registers its own handler when it is called, not at startup.
     */
    public void initialize() {
    }

    public void shutdown() {
    }

    /**
     * 搜索聊天记录（消息）
     * @param key 搜索关键词
     * @param filter 搜索消息类型过滤{@link com.jm.toolkit.manager.search.entity.SearchMessageFilter}
     * @param session 会话ID
     * @param callback 消息结果
     */
    public int searchMessages(String key, int filter, String session,
                              final IJMCallback<List<SearchMessageResult>, JMResult> callback) {
        // The filter is a mask built from SearchMessageFilter constants. For example, FILTER_TEXT
        // | FILTER_IMAGE is 0x1 | 0x4 = 0x5.
        SearchMessageParam param = new SearchMessageParam();
        param.setFilter(filter);
        param.setKey(key);
        param.setSession(session);

        // The handler is registered before the native call because the native side needs the
        // callbackId to route its reply. It unwraps ResultList into its items list.
        int callbackId = ResponseUtils.addCallbackHandler("searchMessages", SearchMessageResult.ResultList.class,
                new IJMCallback<SearchMessageResult.ResultList, JMResult>() {
                    @Override
                    public void onSuccess(SearchMessageResult.ResultList result) {
                       // A null callback is allowed. The response is still parsed, and only the
                       // delivery is skipped.
                       if (callback != null) {
                           callback.onSuccess(result.getItems());
                       }
                    }

                    @Override
                    public void onError(JMResult error) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }
                });
        String json = JSON.toJSONString(param);
        // The native int is returned to the caller unchanged.
        return JNIsearchMessges(json, callbackId);
    }

    /**
     * 搜索联系人
     * @param key 搜索关键词
     * @param callback 联系人
     */
    public int searchContact(String key, final IJMCallback<List<SearchContactResult>, JMResult> callback) {
        // This is the widest contact search: FILTER_ALL (255) sets every filter bit, and the scope
        // is SCOPE_ALL (0).
        SearchContactParam param = new SearchContactParam();
        param.setKey(key);
        param.setFilter(SearchContactFilter.FILTER_ALL);
        param.setScope(SearchUserScope.SCOPE_ALL);
        return searchContacts(param, callback);
    }

    /**
     * 搜索联系人
     * @param param 搜索参数
     * @param callback 联系人
     */
    public int searchContact(SearchContactParam param, IJMCallback<List<SearchContactResult>, JMResult> callback) {
       // The caller's param object is handed on as is, so whatever fields the caller set are what
       // gets serialized.
       return searchContacts(param, callback);
    }

    /**
     * 搜索用户(通讯录用户)
     * @param key 搜索关键词
     * @param tenementId 租户ID
     * @param callback 联系人
     */
    public int searchUser(String key, String tenementId, final IJMCallback<List<SearchContactResult>, JMResult> callback) {
        // Only contacts (FILTER_VCARD = 1) within one tenant (TENEMENT = 1) are searched.
        // chatRoomId is left null.
        SearchContactParam param = new SearchContactParam();
        param.setKey(key);
        param.setFilter(SearchContactFilter.FILTER_VCARD);
        param.setScope(SearchUserScope.TENEMENT);
        param.setTenementId(tenementId);
        return searchContacts(param, callback);
    }

    /**
     * 搜索用户（群组中好友）
     * @param key key 搜索关键词
     * @param chatRoomId 群组ID
     * @param callback 联系人
     */
    public int searchChatRoomUser(String key, String chatRoomId, IJMCallback<List<SearchContactResult>, JMResult> callback) {
        // Contacts are limited to one chat room (CHAT_ROOM = 2). tenementId is left null.
        SearchContactParam param = new SearchContactParam();
        param.setKey(key);
        param.setFilter(SearchContactFilter.FILTER_VCARD);
        param.setScope(SearchUserScope.CHAT_ROOM);
        param.setChatRoomId(chatRoomId);
        return searchContacts(param, callback);
    }

    /**
     * 在本地资料库中搜索联系人
     * @param key 搜索关键词
     * @param callback 联系人
     */
    public int searchLocalContact(String key, IJMCallback<List<SearchContactResult>, JMResult> callback) {
        // Scope is never set, so it keeps the int default 0, which equals SCOPE_ALL. The same
        // holds for searchPublicAccount and searchChatRoom.
        SearchContactParam param = new SearchContactParam();
        param.setKey(key);
        param.setFilter(SearchContactFilter.FILTER_LOCAL_CONTACT);
        return searchContacts(param, callback);
    }

    /**
     * 搜索公众号账号
     * @param key 搜索关键词
     * @param callback 联系人
     */
    public int searchPublicAccount(String key, IJMCallback<List<SearchContactResult>, JMResult> callback) {
        SearchContactParam param = new SearchContactParam();
        param.setKey(key);
        param.setFilter(SearchContactFilter.FILTER_PUBLIC_ACCOUNT);
        return searchContacts(param, callback);
    }

    /**
     * 搜索群组
     * @param key 搜索关键词
     * @param callback 联系人
     */
    public int searchChatRoom(String key, IJMCallback<List<SearchContactResult>, JMResult> callback) {
        SearchContactParam param = new SearchContactParam();
        param.setKey(key);
        param.setFilter(SearchContactFilter.FILTER_CHAT_ROOM);
        return searchContacts(param, callback);
    }

    /**
     * Every contact-style search above ends here, so they all share one handler name,
     * "searchContacts", and one result type.
     */
    public int searchContacts(SearchContactParam param, final IJMCallback<List<SearchContactResult>, JMResult> callback) {
        int callbackId = ResponseUtils.addCallbackHandler("searchContacts",
                SearchContactResult.ResultList.class, new IJMCallback<SearchContactResult.ResultList, JMResult>() {
                    @Override
                    public void onSuccess(SearchContactResult.ResultList result) {
                        if (callback != null) {
                            callback.onSuccess(result.getItems());
                        }
                    }

                    @Override
                    public void onError(JMResult error) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }
                });
        // Serializes the param directly with toJSONString, so fields the wrapper methods did not
        // set are sent at their defaults.
        return JNIsearchContacts(JSON.toJSONString(param), callbackId);
    }

    /**
     * 获得网络搜索地址。
     */
    public int getWebSearchUrl(String searchKey, final IJMCallback<String, JMResult> callback) {

        // Only searchKey comes from the caller. The scope and the withSearchInput flag are fixed
        // here.
        GetWebSearchUrlParam param = new GetWebSearchUrlParam();
        param.setSearchKey(searchKey);
        param.setScope("entity"); //默认传入entity
        param.setWithSearchInput(true); //默认是true

        int callbackId = ResponseUtils.addCallbackHandler("getWebSearchUrl",
                StringResult.class, new IJMCallback<StringResult, JMResult>() {
                    @Override
                    public void onSuccess(StringResult result) {
                        // The returned address is logged before it is handed to the callback.
                        Log.d(TAG, "getWebSearchUrl-->" + result.getValue());
                        if (callback != null) {
                            // The StringResult wrapper is unwrapped, so the callback receives the
                            // plain string.
                            callback.onSuccess(result.getValue());
                        }
                    }

                    @Override
                    public void onError(JMResult error) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }
                });

        return JNIgetWebSearchUrl(JSON.toJSONString(param), callbackId);
    }

    /**
     * 在不含binery nodeToken的外部组织中搜索用户
     * @param key 搜索的关键字
     * @param nodeIds 组织id , 可以指定多个组织 ,可以为空
     * @param withoutLocalNode  结果是否排除本地组织的用户 false or true
     * @param startIndex  起始位置
     * @param maxItems  最大数量
     */
    public int searchNodeUser(String key, List<String> nodeIds, boolean withoutLocalNode, int startIndex, int maxItems, final IJMCallback<SearchNodeUserResult, JMResult> callback){
        // nodeIds is passed through as given. Per the method's doc it may name several nodes or be
        // empty. startIndex and maxItems page the results.
        SearchNodeUserParam searchNodeUserParam = new SearchNodeUserParam();
        searchNodeUserParam.setKey(key);
        searchNodeUserParam.setNodeIds(nodeIds);
        searchNodeUserParam.setWithoutLocalNode(withoutLocalNode);
        searchNodeUserParam.setStartIndex(startIndex);
        searchNodeUserParam.setMaxItems(maxItems);
        // The result is delivered whole as SearchNodeUserResult, with no list unwrapping.
        int callbackId =  ResponseUtils.addCallbackHandler("searchNodeUser", SearchNodeUserResult.class, new IJMCallback<SearchNodeUserResult, JMResult>() {
            @Override
            public void onSuccess(SearchNodeUserResult result) {
                if (callback != null){
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(JMResult error) {
                if (callback != null){
                    callback.onError(error);
                }
            }
        });
        // The param is converted with JSON.toJSON and then toString, both for the log line and for
        // the native call.
        Log.d(TAG, "JSON.toJSONString(param):" + JSON.toJSON(searchNodeUserParam).toString());
        return JNISearchNodeUser(JSON.toJSON(searchNodeUserParam).toString(),callbackId);
    }

    /**
     * 在当前域和二级域中搜索binery nodeToken的数据
     * @param key 搜索的关键字
     * @param withoutLocalNode  结果是否排除本地组织的用户 false or true
     * @param startIndex  起始位置
     * @param maxItems  最大数量
     */
    public int searchRelationUser(String key, String ownerCropId, List<String> withoutCropIds, boolean withoutLocalNode, int startIndex, int maxItems, final IJMCallback<SearchNodeUserResult, JMResult> callback){
        // ownerCropId and withoutCropIds are specific to this search. The other fields mirror
        // searchNodeUser's paging and exclusion options.
        SearchRelationUserParam searchRelationUserParam = new SearchRelationUserParam();
        searchRelationUserParam.setKey(key);
        searchRelationUserParam.setOwnerCropId(ownerCropId);
        searchRelationUserParam.setWithoutCropIds(withoutCropIds);
        searchRelationUserParam.setWithoutLocalNode(withoutLocalNode);
        searchRelationUserParam.setStartIndex(startIndex);
        searchRelationUserParam.setMaxItems(maxItems);
        // This registers under the request name "searchNodeUser" with the same result type, so
        // replies are handled exactly as in searchNodeUser.
        int callbackId =  ResponseUtils.addCallbackHandler("searchNodeUser", SearchNodeUserResult.class, new IJMCallback<SearchNodeUserResult, JMResult>() {
            @Override
            public void onSuccess(SearchNodeUserResult result) {
                if (callback != null){
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(JMResult error) {
                if (callback != null){
                    callback.onError(error);
                }
            }
        });
        return JNISearchRelationUser(JSON.toJSONString(searchRelationUserParam), callbackId);
    }

    /**
     * Each native method takes the serialized JSON param and the callbackId. The reply arrives
     * later through the handler registered under that id.
     */
    native int JNIsearchMessges(String json, int callbackId);

    native int JNIsearchContacts(String json, int callbackId);

    native int JNIgetWebSearchUrl(String json, int callbackId);

    native int JNISearchNodeUser(String json, int callbackId);

    native int JNISearchRelationUser(String json, int callbackId);
}
