/*
 * A job that only starts PushService each time the scheduler runs it.
 */
package com.jm.pushtoolkit;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;

import com.renlelia.gzb.logger.Log;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class PushScheduleService extends JobService {

    private static final String TAG = "PushScheduleService";

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.d(TAG, "onStartJob: params = [" + params + "]");
        try {
            Intent intent = new Intent(this, PushService.class);
            intent.setAction("com.jm.pushtoolkit.PushService");
            startService(intent);
        } catch (Exception e) {
            Log.e(TAG, "can not start intent service " + e);
        }
        // Returning false tells JobScheduler the work is already done, because the service start
        // has been handed off, so jobFinished is never needed.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Log.d(TAG, "onStopJob: params = [" + params + "]");
        // Returning false asks the scheduler not to retry the stopped job.
        return false;
    }
}
