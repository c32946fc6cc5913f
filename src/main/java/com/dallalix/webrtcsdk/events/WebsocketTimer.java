/*
 * Wraps java.util.Timer to run one TimerTask after delay seconds, repeating every period seconds
 * when period is positive and running once when it is 0. The public delay and period fields are
 * read at start time. stopTimer cancels and drops both the timer and the stored task, so a later
 * start builds a fresh Timer.
 */
package com.dallalix.webrtcsdk.events;

import com.dallalix.webrtc.log.Log4jUtils;

import java.util.Timer;
import java.util.TimerTask;

public class WebsocketTimer {
    private Timer mTimer;
    private TimerTask task;
    public long delay = 10,period = 10;

    private boolean isStarted = false;
    public boolean isManualStop = false;

    public WebsocketTimer() {
    }

    public void startTimer(TimerTask task){
        if (null == mTimer) {
            mTimer = new Timer();
        }
        // Only the first task is stored; a different task passed while one is stored is still
        // scheduled, but stopTimer cancels only the stored one directly.
        if(this.task == null){
            this.task = task;
        }

        // Example: delay 10 and period 10 run the task first at 10000 ms and then every 10000 ms;
        // a negative period schedules nothing and leaves isStarted false.
        if(null != mTimer && null != task && period > 0){
            isStarted = true;
            Log4jUtils.getInstance().debug("mTimer schedule");
            mTimer.schedule(task,delay * 1000, period * 1000);
        }else if(null != mTimer && null != task && period == 0) {
            isStarted = true;
            Log4jUtils.getInstance().debug("mTimer schedule");
            mTimer.schedule(task, delay * 1000);
        }
    }

    public void stopTimer(){
        // A cancelled Timer cannot schedule again, which is why it is set to null and recreated on
        // the next start.
        if (isStarted){
            isStarted = false;
            if (null != mTimer) {
                mTimer.cancel();
                mTimer.purge();
                mTimer = null;
                Log4jUtils.getInstance().debug("mTimer cancel");
            }

            if(null != task) {
                task.cancel();
                task = null;
                Log4jUtils.getInstance().debug("task cancel");

            }

        }else{
            Log4jUtils.getInstance().debug("mTimer not started");
        }
    }
}
