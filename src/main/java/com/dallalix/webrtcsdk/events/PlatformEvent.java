/*
 * Handles the platform WebSocket link: frames are parsed as JSON and dispatched to a
 * PlatformInfoNotify. Link changes go to CallBack.callbackInt with id 8, as status 1 on open and 0
 * on reconnect, closing, closed and failure. A frame with both error and message carries either
 * media and STUN server addresses or an error. A frame with cmdType carries a call request or a
 * device-list query. Both checks run on every frame, so one frame can trigger both.
 */
package com.dallalix.webrtcsdk.events;

import com.dallalix.webrtc.log.Log4jUtils;
import com.dallalix.webrtcsdk.nMrtc.WsEventsListener;
import com.dallalix.webrtcsdk.struct.PlatFormRTCRequest;
import com.dallalix.webrtcsdk.struct.PlatFormResErrorInfo;
import com.dallalix.webrtcsdk.struct.WSServerConfig;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformEvent extends WsEventsListener
{
	private static final String REQID = "platform:";
	private PlatformInfoNotify smNotify;

	public PlatformEvent(PlatformInfoNotify smNotify)
	{
		this.smNotify = smNotify;
	}

	@Override
	public void onOpen(Response response)
	{
		super.onOpen(response);

		if (response != null) {

			Log4jUtils.getPlatform().debug(response.toString());
			//通知上层 连接成功
            CallBack.callbackInt(8, "platform_wslinkstatus", 1);
		}

	}

	@Override
	public void onMessage(String message)
	{
		super.onMessage(message);

		Log4jUtils.getPlatform().debug(REQID + "WSINFO Response " + message);

		try
		{

			JSONObject json = new JSONObject(message);


			//解析errorcode
			if (json.has("error") && json.has("message"))
			{
				// mediaInfo and stunServer are host:port strings, so "host:8443" splits into host
				// and port 8443; a value with any other colon count leaves that pair unset.
				// sessionId is required here: getString throws when it is missing, and the frame
				// then only reaches the catch log.
				if (json.has("mediaInfo") && json.has("stunServer"))
				{
					String mediaInfo = json.getString("mediaInfo");
					String stunServer = json.getString("stunServer");
					String sessionId = json.getString("sessionId");


					WSServerConfig mMediaInfo = new WSServerConfig();


					String[] info = mediaInfo.split(":");
					if (info != null && info.length == 2) {
						mMediaInfo.setSzServerIP(info[0]);
						mMediaInfo.setnServerPort(Integer.parseInt(info[1]));
					}


					String[] stun = stunServer.split(":");
					if (stun != null && stun.length == 2) {
						mMediaInfo.setSzStunIP(stun[0]);
						mMediaInfo.setnStunPort(Integer.parseInt(stun[1]));
					}

					if (sessionId != null)
						mMediaInfo.setSessionId(sessionId);


					smNotify.onMediaInfo(mMediaInfo);
				} else if (json.has("error") && json.getInt("error") != 0) {


					PlatFormResErrorInfo platFormResErrorInfo = new PlatFormResErrorInfo();
					platFormResErrorInfo.setnError(json.getInt("error"));
					platFormResErrorInfo.setsMessage(json.getString("message"));


					// The error is marked keep-alive only when requestId is exactly "Client-".
					if (json.has("requestId") && json.getString("requestId").equals("Client-"))
						platFormResErrorInfo.setbIsKeepAlive(true);
					else
						platFormResErrorInfo.setbIsKeepAlive(false);


					smNotify.onPlatFormError(platFormResErrorInfo);

				}

			}


			if (json.has("cmdType"))
			{
				String strCmdType = json.getString("cmdType");

				//解析platFormRTCRequest
				if (strCmdType.equals("live") || strCmdType.equals("audioCall")) {
					PlatFormRTCRequest platFormRTCRequest = new PlatFormRTCRequest();

					platFormRTCRequest.setsCmdType(json.getString("cmdType"));

					if (json.has("action"))
						platFormRTCRequest.setsAction(json.getString("action"));

					if (json.has("devId"))
						platFormRTCRequest.setsDevId(json.getString("devId"));

					if (json.has("sessionId"))
						platFormRTCRequest.setsSessionId(json.getString("sessionId"));

					smNotify.onPlatFormReq(platFormRTCRequest);


				} else if (strCmdType.equals("devList")) {

					String devId = json.getString("devId");
					String requestId = json.getString("requestId");

					smNotify.onDevList(devId, requestId);
				}


			}
		}
		catch (JSONException e)
		{
			Log4jUtils.getPlatform().error(REQID + e.toString());
		}
	}

	@Override
	public void onReconnect()
	{
		super.onReconnect();
		Log4jUtils.getPlatform().debug(REQID + " ws onReconnect...");
        CallBack.callbackInt(8, "platform_wslinkstatus",0);
	}



	@Override
	public void onClosing(int code, String reason)
	{
		super.onClosing(code,reason);
		Log4jUtils.getPlatform().error(REQID + " onClosing code:" + code + " reason:" + reason);
        CallBack.callbackInt(8, "platform_wslinkstatus",0);

	}

	@Override
	public void onClosed(int code, String reason)
	{
		super.onClosed(code,reason);
		Log4jUtils.getPlatform().error(REQID + " WS server onClosed code:" + code + " reason:" + reason);
        CallBack.callbackInt(8, "platform_wslinkstatus",0);
		//链路已经断开
		CallBack.upErrInfo(REQID, -3, 3006, "ws link was closed");


	}

	@Override
	public void onFailure(Throwable t, Response response)
	{
		super.onFailure(t, response);

		String info = "WS server onFailure ";

		// Unlike onOpen, status 0 is reported whether or not a response came with the failure.
		if(response != null)
		{
			info += response.toString();
			Log4jUtils.getPlatform().error(REQID + info);
		}

        CallBack.callbackInt(8, "platform_wslinkstatus",0);
	}




	public interface PlatformInfoNotify
	{
		void onMediaInfo(WSServerConfig mediaInfo);
		void onDevList(String devId,String requestId);
		void onPlatFormReq(PlatFormRTCRequest platFormRTC);
		void onPlatFormError(PlatFormResErrorInfo resErrorInfo);
	}


}
