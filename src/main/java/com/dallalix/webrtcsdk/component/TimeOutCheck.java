/*
 * Runs a one-shot timer thread that sleeps for the given milliseconds and then calls the notify
 * callback once, if one was given.
 */
package com.dallalix.webrtcsdk.component;

public class TimeOutCheck extends Thread {
	
	public interface TimeOutNotify{
		void onTimeOut();
	}
	
	private int msdelay;
	private TimeOutNotify mNotify;
	
	public TimeOutCheck(int delay, TimeOutNotify notify){
		this.msdelay = delay;
		this.mNotify = notify;
	}
	
	@Override
	public void run() {

		// An interrupt cuts the sleep short but still falls through to the callback, so the
		// timeout fires early instead of being cancelled.
		try {
			Thread.sleep(msdelay);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		if(mNotify != null){
			mNotify.onTimeOut();
		}
	}
}
