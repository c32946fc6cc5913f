/*
 * String keys used to look up system configuration values: the client secret, identity checking,
 * upload size limits, file expiry times, Wi-Fi transfer notices, an external video SDK's server
 * and account, network checks, watermark, log upload URLs and tenant display. Keys start with
 * client, custom, plugin or app, and each constant's text must match the server key exactly, since
 * a typo silently finds no value.
 */
package com.jm.toolkit.manager.privacy.entity;

/**
 * 系统配置key常量
 */
public class SystemProperty {
	/**
	 * 客户端与paas进行通信的安全密钥
	 */
	public static final String SP_CLIENT_SECRETKEY = "client.secretKey";
	/**
	 * 是否开启员工身份(student,employee)校验,true打开，false不打开
	 */
	public static final String SP_CLIENT_OAUTH_USERIDENTIFY = "client.oauth.userIdentify";
	/**
	 * Key under the custom.mobile prefix for the mobile online-preview setting, grouped with the
	 * other custom.mobile keys such as the watermark.
	 */
	public static final String SP_CUSTOM_MOBILE_ONLINEPREVIEW = "custom.mobile.onlinePreview";
	/**
	 * 临时文件大小限制
	 */
	public static final String SP_TEMP_MAXUPLOADFILE="plugin.eim.virtualFS.temp.maxUploadFileSize";
	/**
	 * 群共享文件大小限制
	 */
	public static final String SP_CHATROOMSHARED_MAXUPLOADFILE="plugin.eim.virtualFS.chatRoomShared.maxUploadFileSize";
	/**
	 * 发送单聊图片大小限制
	 */
	public static final String SP_IMAGE_MAXUPLOADFILE="plugin.eim.virtualFS.image.maxUploadFileSize";
	/**
	 * 发送离线文件大小限制
	 */
	public static final String SP_OFFLINE_MAXUPLOADFILE="plugin.eim.virtualFS.offline.maxUploadFileSize";
	/**
	 * 移动端WiFi状态下，上传(下载)文件小于该大小，不做下载(上传)提示
	 */
	public static final String SP_WIFI_NOTICE_FILESIZE = "client.eim.virtualFS.mobile.wifiNoticeFileSize";
	
	/**
	 * 华平平台的服务器ip
	 */
	public static final String SP_CLIENT_SDK_HUAPING_SERVER = "client.sdk.huaping.serverIP";
	
	/**
	 * 华平平台的服务器端口
	 */
	public static final String SP_CLIENT_SDK_HUAPING_PORT = "client.sdk.huaping.Port";

	/**
	 * 客户定义华平平台上的登录名
	 */
	public static final String SP_CUSTOM_SDK_HUAPING_ACCOUNT = "custom.sdk.huaping.account";
	
	/**
	 * 客户定义华平平台上的密码
	 */
	public static final String SP_CUSTOM_SDK_HUAPING_PASSWORD = "custom.sdk.huaping.password";
	/**
	 * 是否开启网络检测
	 */
	public static final String SP_CUSTOM_NETWORK_CHECKENABLED = "custom.network.checkEnabled";
	
	
	/**
	 * 移动端水印配置
	 */
	public static final String SP_CUSTOM_MOBILE_WATERMARK = "custom.mobile.watermark";
	
	/**
	 * 群文件过期时间
	 */
	public static final String SP_CHATROOM_OFFLINE_FILE_EXPIRETIME = "client.eim.virtualFS.chatRoom.expireTime";
	/**
	 * 个人离线文件过期时间
	 */
	public static final String SP_PERSONAL_OFFLINE_FILE_EXPIRERTIME = "client.eim.virtualFS.offline.expireTime";
	
	//log相关
	public static final String SP_CLIENT_LOG_ERROR_UPLOAD_URL = "client.log.error.upload.url";
	/**
	 * Paired with the error-log key above; both are client.log keys that name where log uploads
	 * are sent, one for error logs and one for bakbox logs.
	 */
	public static final String SP_CLIENT_LOG_BAKBOX_UPLOAD_URL = "client.log.bakbox.upload.url";

	/**
	 * 显示所属租户信息
	 */
	public static final String APP_AGENT_CORPFLAG_SHOW = "app.agent.corpFlag.show";
	
}
