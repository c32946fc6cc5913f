/*
 * Sync adapter whose sync step transfers no data: each time the framework runs a sync through it,
 * onPerformSync starts PushService using the context given at construction.
 */
package com.velreren.gzbx.push.syncadapter;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.util.Log;

import com.velreren.gzbx.push.PushService;

public class SyncAdapter extends AbstractThreadedSyncAdapter {

    private static final String TAG = "SyncAdapter";
    private Context mContext;

    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        mContext = context;
    }

    @Override
    public void onPerformSync(Account account,
                              Bundle bundle,
                              String authority,
                              ContentProviderClient contentProviderClient,
                              SyncResult syncResult) {
        Log.d(TAG, "onPerformSync");
        try {
            Intent startIntent = new Intent(mContext, PushService.class);
            // A failure to start the service is only logged and syncResult is left untouched, so
            // the framework records the sync as having succeeded.
            mContext.startService(startIntent);
        } catch (Exception e) {
            Log.e(TAG, "can not start service " + e);
        }
    }
}
