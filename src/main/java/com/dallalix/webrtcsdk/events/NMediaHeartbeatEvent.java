/*
 * TimerTask that sends the nMrtcMsg heartbeat over the WebSocketManagerImp given at construction
 * each time it runs, except while CheckSleepThread reports sleep. Failed sends are logged with the
 * link's reqId, which is copied from the manager once.
 */
package com.dallalix.webrtcsdk.events;

import com.dallalix.webrtc.log.Log4jUtils;
import com.dallalix.webrtc.utils.ObjJudge;
import com.dallalix.webrtcsdk.nMrtc.WebSocketManagerImp;
import com.dallalix.webrtcsdk.nMrtc.nMrtcMsg;

import java.util.TimerTask;

public class NMediaHeartbeatEvent extends TimerTask
{
	private String reqId = null;
	private WebSocketManagerImp wsImp;

	public NMediaHeartbeatEvent(WebSocketManagerImp wsImp)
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

	@Override
	public void run()
	{
		//休眠期间不发心跳
		if(CheckSleepThread.isSleeping())return;

		String strMsg = nMrtcMsg.heart();

		if((!ObjJudge.isNull(wsImp)) && (!wsImp.Send(strMsg)))
		{
			Log4jUtils.getInstance().error(reqId + " heart send failed...");
		}
	}
}
