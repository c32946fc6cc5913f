// Stand-in for XXPermissions (jitpack com.github.getActivity:XXPermissions), which can't be had here.
// Stand-in for the unavailable XXPermissions library (jitpack): callback of a runtime permission request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /** Some (all == false) or all of the asked permissions are granted. */
    void onGranted(List<String> permissions, boolean all);

    /** Some permissions are refused; never means the user chose not to be asked again. */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
