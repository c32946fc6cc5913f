package app.receiver;

import sdk.log.WpsLog;

import sdk.core.ValueCache;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.norvavio.moffice.sdk.api.common.EventListener;

public final class SdkReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A null intent is ignored.
        if (intent == null) {
            return;
        }
        WpsLog.debug("SdkReceiver onReceive: " + intent.getAction());
        final String action = intent.getAction();
        // Listeners are looked up in ValueCache.cache on every broadcast, under
        // "DocumentAfterSave" and "DocumentAfterClose"; with none registered the event is only
        // logged.
        if (TextUtils.equals("cn.norvavio.moffice.broadcast.AfterSaved", action)) {
            final ValueCache cache = ValueCache.getInstance();
            final EventListener saveListener = (EventListener) cache.cache.get("DocumentAfterSave");
            WpsLog.debug("SdkReceiver onReceive: DocumentAfterSave saveListener=" + saveListener);
            if (saveListener != null) {
                // Extras are forwarded as they are and may be null.
                saveListener.onEvent("DocumentAfterSave", intent.getExtras());
            }
        }

        if (TextUtils.equals("cn.norvavio.moffice.broadcast.AfterClosed", action)) {
            final ValueCache cache = ValueCache.getInstance();
            final EventListener closeListener = (EventListener) cache.cache.get("DocumentAfterClose");
            WpsLog.debug("SdkReceiver onReceive: DocumentAfterClose closeListener=" + closeListener);
            if (closeListener != null) {
                closeListener.onEvent("DocumentAfterClose", intent.getExtras());
            }
        }
    }
}
