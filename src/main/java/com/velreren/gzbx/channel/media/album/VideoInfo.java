package com.velreren.gzbx.channel.media.album;

/**
 * 视频信息  VideoInfo
 */
public class VideoInfo extends MediaInfo {
}
