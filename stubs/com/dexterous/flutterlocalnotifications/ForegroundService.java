// Stand-in for the Flutter plugin flutter_local_notifications (pub.dev, Android part built by the Flutter tool), which can't be had here.
package com.dexterous.flutterlocalnotifications;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The plugin's foreground service: it only holds the notification it is started with. */
public class ForegroundService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
