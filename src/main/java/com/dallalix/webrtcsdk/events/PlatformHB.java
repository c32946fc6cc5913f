/*
 * Sends platform keep-alive messages from one shared background thread. run polls every 200 ms,
 * and once period milliseconds have passed since the last send, it sends nMrtcMsg.keepAlive for
 * the current device id through the WebSocketManagerImp set by setWsImp. The loop ends after
 * setKeepAlive(false).
 */
package com.dallalix.webrtcsdk.events;

import android.os.SystemClock;

import com.dallalix.webrtc.log.Log4jUtils;
import com.dallalix.webrtcsdk.nMrtc.WebSocketManagerImp;
import com.dallalix.webrtcsdk.nMrtc.nMrtcMsg;

public class PlatformHB extends Thread
{
	private static PlatformHB instance = null;
	private volatile boolean keepAlive = true;
	private volatile String deviceid;
	private WebSocketManagerImp wsImp;

	public static PlatformHB getInstance()
	{
		if(instance == null)
		{
			instance = new PlatformHB();
		}
	   return instance;
	}

	public boolean isKeepAlive()
	{
		return keepAlive;
	}

	public void setKeepAlive(boolean keepAlive)
	{
		this.keepAlive = keepAlive;
	}

	public void setWsImp(WebSocketManagerImp wsImp)
	{
		this.wsImp = wsImp;
		this.wsImp.setSkipSleep(true);
	}

	public String getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	long startTime = 0;
	private long period = 60 * 1000;
	public long getPeriod() {
		return period;
	}

	public void setPeriod(long period) {
		// Takes seconds and stores milliseconds: setPeriod(30) makes period 30000, and getPeriod
		// returns milliseconds.
		this.period = period * 1000;
	}

	@Override
	public void run()
	{
		while(keepAlive)
		{
			// The first loop pass starts the clock, so the first keep-alive goes out one full
			// period after run begins rather than immediately: with the default 60 s period, at
			// about 60.0 to 60.2 s.
			if(0 == startTime)
				startTime = System.currentTimeMillis();

			if((System.currentTimeMillis() - startTime  ) >= period)
			{
				startTime = System.currentTimeMillis();
				if (wsImp != null) {
					String strMsg = nMrtcMsg.keepAlive(getDeviceid());

					if(!wsImp.Send(strMsg))
					{
						Log4jUtils.getPlatform().error("platform heart send failed...");
					}
				}
				else
				{
					Log4jUtils.getPlatform().warn("wsImp is null");
				}
			}
			SystemClock.sleep(200);
		}
	}

}
