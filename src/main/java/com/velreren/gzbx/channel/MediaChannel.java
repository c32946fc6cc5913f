/*
 * Routes Flutter calls on the media channel by the part of the method name before the first dot to
 * the media, image or album handler. It replies with the handler's result as a map unless the
 * result is TYPE_ASYN. All three handlers are built in the constructor from the application
 * context, so calls work before any activity is attached. The album handler also gets this channel
 * and, through attachActivity, the current activity.
 */
package com.velreren.gzbx.channel;

import android.app.Activity;
import android.content.Context;

import com.velreren.gzbx.channel.media.AlbumHandler;
import com.velreren.gzbx.channel.media.ImageHandler;
import com.velreren.gzbx.channel.media.MediaHandler;
import com.velreren.gzbx.logger.MyLog;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class MediaChannel extends BaseChannel {

    public static final String TAG = "MediaChannel";

    MediaHandler mediaHandler;
    ImageHandler imageHandler;
    AlbumHandler albumHandler;
    Context appContext;

    Map<String, AsynRunnable> asynRunnableMap = new HashMap<>();

    MethodChannel.MethodCallHandler callHandler = (methodCall, result) -> {
        handlerMethod(methodCall, result);
    };

    public MediaChannel(Context _appContext, BinaryMessenger buildMessenger) {
        super(buildMessenger, TAG);
        appContext = _appContext;
        mediaHandler = new MediaHandler(_appContext);
        imageHandler = new ImageHandler(_appContext);
        // The album handler receives this channel, so it can talk back to Flutter or use the
        // channel's activity.
        albumHandler = new AlbumHandler(this,_appContext);
        setMethodCallHandler(callHandler);
    }

    @Override
    public void attachActivity(Activity _activity) {
        super.attachActivity(_activity);
        // Passed on so album actions that need an activity can use the one attached here.
        albumHandler.attachActivity(_activity);
    }

    /**
     * Same parsing as GzbChannel.handlerMethod: "image.compress" gives nameSpace "image" and
     * action "compress". A name without a dot throws and is answered with an error result whose
     * action is "".
     */
    public void handlerMethod(MethodCall call, MethodChannel.Result result) {
        String methodCall = call.method;
        MyLog.d(TAG, "[Native-Service-#-MediaChannel.handlerMethod] method:" + methodCall);

        ChannelResult methodResult = null;

        String action = "";

        Map<String, Object> methodArguments = new HashMap<>();

        try {
            String[] strings = methodCall.split("\\.");
            String nameSpace = strings[0];
            action = strings[1];

            // A non-map argument object throws ClassCastException, caught below; null arguments
            // leave handlers with an empty map.
            Map<String, Object> arguments = call.arguments != null ? (Map<String, Object>) call.arguments : null;
            if (arguments != null) {
                methodArguments = arguments;
            }

            MyLog.e(TAG, "[Native-Media-#-MediaChannel.handlerMethod] nameSpace:" + nameSpace);
            switch (nameSpace) {
                case "media":
                    methodResult = mediaHandler.handle(action, methodArguments, result);
                    break;
                case "image":
                    methodResult = imageHandler.handle(action, methodArguments, result);
                    break;
                case "file":
                case "apk":
                    // no handler for these name spaces; the caller gets an error result
                    methodResult = new ChannelErrorResult(action, "no handler for name space " + nameSpace);
                    break;
                case "album":
                    methodResult = albumHandler.handle(action, methodArguments, result);
                    break;
                default:
                    // An unknown namespace gets a default ChannelResult as its reply rather than
                    // an error result.
                    methodResult = new ChannelResult();
            }

        } catch (Exception e) {
            MyLog.e(TAG, "handlerMethod() Exception e:" + e.getMessage());
            // Handler exceptions become an error reply with the action and exception message, so
            // Flutter is still answered.
            methodResult = new ChannelErrorResult(action, e.getMessage());
        }

        try {
            // Reached when a handler returns null, and no reply is sent to result.
            if (methodResult == null) {
                MyLog.e(TAG, "[Native-Media-#-MediaChannel.handlerMethod] methodResult == null");
                return;
            }

            // Async handlers kept `result` and answer it themselves later.
            if (methodResult.type == ChannelResult.TYPE_ASYN) {
                return;
            }

            Map<String, Object> resultMap = methodResult.toChannelResultMap();
            MyLog.d(TAG, "[Native-Media-#-MediaChannel.handlerMethod] resultMap:" + resultMap);

            result.success(resultMap);
        } catch (Exception e) {
            MyLog.e(TAG, "[Native-Media-#-MediaChannel.handlerMethod] Exception e:" + e.getMessage());
        }

    }



}
