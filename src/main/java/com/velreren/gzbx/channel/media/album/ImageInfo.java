package com.velreren.gzbx.channel.media.album;

/**
 * 图片信息  ImageInfo
 */
public class ImageInfo extends MediaInfo {
}
