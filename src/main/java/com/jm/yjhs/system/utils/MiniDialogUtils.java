/*
 * Builds an ExitDialog whose buttons first call the caller's listener and then dismiss the dialog.
 * The dialog is returned without being shown, so the caller must call show.
 */
package com.jm.yjhs.system.utils;

import android.app.Dialog;
import android.content.Context;

import com.jm.yjhs.system.utils.ui.ExitDialog;

public class MiniDialogUtils {

    public static Dialog showExitDialog(Context context, ExitDialog.OnClickBottomListener clickBottomListener) {
        ExitDialog exitDialog = new ExitDialog(context);
        exitDialog.setOnClickBottomListener(new ExitDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                // The caller runs before dismiss, so if it throws, the dialog stays open.
                clickBottomListener.onPositiveClick();
                exitDialog.dismiss();
            }

            @Override
            public void onNegativeClick() {
                clickBottomListener.onNegativeClick();
                exitDialog.dismiss();
            }
        });
        return exitDialog;
    }
}
