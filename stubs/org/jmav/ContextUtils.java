// Stand-in for the media engine (a renamed WebRTC build, package org.jmav) that cannot be had here.
// Plain Java, only the members the app calls.
package org.jmav;

import android.content.Context;

public class ContextUtils {

    private static Context sApplicationContext;

    public static void initialize(Context applicationContext) {
        if (applicationContext == null) {
            throw new IllegalArgumentException("Application context cannot be null for ContextUtils.initialize.");
        }
        sApplicationContext = applicationContext;
    }

    public static Context getApplicationContext() {
        return sApplicationContext;
    }
}
