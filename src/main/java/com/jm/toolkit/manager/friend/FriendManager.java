/*
 * Drives friend and friend-request operations in native code and relays native update pushes. Each
 * request registers a typed handler with ResponseUtils, sometimes builds a parameter object
 * serialized to JSON, calls the native method with the handler id and returns its int.
 * initialize() registers two JNICallback objects and passes their ids to the native
 * update-listener setters; their events are parsed and posted through JMToolkit rather than to
 * local listeners. Some wrappers unwrap replies, FriendList to its vCards and IsFriendResult to a
 * Boolean, before the caller sees them.
 */
package com.jm.toolkit.manager.friend;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.callbacks.CallbacksManager;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.callbacks.JNICallback;
import com.jm.toolkit.manager.friend.entity.FriendApplyInfo;
import com.jm.toolkit.manager.friend.entity.FriendList;
import com.jm.toolkit.manager.friend.entity.IsFriendResult;
import com.jm.toolkit.manager.friend.event.UpdateFriendApplyListEvent;
import com.jm.toolkit.manager.friend.event.UpdateFriendListEvent;
import com.jm.toolkit.manager.friend.param.ApplyFriendsParam;
import com.jm.toolkit.manager.friend.param.DeleteFriendsParam;
import com.jm.toolkit.manager.friend.response.ApplyFriendsResponse;
import com.jm.toolkit.manager.friend.response.DeleteFriendsResponse;
import com.jm.toolkit.manager.organization.entity.SimpleVCard;
import com.jm.toolkit.utils.ResponseUtils;

import java.util.ArrayList;
import java.util.List;

public class FriendManager {
	
	private final static String TAG = "FriendManager";
	
	/**
	 * Registration with CallbacksManager must come before each native setter, which needs the
	 * returned id; the setters' int results are ignored.
	 */
	public void initialize() {
		int callback = CallbacksManager.instance().registerCallback(applyListUpdateCallback);
		JNIsetApplyListUpdateListener(callback);
		callback = CallbacksManager.instance().registerCallback(friendListUpdateCallback);
		JNIsetFriendListUpdateListener(callback);
	}
	
	/**
	 * Removes only the CallbacksManager entries added in initialize().
	 */
	public void shutdown() {
		CallbacksManager.instance().unregisterCallback(applyListUpdateCallback);
		CallbacksManager.instance().unregisterCallback(friendListUpdateCallback);
	}
	
	private JNICallback applyListUpdateCallback = new JNICallback() {
		
		@Override
		public void onEvent(String json) {
			// A parse failure or an exception from postEvent is logged and the update is dropped;
			// nothing propagates back to the native caller.
			try {
				UpdateFriendApplyListEvent event = JSON.parseObject(json, UpdateFriendApplyListEvent.class);
				JMToolkit.instance().postEvent(event);
			} catch (Exception e) {
				Log.e(TAG, "handle update friend apply list event failed:" + e);
			}
		}
	};
	
	private JNICallback friendListUpdateCallback = new JNICallback() {
		
		@Override
		public void onEvent(String json) {
			try {
				UpdateFriendListEvent event = JSON.parseObject(json, UpdateFriendListEvent.class);
				JMToolkit.instance().postEvent(event);
			} catch (Exception e) {
				Log.e(TAG, "handle update friend list event failed:" + e);
			}
		}
	};
	
	/**
	 * Unwraps the FriendList reply so the caller receives only its SimpleVCard list; a null
	 * callback is tolerated.
	 */
	public int getFriendList(final IJMCallback<List<SimpleVCard>, JMResult> callback) {
		int callbackId = ResponseUtils.addCallbackHandler("getFriendList", FriendList.class,
				new IJMCallback<FriendList, JMResult>() {

			@Override
			public void onSuccess(FriendList result) {
				if (callback != null) {
					callback.onSuccess(result.getSimpleVCards());
				}
			}

			@Override
			public void onError(JMResult error) {
				if (callback != null) {
					callback.onError(error);
				}
			}
		});
		return JNIgetFriendList(callbackId);
	}
	
	/**
	 * Passes the parsed FriendApplyInfoList straight to the caller without unwrapping.
	 */
	public int getFriendApplies(final IJMCallback<FriendApplyInfo.FriendApplyInfoList, JMResult> callback) {
		int callbackId = ResponseUtils.addCallbackHandler("", FriendApplyInfo.FriendApplyInfoList.class, callback);
		return JNIgetFriendApplies(callbackId);
	}
	
	public int applyFriends(List<String> userJids, final IJMCallback<ApplyFriendsResponse, JMResult> callback) {
		return doApplyFriends("jid", userJids, callback);
	}
	
	public int applyFriendsWithMobile(List<String> userMobiles, final IJMCallback<ApplyFriendsResponse, JMResult> callback) {
		return doApplyFriends("mobile", userMobiles, callback);
	}
	
