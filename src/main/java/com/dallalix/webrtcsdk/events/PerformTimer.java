/*
 * Runs one HeartBeatThread task on a java.util.Timer, first after delay seconds and then every
 * period seconds. stopTimer cancels and drops both the timer and the stored task, so the next
 * startTimer creates a fresh Timer. Calling stopTimer before any start only logs.
 */
package com.dallalix.webrtcsdk.events;

import com.dallalix.webrtc.log.Log4jUtils;

import java.util.Timer;

public class PerformTimer
{
	//启动定时器
	private Timer mTimer;
	private HeartBeatThread mBeatThread;
	public long delay = 10;
	public long period = 10;	//时间单位：s
	private boolean isStarted = false;
	public boolean isManualStop = false;

	/**
	 * 开始计时器
	 * @param beatThread 定时进行的任务
	 */
	public void startTimer(HeartBeatThread beatThread)
	{
		if(mTimer == null && null != beatThread) mTimer = new Timer();
		// Only the first task passed while none is stored is kept for stopTimer to cancel.
		if (null == mBeatThread) {
			mBeatThread = beatThread;
		}

		if(null != mTimer && null != beatThread){
			this.isStarted = true;
			Log4jUtils.getInstance().debug("mTimer schedule");
			// delay and period are in seconds and are converted to milliseconds here: the defaults
			// of 10 give a first run at 10000 ms and then one every 10000 ms.
			mTimer.schedule(beatThread, 1000 * this.delay, 1000 * this.period);
		}
	}

	/**
	 * 取消计时器
	 */
	public void stopTimer()
	{
		if(this.isStarted)
		{
			this.isStarted = false;
			if(null != mTimer)
			{
				mTimer.cancel();
				mTimer.purge();
				mTimer = null;
				Log4jUtils.getInstance().debug("mTimer cancel");
			}

			if (null != mBeatThread)
			{
				mBeatThread.cancel();
				mBeatThread = null;
				Log4jUtils.getInstance().debug("mBeatThread cancel");
			}
		}
		else
		{
			Log4jUtils.getInstance().debug( "mTimer not started");
		}
	}

}
