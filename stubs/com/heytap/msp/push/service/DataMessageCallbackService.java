// Stand-in for the Heytap (OPPO) push SDK (vendor library), which can't be had here. There is no Heytap push service on this device.
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DataMessageCallbackService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