	/**
	 * Builds one UserInfo per entry, all with the given type: for type "mobile" and contents
	 * ["m1", "m2"], userInfos holds (mobile, m1) and (mobile, m2). An empty list sends an empty
	 * userInfos array; a null list throws in the loop before any handler is registered.
	 */
	private int doApplyFriends(String type, List<String> contents, final IJMCallback<ApplyFriendsResponse, JMResult> callback) {
		ApplyFriendsParam param = new ApplyFriendsParam();
		List<ApplyFriendsParam.UserInfo> list = new ArrayList<>();
		for (String content: contents) {
			ApplyFriendsParam.UserInfo info = new ApplyFriendsParam.UserInfo();
			info.setType(type);
			info.setContent(content);
			list.add(info);
		}
		param.setUserInfos(list);
		// The detail flag is a String, so the JSON carries the string "true" rather than a
		// boolean.
		param.setIsReturnDetail("true");
		int callbackId = ResponseUtils.addCallbackHandler("doApplyFriends", ApplyFriendsResponse.class, callback);
		return JNIapplyFriends(JSON.toJSONString(param), callbackId);
	}
	
	/**
	 * Success has no payload, so the overload without a response class is used and the callback
	 * receives Void.
	 */
	public int acceptFriend(String userJid, final IJMCallback<Void, JMResult> callback) {
		int callbackId = ResponseUtils.addCallbackHandler("acceptFriend", callback);
		return JNIacceptFriend(userJid, callbackId);
	}
	
	public int refuseFriend(String userJid, final IJMCallback<Void, JMResult> callback) {
		int callbackId = ResponseUtils.addCallbackHandler("refuseFriend", callback);
		return JNIrefuseFriend(userJid, callbackId);
	}
	
	/**
	 * Here the handler is registered before the parameter is built; userJids is set on the
	 * parameter directly, with no per-entry type wrapping.
	 */
	public int deleteFriends(List<String> userJids, final IJMCallback<DeleteFriendsResponse, JMResult> callback) {
		int callbackId = ResponseUtils.addCallbackHandler("deleteFriends", DeleteFriendsResponse.class, callback);
		DeleteFriendsParam param = new DeleteFriendsParam();
		param.setUsers(userJids);
		param.setIsReturnDetail("true");
		return JNIdeleteFriend(JSON.toJSONString(param), callbackId);
	}
	
	/**
	 * Sends the same DeleteFriendsParam shape as deleteFriends, to the native apply-deletion call,
	 * and parses the reply as DeleteFriendsResponse too.
	 */
	public int deleteFriendApply(List<String> userJids, final IJMCallback<DeleteFriendsResponse, JMResult> callback) {
		int callbackId = ResponseUtils.addCallbackHandler("deleteFriends", DeleteFriendsResponse.class, callback);
		DeleteFriendsParam param = new DeleteFriendsParam();
		param.setUsers(userJids);
		param.setIsReturnDetail("true");
		return JNIdeleteFriendApply(JSON.toJSONString(param), callbackId);
	}
	
	/**
	 * Unwraps IsFriendResult to one Boolean for the caller; errors pass through unchanged.
	 */
	public int isFriend(String userJid, final IJMCallback<Boolean, JMResult> callback) {
		int callbackId = ResponseUtils.addCallbackHandler("isFriend", IsFriendResult.class,
				new IJMCallback<IsFriendResult, JMResult>() {
			
			@Override
			public void onSuccess(IsFriendResult result) {
				if (callback != null) {
					callback.onSuccess(result.isFriend());
				}
			}
			
			@Override
			public void onError(JMResult error) {
				if (callback != null) {
					callback.onError(error);
				}
			}
		});
		return JNIisFriend(userJid, callbackId);

	}
	
	public int cleanFriendApplies(final IJMCallback<Void, JMResult> callback) {
		int callbackId = ResponseUtils.addCallbackHandler("cleanFriendApplies", callback);
		return JNIcleanFriendApplies(callbackId);
	}
	
	/**
	 * Each native method takes an id from ResponseUtils or CallbacksManager as its last argument;
	 * its String parameters are either raw jids or fastjson output.
	 */
	native int JNIgetFriendApplies(int callback);
	native int JNIgetFriendList(int callback);
	native int JNIapplyFriends(String param, int callback);
	native int JNIsetApplyListUpdateListener(int callback);
	native int JNIsetFriendListUpdateListener(int callback);
	native int JNIacceptFriend(String userJid, int callback);
	native int JNIrefuseFriend(String userJid, int callback);
	native int JNIdeleteFriend(String param, int callback);
	native int JNIdeleteFriendApply(String param, int callback);
	native int JNIisFriend(String userJid, int callback);
	native int JNIcleanFriendApplies(int callback);

}
