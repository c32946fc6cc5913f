/*
 * A JobScheduler job whose only work is to start PushService, done synchronously inside
 * onStartJob.
 */
package com.velreren.gzbx.push;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.util.Log;

public class PushScheduleService extends JobService {
    private static final String TAG = PushScheduleService.class.getSimpleName();

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.d(TAG, "onStartJob: params = [" + params + "]");
        try {
            Intent intent = new Intent(this, PushService.class);
            // If the start call throws, the exception is logged and the job still ends normally.
            startService(intent);
        } catch (Exception e) {
            Log.e(TAG, "can not start intent service " + e);
        }

        // Returning false tells the system the job's work is already finished, so jobFinished is
        // never called.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Log.d(TAG, "onStopJob: params = [" + params + "]");
        // Returning false asks the system not to reschedule a stopped job.
        return false;
    }
}
