/*
 * Bridges native user-group code and Java in two directions. For pushed changes, initialize
 * registers four JNICallback objects with CallbacksManager and hands each resulting int handle to
 * a native setter. Each callback turns its JSON into an event and posts it through JMToolkit, and
 * shutdown unregisters the same objects. For queries, each getter registers a handler with
 * ResponseUtils under a name and a wrapper result class. It passes that handler's handle to the
 * native call and unwraps the wrapper before calling the caller's callback.
 */
package com.jm.toolkit.manager.usergroup;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.callbacks.CallbacksManager;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.callbacks.JNICallback;
import com.jm.toolkit.manager.usergroup.entity.UserGroup;
import com.jm.toolkit.manager.usergroup.event.AddUserGroupEvent;
import com.jm.toolkit.manager.usergroup.event.DeleteUserGroupEvent;
import com.jm.toolkit.manager.usergroup.event.UpdateUserGroupEvent;
import com.jm.toolkit.manager.usergroup.event.UpdateUserGroupVisibilityEvent;
import com.jm.toolkit.utils.ResponseUtils;

import java.util.List;

public class UserGroupManager {
    private static String TAG = "UserGroupManager";

    /**
     * Parses the payload into AddUserGroupEvent with fastjson. A parse error, or an exception from
     * postEvent, is caught and logged, so that change is dropped and the exception does not leave
     * onEvent.
     */
    private JNICallback addUserGroupCallback = new JNICallback() {
        @Override
        public void onEvent(String json) {
            try {
                AddUserGroupEvent event = JSON.parseObject(json, AddUserGroupEvent.class);
                JMToolkit.instance().postEvent(event);
            } catch (Exception e) {
                Log.e(TAG, "handle add user group failed." + e);
            }
        }
    };

    /**
     * Same pattern as the add callback, parsing into DeleteUserGroupEvent; failures are only
     * logged.
     */
    private JNICallback deleteUserGroupCallback = new JNICallback() {
        @Override
        public void onEvent(String json) {
            try {
                DeleteUserGroupEvent event = JSON.parseObject(json, DeleteUserGroupEvent.class);
                JMToolkit.instance().postEvent(event);
            } catch (Exception e) {
                Log.e(TAG, "handle delete user group failed." + e);
            }
        }
    };

    private JNICallback updateUserGroupCallback = new JNICallback() {
        @Override
        public void onEvent(String json) {
            try {
                UpdateUserGroupEvent event = JSON.parseObject(json, UpdateUserGroupEvent.class);
                JMToolkit.instance().postEvent(event);
            } catch (Exception e) {
                Log.e(TAG, "handle update user group failed." + e);
            }
        }
    };

    /**
     * The json argument is never read: a new, empty UpdateUserGroupVisibilityEvent is posted on
     * every call, so nothing carried in the payload reaches listeners.
     */
    private JNICallback updateUserGroupVisilibityCallback = new JNICallback() {
        @Override
        public void onEvent(String json) {
            try {
                UpdateUserGroupVisibilityEvent event = new UpdateUserGroupVisibilityEvent();
                JMToolkit.instance().postEvent(event);
            } catch (Exception e) {
                Log.e(TAG, "handle update user group visibility failed." + e);
            }
        }
    };

    /**
     * Each callback is registered before its native setter is called, because the setter needs the
     * handle that registration returns; the local handle variable is reused for all four pairs.
     */
    public void initialize() {
        int handle = CallbacksManager.instance().registerCallback(addUserGroupCallback);
        JNIsetAddGroupListener(handle);

        handle = CallbacksManager.instance().registerCallback(deleteUserGroupCallback);
        JNIsetDeleteGroupListener(handle);

        handle = CallbacksManager.instance().registerCallback(updateUserGroupCallback);
        JNIsetUpdateGroupListener(handle);

        handle = CallbacksManager.instance().registerCallback(updateUserGroupVisilibityCallback);
        JNIsetUpdateGroupVisibilityListener(handle);
    }

    /**
     * Unregisters by object; the fields are assigned only at construction, so these are the same
     * four instances that initialize registered.
     */
    public void shutdown() {
        CallbacksManager.instance().unregisterCallback(addUserGroupCallback);
        CallbacksManager.instance().unregisterCallback(deleteUserGroupCallback);
        CallbacksManager.instance().unregisterCallback(updateUserGroupCallback);
        CallbacksManager.instance().unregisterCallback(updateUserGroupVisilibityCallback);
    }

    native int JNIsetAddGroupListener(int callbackHandle);
    native int JNIsetDeleteGroupListener(int callbackHandle);
    native int JNIsetUpdateGroupListener(int callbackHandle);
    native int JNIsetUpdateGroupVisibilityListener(int callbackHandle);

    /**
     * Each query receives the handle returned by ResponseUtils.addCallbackHandler in the matching
     * getter below.
     */
    native int JNIgetAllUserGroups(int callbackHandle);
    native int JNIgetUserGroupByTenementId(String tenementId, int callbackHandle);
    native int JNIgetUserGroupById(String groupId, int callbackHandle);

    /**
     * 获取分组
     */
    public int getAllUserGroups(final IJMCallback<List<UserGroup>, JMResult> callback) {
        // The handler is registered before JNIgetAllUserGroups runs, since the native call needs
        // its handle. The reply is decoded as UserGroup.UserGroupList, and only its groups list is
        // passed on. A null callback is allowed, and both outcomes are then dropped.
        int handle = ResponseUtils.addCallbackHandler("getAllUserGroups", UserGroup.UserGroupList.class, new IJMCallback<UserGroup.UserGroupList, JMResult>() {
            @Override
            public void onSuccess(UserGroup.UserGroupList result) {
                if (callback != null) {
                    callback.onSuccess(result.getGroups());
                }
            }

            @Override
            public void onError(JMResult error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });

        // Returns the native call's int unchanged; the group list itself arrives only through the
        // callback.
        return JNIgetAllUserGroups(handle);
    }

    /**
     * 获取该企业下的分组信息
     *
     * @param tenementId 企业id
     */
    public int getUserGroupsByTenementId(String tenementId, final IJMCallback<List<UserGroup>, JMResult> callback) {
        // Same wrapping as getAllUserGroups, under the name "getUserGroupsByTenementId";
        // tenementId goes to native code as is, with no null or empty check here.
        int handle = ResponseUtils.addCallbackHandler("getUserGroupsByTenementId", UserGroup.UserGroupList.class, new IJMCallback<UserGroup.UserGroupList, JMResult>() {
            @Override
            public void onSuccess(UserGroup.UserGroupList result) {
                if (callback != null) {
                    callback.onSuccess(result.getGroups());
                }
            }

            @Override
            public void onError(JMResult error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
        return JNIgetUserGroupByTenementId(tenementId, handle);
    }

    /**
     * 获取分组信息通过分组Id
     *
     * @param groupId 分组Id
     */
    public int getUserGroupById(String groupId, final IJMCallback<UserGroup, JMResult> callback) {
        // Decodes into UserGroup.UserGroupResult and hands on its single group instead of a list;
        // a null callback again turns both outcomes into no-ops.
        int handle = ResponseUtils.addCallbackHandler("getUserGroupById", UserGroup.UserGroupResult.class, new IJMCallback<UserGroup.UserGroupResult, JMResult>() {
            @Override
            public void onSuccess(UserGroup.UserGroupResult result) {
                if (callback != null) {
                    callback.onSuccess(result.getGroup());
                }
            }

            @Override
            public void onError(JMResult error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });

        return JNIgetUserGroupById(groupId, handle);
    }
}
