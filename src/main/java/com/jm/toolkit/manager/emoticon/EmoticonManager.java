/*
 * Connects emoticon features to native code in two directions. Request methods register a typed
 * result handler, pass its id to a native call and return at once. Two push channels deliver JSON
 * events from native code: initialize() registers both JNICallback objects with CallbacksManager
 * and gives their ids to the native listener setters, and shutdown() unregisters them. Each pushed
 * event is parsed with fastjson and passed to every EmoticonListener in the shared listeners list.
 */
package com.jm.toolkit.manager.emoticon;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.callbacks.CallbacksManager;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.callbacks.JNICallback;
import com.jm.toolkit.manager.emoticon.entity.CollectParam;
import com.jm.toolkit.manager.emoticon.entity.EmoticonPackage;
import com.jm.toolkit.manager.emoticon.entity.GetCollectionsResponse;
import com.jm.toolkit.manager.emoticon.entity.GetPackageByIdResponse;
import com.jm.toolkit.manager.emoticon.entity.GetPackagesResponse;
import com.jm.toolkit.manager.emoticon.event.ChangePackageStateEvent;
import com.jm.toolkit.manager.emoticon.event.DoCollectEvent;
import com.jm.toolkit.manager.emoticon.event.EmoticonListener;
import com.jm.toolkit.utils.ResponseUtils;

import java.util.ArrayList;
import java.util.List;

public class EmoticonManager {
	
	private final static String TAG = "EmoticonManager";
	
	/**
	 * Both push callbacks iterate this list; adding a listener twice means it is notified twice,
	 * and remove drops only the first occurrence.
	 */
	private List<EmoticonListener> listeners = new ArrayList<>();
	
	public void registerListener(EmoticonListener listener) {
		listeners.add(listener);
	}
	
	public void unregisterListener(EmoticonListener listener) {
		listeners.remove(listener);
	}
	
	/**
	 * Each JNICallback is registered with CallbacksManager before its native setter runs, because
	 * the setter takes the id that registration returns.
	 */
	public void initialize() {
		int callback = CallbacksManager.instance().registerCallback(changePackageStateCallback);
		JNIsetPackageStateListener(callback);
		callback = CallbacksManager.instance().registerCallback(doCollectCallback);
		JNIsetDoCollectListener(callback);
	}
	
	public void shutdown() {
		CallbacksManager.instance().unregisterCallback(changePackageStateCallback);
		CallbacksManager.instance().unregisterCallback(doCollectCallback);
	}
	
	private JNICallback changePackageStateCallback = new JNICallback() {
		
		@Override
		public void onEvent(String result) {
			// The try wraps the whole loop, so a parse failure or an exception from one listener
			// is logged and the remaining listeners miss this event; registering or unregistering
			// from inside a listener changes the ArrayList mid-iteration and also ends up here.
			try {
				Log.i(TAG, "receive change package state event:" + result);
				ChangePackageStateEvent event = JSON.parseObject(result, ChangePackageStateEvent.class);
				for (EmoticonListener listener: listeners) {
					listener.onChangePackageState(event);
				}
			} catch (Exception e) {
				Log.e(TAG, "handle change package state event failed:", e);
			}
		}
	};
	
	private JNICallback doCollectCallback = new JNICallback() {
		
		@Override
		public void onEvent(String result) {
			try {
				Log.i(TAG, "receive do collect event:" + result);
				DoCollectEvent event = JSON.parseObject(result, DoCollectEvent.class);
				for (EmoticonListener listener: listeners) {
					listener.onDoCollectEvent(event);
				}
			} catch (Exception e) {
				Log.e(TAG, "handle do collect event failed:", e);
			}
		}
	};
	
	public void getPackages(String profix, final IJMCallback<GetPackagesResponse, JMResult> callback) {
		int callbackId = ResponseUtils.addCallbackHandler("getPackages", GetPackagesResponse.class, callback);
		JNIgetPackages(profix, callbackId);
	}
	
	/**
	 * The reply is parsed as GetPackageByIdResponse and only its package field reaches the caller;
	 * a null callback is tolerated and the result is then dropped.
	 */
	public void getPackageById(String id, String profix, final IJMCallback<EmoticonPackage, JMResult> callback) {
		int callbackId = ResponseUtils.addCallbackHandler("getPackageById", GetPackageByIdResponse.class, 
				new IJMCallback<GetPackageByIdResponse, JMResult>() {
			
			@Override
			public void onSuccess(GetPackageByIdResponse result) {
				if (callback != null) {
					callback.onSuccess(result.getPkg());
				}
			}
			
			@Override
			public void onError(JMResult error) {
				if (callback != null) {
					callback.onError(error);
				}
			}
		});
		JNIgetPackageById(id, profix, callbackId);
	}

	public void getCollections(String version, final IJMCallback<GetCollectionsResponse, JMResult> callback) {
		int callbackId = ResponseUtils.addCallbackHandler("getCollections", GetCollectionsResponse.class, callback);
		JNIgetCollections(version, callbackId);
	}
	
	/**
	 * The param is serialized to a JSON string before the native call; success carries no payload,
	 * so the overload without a response class is used.
	 */
	public void collect(CollectParam param, final IJMCallback<Void, JMResult> callback) {
		int callbackId = ResponseUtils.addCallbackHandler("collect", callback);
		JNIcollect(JSON.toJSONString(param), callbackId);
	}
	
	/**
	 * The int returned by each native method is ignored by every caller in this class.
	 */
	native int JNIsetPackageStateListener(int callback);
	native int JNIsetDoCollectListener(int callback);
	native int JNIgetPackages(String profix, int callback);
	native int JNIgetPackageById(String id, String profix, int callback);
	native int JNIgetCollections(String profix, int callback);
	native int JNIcollect(String param, int callback);

}
