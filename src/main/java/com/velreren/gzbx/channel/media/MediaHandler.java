/*
 * Answers media queries from the Flutter channel synchronously: the returned ChannelResult is the
 * reply itself, and result is never used. It reads a music file's cover info, the system ring and
 * vibrate settings, and whether a path names an audio file.
 */
package com.velreren.gzbx.channel.media;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.gzbx.channel.ChannelErrorResult;
import com.velreren.gzbx.channel.ChannelResult;
import com.velreren.gzbx.channel.handler.BaseHandler;
import com.velreren.gzbx.channel.media.alert.SystemAlert;
import com.velreren.gzbx.channel.media.music.MusicInfo;
import com.velreren.gzbx.logger.MyLog;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public class MediaHandler implements BaseHandler {
    public static final String TAG = "MediaChannel";
    Context context;

    public MediaHandler(Context context) {
        this.context = context;
    }


    @Override
    public ChannelResult handle(String method, Map<String, Object> arguments, MethodChannel.Result result) {
        MyLog.d(TAG, "[Native-Media-#-MediaChannel.handlerMethod] method:" + method);
        switch (method) {
            case "getMusicCover":

                String path = (String) arguments.get("path");
                // A null or empty path fails as an error result before MusicInfo is asked.
                if (TextUtils.isEmpty(path)) {
                    MyLog.d(TAG, "[Native-Media-#-MediaChannel.handlerMethod] getMusicCover error:TextUtils.isEmpty(path)");
                    return new ChannelErrorResult("getMusicCover", "path is empty");
                }
                MusicInfo musicCover = MusicInfo.getMusicCover(path);
                MyLog.d(TAG, "[Native-Media-#-MediaChannel.handlerMethod] getMusicCover musicInfo:" + musicCover);
                return new ChannelResult("getMusicCover", ChannelResult.TYPE_JSON, musicCover);

            case "getVideoCodecFormat":
                break;

            case "getSystemAlert":
                // Uses the context given to the constructor; no arguments are read.
                SystemAlert systemAlert = SystemAlert.getRingAndVibrate(context);
                return new ChannelResult("getSystemAlert", ChannelResult.TYPE_JSON, systemAlert);

            case "isMusic":
                String musicPath = (String) arguments.get("path");
                if (TextUtils.isEmpty(musicPath)) {
                    MyLog.d(TAG, "[Native-Media-#-MediaChannel.handlerMethod] isMusic error:TextUtils.isEmpty(path)");
                    return new ChannelErrorResult("getMusicCover", "path is empty");
                }
                // The type comes from MediaFile's lookup of the path, and only its fileType field
                // decides the boolean.
                MediaFile.MediaFileType typeMediaFileType = MediaFile.getFileType(musicPath);
                boolean audioFileType = MediaFile.isAudioFileType(typeMediaFileType.fileType);
                MyLog.d(TAG, "[Native-Media-#-MediaChannel.handlerMethod] isMusic:" + audioFileType);
                return new ChannelResult("getMusicCover", ChannelResult.TYPE_BOOL, audioFileType);

        }

        // Unknown method names, and any case that breaks out of the switch, end here with an error
        // result.
        return new ChannelErrorResult("had not method");
    }
}
