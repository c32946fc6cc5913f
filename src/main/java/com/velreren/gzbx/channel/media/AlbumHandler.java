/*
 * Answers Flutter method-channel calls for the media album: listing albums, fetching the most
 * recent image and producing JPEG thumbnails. handle reads the arguments and fills in defaults,
 * starts the work, and returns ChannelAsynResult at once; the real reply goes later through the
 * MethodChannel.Result. Failures during the work are also sent through success, as an error-result
 * map. Album listing and the recent image need attachActivity to run first, because it creates the
 * main-thread Handler and AlbumsLoader they share; isLoaderEnable replies with an error when
 * either is missing. Thumbnails run through mChannel.runOnBackground instead and only need the
 * channel's activity.
 */
package com.velreren.gzbx.channel.media;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.velreren.gzbx.channel.BaseChannel;
import com.velreren.gzbx.channel.ChannelAsynResult;
import com.velreren.gzbx.channel.ChannelErrorResult;
import com.velreren.gzbx.channel.ChannelResult;
import com.velreren.gzbx.channel.handler.BaseHandler;
import com.velreren.gzbx.channel.media.album.Album;
import com.velreren.gzbx.channel.media.album.AlbumsLoader;
import com.velreren.gzbx.channel.media.album.MediaInfo;
import com.velreren.gzbx.logger.MyLog;

import io.flutter.plugin.common.MethodChannel;

