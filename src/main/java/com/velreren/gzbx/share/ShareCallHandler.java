/*
 * Lets Flutter ask native code to share an image or file path with other apps, through an activity
 * it holds only weakly. `initialize` must run before `handle` can share anything. `handle` reads
 * the `path` argument and, if the activity is still alive, passes it to `ShareMsgUtils`. It
 * answers with a boolean `ChannelResult`, and any other method name gets a `ChannelErrorResult`.
 */
package com.velreren.gzbx.share;

import android.app.Activity;

import com.velreren.gzbx.channel.ChannelErrorResult;
import com.velreren.gzbx.channel.ChannelResult;
import com.velreren.gzbx.channel.handler.BaseHandler;
import com.velreren.gzbx.logger.MyLog;

import io.flutter.plugin.common.MethodChannel;

import java.lang.ref.WeakReference;
import java.util.Map;

public class ShareCallHandler implements BaseHandler {
    private static final String TAG = "GzbNativeLocationCallHandler";

    /**
     * Null until `initialize` runs. Held weakly so this handler never keeps a finished activity
     * alive.
     */
    WeakReference<Activity> mActivity;


    /**
     * Calling this again simply swaps in the new activity.
     */
    public void initialize(Activity activity) {
        MyLog.i(TAG, "[Native-Location-#-GzbNativeLocationCallHandler.initialize]"+" :");
        if(mActivity!=null){
            mActivity = null;
        }
        mActivity= new WeakReference<>(activity);
    }


    @Override
    public ChannelResult handle(String methodName, Map<String, Object> arguments, MethodChannel.Result callback) {
        MyLog.d(TAG, "[Native-Location-#-GzbNativeLocationCallHandler.handlerMethod] method:" + methodName);
        switch (methodName) {
            case "shareImageToOtherApps": {
                String imagePath = (String) arguments.get("path");
                // Both the null reference and a cleared referent lead to `false`. `true` only
                // means the share was started, not that another app accepted it.
                if(mActivity!=null&&mActivity.get()!=null){
                    ShareMsgUtils.shareImageToOtherApps(mActivity.get(),imagePath);
                    return new ChannelResult(methodName, ChannelResult.TYPE_BOOL, true);
                }
                return new ChannelResult(methodName, ChannelResult.TYPE_BOOL, false);
            }
            case "shareFileToOtherApps":{
                String filePath = (String) arguments.get("path");
                if(mActivity!=null&&mActivity.get()!=null){
                    ShareMsgUtils.shareFileToOtherApps(mActivity.get(),filePath);
                    return new ChannelResult(methodName, ChannelResult.TYPE_BOOL, true);
                }
                return new ChannelResult(methodName, ChannelResult.TYPE_BOOL, false);
            }
            default: {
                return new ChannelErrorResult("had not method");
            }
        }
    }

}
