/*
 * TimerTask that sends nMrtcMsg.keepAlive for devId over the WebSocketManagerImp taken at
 * construction, skipping runs while CheckSleepThread reports sleep. Each send is logged, at info
 * level with the message on success and at error level on failure.
 */
package com.dallalix.webrtcsdk.events;

import com.dallalix.webrtc.log.Log4jUtils;
import com.dallalix.webrtcsdk.nMrtc.WebSocketManagerImp;
import com.dallalix.webrtcsdk.nMrtc.nMrtcMsg;

import java.util.TimerTask;

public class PlatformHeartbeatEvent extends TimerTask
{
	private String reqId = null;
	private WebSocketManagerImp wsImp;
	private String devId = null;
	public PlatformHeartbeatEvent(WebSocketManagerImp wsImp)
	{
		this.reqId = wsImp.reqId;
		this.wsImp = wsImp;
	}

	public String getReqId() {
		return reqId;
	}

	public void setReqId(String reqId) {
		this.reqId = reqId;
	}

	public String getDevId() {
		return devId;
	}

	public void setDevId(String devId) {
		// Null is ignored, so the previous device id stays in use.
		if(devId != null)
			this.devId = devId;
	}

	@Override
	public void run()
	{
		//休眠期间不发心跳
		if(CheckSleepThread.isSleeping())return;

		String strMsg = nMrtcMsg.keepAlive(getDevId());
		if(wsImp != null)
		{
			if(!wsImp.Send(strMsg))
			{
				Log4jUtils.getPlatform().error(reqId + " heart send failed...");
			}
			else
			{
				Log4jUtils.getPlatform().info(reqId + strMsg);
			}
		}
	}
}
