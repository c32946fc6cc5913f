/*
 * Callback that receives the system bar delegate so the implementer can fit its content view
 * around the bars.
 */
package com.jm.gzb.ui.compatibility;

import androidx.annotation.NonNull;

public interface GzbAppCompatCallback {

    void fitContentViewInSystemBar(@NonNull SystemBarDelegate systemBar);
}
