/*
 * Wraps asynchronous file-service calls made through native code. Each method registers a result
 * handler with ResponseUtils, passes the returned id to a native method and, except
 * applyFileUpload, returns that method's int. The three token calls parse replies as StringResult
 * and unwrap its value, so callers receive a plain String. applyFileUpload serializes its
 * parameter to JSON and passes back the whole response object. initialize() and shutdown() are
 * empty, so no call order is needed.
 */
package com.jm.toolkit.manager.file;

import com.alibaba.fastjson.JSON;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.file.entity.ApplyFileUploadParam;
import com.jm.toolkit.manager.file.entity.ApplyFileUploadResponse;
import com.jm.toolkit.utils.ResponseUtils;
import com.jm.toolkit.utils.StringResult;

public class FileManager {
	
	private static String TAG = "FileManager";
	
	public void initialize() {
		
	}
	
	public void shutdown() {
		
	}
	
	/**
	 * A null callback is accepted; the reply is then parsed but discarded. The native int is
	 * returned unchanged.
	 */
	public int getToken(final IJMCallback<String, JMResult> callback) {
		int callbackId = ResponseUtils.addCallbackHandler("getToken", StringResult.class, 
				new IJMCallback<StringResult, JMResult>() {
					
			@Override
			public void onSuccess(StringResult result) {
				if (callback != null) {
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
		return JNIgetToken(callbackId);
	}
	
	public int updateToken(final IJMCallback<String, JMResult> callback) {
		int callbackId = ResponseUtils.addCallbackHandler("updateToken", StringResult.class,
				new IJMCallback<StringResult, JMResult>() {
					
			@Override
			public void onSuccess(StringResult result) {
				if (callback != null) {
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
		return JNIupdateToken(callbackId);
	}
	
	/**
	 * rawUri goes to native code unchanged next to the id, and the reply is unwrapped to its
	 * String value as in getToken.
	 */
	public int addToken(String rawUri, final IJMCallback<String, JMResult> callback) {
		int callbackId = ResponseUtils.addCallbackHandler("updateToken", StringResult.class,
				new IJMCallback<StringResult, JMResult>() {
					
			@Override
			public void onSuccess(StringResult result) {
				if (callback != null) {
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
		return JNIaddToken(rawUri, callbackId);
	}
	
	public void applyFileUpload(ApplyFileUploadParam param, final IJMCallback<ApplyFileUploadResponse, JMResult> callback) {
		int callbackId = ResponseUtils.addCallbackHandler("applyFileUpload", ApplyFileUploadResponse.class, callback);
		JNIapplyFileUpload(JSON.toJSONString(param), callbackId);
	}
	
	native int JNIgetToken(int callback);
	native int JNIupdateToken(int callback);
	native int JNIaddToken(String rawUri, int callback);
	native int JNIapplyFileUpload(String param, int callback);
	
}