import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AlbumHandler implements BaseHandler {
    public static final String TAG = "AlbumHandler";
    /**
     * Bound to the attached activity's main looper. It stays null until attachActivity runs, and
     * isLoaderEnable checks it before any album or recent-image work.
     */
    Handler mainHandler;
    Map<String, MethodChannel.Result> getThumbnailMap = new LinkedHashMap<>(); //缓存
    AlbumsLoader albumsLoader;
    /**
     * Used as the context for permission requests and the denial toast; like the handler and
     * loader, it is only set by attachActivity.
     */
    Activity mActivity;
    /**
     * Application context, used to clear finished thumbnail targets in Glide.
     */
    private Context appContext;
    BaseChannel mChannel;


    /**
     * Keeps only the application context of the given context, so context must not be null.
     */
    public AlbumHandler(BaseChannel channel, Context context) {
        this.appContext = context.getApplicationContext();
        mChannel = channel;
    }

    //加载相册相关的。无缓存操作
    public void attachActivity(Activity activity) {
        // Must run before getAlbums or getRecentImage. Calling it again replaces the handler and
        // loader with ones bound to the new activity.
        this.mActivity = activity;
        this.mainHandler = new Handler(activity.getMainLooper());
        this.albumsLoader = new AlbumsLoader(activity, mainHandler);
    }

    @Override
    public ChannelResult handle(String method, Map<String, Object> arguments, MethodChannel.Result callBack) {
        MyLog.d(TAG, "[Native-Media-#-AlbumHandler.handlerMethod] method:" + method);
        switch (method) {
            case "getAlbums":
                try {
                    String path = (String) arguments.get("path");
                    // A missing order falls back to 1 and a missing infoType to 0. A value of
                    // another boxed type makes the cast throw, and the catch below turns that into
                    // a ChannelErrorResult.
                    int order = (int) arguments.getOrDefault("order", 1);
                    int infoType = (int) arguments.getOrDefault("infoType", 0);
                    getAlbums(path, order, infoType, callBack);
                    return new ChannelAsynResult();
                } catch (Exception e) {
                    MyLog.d(TAG, "[Native-Media-#-AlbumHandler.handlerMethod] method:" + method + ":error:" + e.getMessage());
                    return new ChannelErrorResult(method, e.getMessage());
                }

            case "getThumbnail":
                try {
                    String thumbPath = (String) arguments.get("path");
                    int width = (int) arguments.getOrDefault("width", 0);
                    int height = (int) arguments.getOrDefault("height", 0);
                    int quality = (int) arguments.getOrDefault("quality", 0);

                    // Zero means unset. A call with only path gets a 200x200 thumbnail at JPEG
                    // quality 95, and width 120 with no height gives 120x200.
                    if (width == 0) {
                        width = 200;
                    }
                    if (height == 0) {
                        height = 200;
                    }
                    if (quality == 0) {
                        quality = 95;
                    }

                    MyLog.d(TAG, "[Native-Media-#-AlbumHandler.handlerMethod] getThumbnail():path" + thumbPath + ",width:" + width + ",height:" + height + ",quality:" + quality);

                    getThumbnail(thumbPath, width, height, quality, callBack);
                    return new ChannelAsynResult();
                } catch (Exception e) {
                    MyLog.d(TAG, "[Native-Media-#-AlbumHandler.handlerMethod] method:" + method + ":error:" + e.getMessage());
                    return new ChannelErrorResult(method, e.getMessage());
                }

            // getRecentImage sends its own failures through callBack, so this case returns the
            // acknowledgement directly.
            case "getRecentImage": {

                getRecentImage(callBack);
                return new ChannelAsynResult();
            }

            default:
                // Unknown method names get a synchronous error result.
                return new ChannelErrorResult("had not method");
        }
    }


    /**
     * 回调接口 OnAlbumsCall 中实现业务逻辑
     *
     * @param path       指定加载路径
     * @param order      加载顺序.
     * @param infoType   信息类型
     * @param argsResult 回传参数
     */
    private void getAlbums(String path, int order, int infoType, MethodChannel.Result argsResult) {
        MyLog.d(TAG, "[Native-Media-#-AlbumHandler.getAlbums] infoType:" + infoType);
        // Without an attached activity this replies at once with an error map and stops.
        if (!isLoaderEnable("getAlbums", argsResult)) return;
        // The load starts on the activity's main thread. The reply is sent from the loader's
        // callback whenever that runs.
        mainHandler.post(() -> {
            try {
                albumsLoader.load(path, order, infoType, variables -> {
                    MyLog.d(TAG, "[Native-Media-#-AlbumHandler.getAlbums OnAlbumsCall] : albums" + (variables == null ? 0 : variables.size()));

                    JSONArray resultData = new JSONArray();
                    // A null or empty album list still produces a reply, with an empty JSON array.
                    if (variables != null && variables.size() > 0) {
                        for (Album album : variables) {

                            MyLog.d(TAG, "[Native-Media-#-AlbumHandler.getAlbums OnAlbumsCall] : album:" + album.getName() + ",size:" + (album.getMediaInfoList() == null ? 0 : album.getMediaInfoList().size()));

                            // fastjson turns each Album's bean properties into a JSONObject; the
                            // array keeps the order in which the loader delivered the albums.
                            JSONObject dataJo = (JSONObject) JSONObject.toJSON(album);

                            resultData.add(dataJo);
                        }

                    }


                    if (argsResult == null) {
                        MyLog.e(TAG, "[Native-Media-#-AlbumHandler.getAlbums OnAlbumsCall] error: callBack == null", new Exception("error: callBack == null"));
                    } else {
                        // The array is wrapped as a TYPE_JSON result and converted to a map, and
                        // that map is what crosses the channel.
                        ChannelResult result = new ChannelResult("getAlbums", ChannelResult.TYPE_JSON, resultData);
                        Map<String, Object> resultMap = result.toChannelResultMap();
                        MyLog.d(TAG, "[Native-Media-#-AlbumHandler.getAlbums OnAlbumsCall] resultMap...");
                        argsResult.success(resultMap);
                    }

                });
            } catch (Exception e) {
                // Exceptions raised while load runs inside this post are sent as an error map
                // through success, not through Result.error.
                MyLog.e(TAG, "[Native-Media-#-AlbumHandler.getAlbums OnAlbumsCall] error : exception:" + e.getMessage(), e);
                argsResult.success (new ChannelErrorResult("getAlbums() error:" + e.getMessage()).toChannelResultMap());
            }

        });
    }

    private void getRecentImage(MethodChannel.Result callBack) {
        MyLog.d(TAG, "[Native-Media-#-AlbumHandler.handlerMethod] getRecentImage");
        if (!isLoaderEnable("getRecentImage", callBack)) return;
        this.mainHandler.post(() -> {
            try {
                if (callBack == null) {
                    MyLog.d(TAG, "[Native-Media-#-AlbumHandler.handlerMethod] getRecentImage == result");
                } else {
                    // Runs the query on the main thread and replies with only the first entry of
                    // the returned list.
                    List<MediaInfo> infoList = albumsLoader.loadRecentImage();
                    if (infoList != null && infoList.size() > 0) {
                        MediaInfo mediaInfo = infoList.get(0);
                        ChannelResult result = new ChannelResult("getRecentImage", ChannelResult.TYPE_JSON, mediaInfo);
                        Map<String, Object> resultMap = result.toChannelResultMap();
                        MyLog.d(TAG, "[Native-Media-#-AlbumHandler.getRecentImage] resultMap:" + resultMap);
                        callBack.success(resultMap);
                    } else {
                        // A null or empty list is answered with an error map, so the reply never
                        // carries a null payload.
                        MyLog.d(TAG, "[Native-Media-#-AlbumHandler.getRecentImage] infoList is null");
                        callBack.success(new ChannelErrorResult("getRecentImage: albumsLoader == null").toChannelResultMap());
                    }
                }

            } catch (Exception e) {
                MyLog.e(TAG, "[Native-Media-#-AlbumHandler.getRecentImage] exception:" + e.getMessage(), e);
                callBack.success(new ChannelErrorResult("getRecentImage:e:" + e.getMessage()).toChannelResultMap());
            }

        });
    }

    /**
     * Returns false after it has already replied with an error map, so callers must return without
     * answering again. The handler is checked before the loader.
     */
    private boolean isLoaderEnable(String method, MethodChannel.Result argsResult) {
        if (mainHandler == null) {
            MyLog.e(TAG, "[Native-Media-#-AlbumHandler.isLoaderEnable] " + method + ":mainHandler == null");
            argsResult.success(new ChannelErrorResult(method + ": mainHandler == null").toChannelResultMap());
            return false;
        } else if (albumsLoader == null) {
            MyLog.e(TAG, "[Native-Media-#-AlbumHandler.isLoaderEnable] :albumsLoader == null");
            argsResult.success(new ChannelErrorResult(method + ": albumsLoader == null").toChannelResultMap());
            return false;
        } else {
            return true;
        }
    }


    /**
     * Runs through mChannel.runOnBackground because FutureTarget.get blocks until Glide has loaded
     * the image.
     */
    private void getThumbnail(final String thumbPath, final int width, final int height, final int quality, final MethodChannel.Result callResult) {
        mChannel.runOnBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    // The activity is read when the task runs, not when it was queued. If it is
                    // gone by then, the reply is an error map.
                    if (null != mChannel.getActivity()) {
                        // These defaults are the same ones applied in handle, so a direct call
                        // passing zeros also gets 200x200 at quality 95.
                        int clipWidth = width;
                        if (width == 0) {
                            clipWidth = 200;
                        }

                        int clipHeight = height;
                        if (height == 0) {
                            clipHeight = 200;
                        }

                        int clipQuality = quality;
                        if (clipQuality == 0) {
                            clipQuality = 95;
                        }
                        // submit returns immediately with a future for a bitmap loaded at the
                        // requested size; the bitmap is awaited below.
                        FutureTarget<Bitmap> target = Glide.with(mChannel.getActivity()).asBitmap().load(thumbPath).submit(clipWidth, clipHeight);
                        byte[] bytes;
                        try {
                            // The JPEG is compressed before the finally block clears the target,
                            // because clearing hands the bitmap back to Glide.
                            Bitmap bm = target.get();
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            bm.compress(Bitmap.CompressFormat.JPEG, clipQuality, baos);
                            bytes = baos.toByteArray();
                        } finally {
                            // The target is cleared even when get or compress throws; that
                            // exception then reaches the outer catch.
                            Glide.with(appContext).clear(target);
                        }

                        ChannelResult result = new ChannelResult("getThumbnail", ChannelResult.TYPE_BYTE_ARRAY, bytes);
                        Map<String, Object> resultMap = result.toChannelResultMap();
                        callResult.success(resultMap);
                    } else {
                        MyLog.e(TAG, "[Native-Media-#-AlbumHandler.handlerMethod] getThumbnail:getActivity() == null");
                        ChannelErrorResult errorResult = new ChannelErrorResult("getThumbnail", "getActivity() == null");
                        Map<String, Object> resultMap = errorResult.toChannelResultMap();
                        callResult.success(resultMap);
                    }

                } catch (Exception e) {
                    // Any load, decode or compress failure is reported through success as an error
                    // map carrying the exception message.
                    MyLog.e(TAG, "[Native-Media-#-AlbumHandler.handlerMethod] getThumbnail:e:" + e.getMessage());
                    ChannelErrorResult errorResult = new ChannelErrorResult("getThumbnail", e.getMessage());
                    Map<String, Object> resultMap = errorResult.toChannelResultMap();
                    callResult.success(resultMap);
                }
            }
        });

    }

    /**
     * Requests the three media read permissions through XXPermissions against mActivity, so
     * attachActivity must have run. The outcome is not passed back to any channel caller.
     */
    public void requestPermissions() {
        XXPermissions.with(mActivity)
                // 申请多个权限
                .permission("android.permission.READ_MEDIA_IMAGES")
                .permission("android.permission.READ_MEDIA_VIDEO")
                .permission("android.permission.READ_MEDIA_AUDIO")
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {

                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        OnPermissionCallback.super.onDenied(permissions, never);
                        // The toast appears only when the library reports never; an ordinary
                        // denial shows nothing.
                        if (never) {
                            Toast.makeText(mActivity, "权限被拒绝！！！", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }
}
