package cn.norvavio.moffice.sdk.api.common;

import android.os.Bundle;

/** Told of a document event ("DocumentAfterSave", "DocumentAfterClose") with the broadcast's extras. */
public interface EventListener {
    void onEvent(String action, Bundle extras);
}
