/*
 * Builds light-themed MaterialDialog instances for progress, confirmation and permission prompts.
 * The create methods return the dialog without showing it, so showing it is left to the caller.
 * Those with context checks return null for a null context or a destroyed activity.
 * showPermissionsDeniedDialog shows its own dialog. Button listeners are plain
 * View.OnClickListener callbacks; each gets the dialog's action button view after the library's
 * own handling has run.
 */
package com.jm.gzb.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.jm.gzb.R;
import com.jm.toolkit.Log;

public class GzbDialogUtils {
    private static final String TAG = GzbDialogUtils.class.getSimpleName();

    /**
     * Delegates with an empty title.
     */
    public static Dialog createProgressDialog(Context context,String msg) {
        if( context == null ) {
            Log.e(TAG, "context is null");
            return null;
        }
        return createProgressDialog(context, "", msg);
    }
    /**
     * Only msg is displayed, in the tip text view of the inflated layout. The dialog cannot be
     * cancelled by back or by a touch outside, so the caller must dismiss it.
     */
    public static Dialog createProgressDialog(Context context,String title,String msg) {
        if( context == null ) {
            Log.e(TAG, "context is null");
            return null;
        }
        View customView = LayoutInflater.from(context).inflate(R.layout.gzb_dialog_doing, null);
        TextView titleText = (TextView) customView.findViewById(R.id.tip);
        titleText.setText(msg);

        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .theme(Theme.LIGHT)
                .customView(customView, false)
                .cancelable(false)
                .build();

        return dialog;
    }
    /**
     * Single OK button under the fixed tip title; the listener is optional and gets the positive
     * button view.
     */
    public static Dialog createCommonDialog(Context context, String tips, boolean isCancleable, final View.OnClickListener listener) {
        if( context == null ) {
            Log.e(TAG, "context is null");
            return null;
        }
        // Skip if the activity is already destroyed
        if ( ContextUtils.isActivityDestroyed(context) ) {
            return null;
        }


        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .theme(Theme.LIGHT)
                .title(R.string.tip)
                .content(tips)
                .cancelable(isCancleable)
                .positiveText(R.string.ok)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // The library's handling runs first, then the caller's listener.
                        super.onPositive(dialog);
                        if( listener != null ) {
                            listener.onClick(dialog.getActionButton(DialogAction.POSITIVE));
                        }
                    }
                })
                .build();

        return dialog;
    }

    /**
     * Checks the context and the activity, then delegates with cancelable set to true.
     */
    public static Dialog createCommonDialog(Context context, String title, String tips, String positiveText, String negativeText, final View.OnClickListener positiveClickListener, final View.OnClickListener negativeClickListener) {
        if (context == null) {
            Log.e(TAG, "context is null");
            return null;
        }
        // Skip if the activity is already destroyed
        if (ContextUtils.isActivityDestroyed(context)) {
            return null;
        }

        return createCommonDialog(context, title, tips, true,positiveText, negativeText, positiveClickListener, negativeClickListener);
    }
    /**
     * Builds a two-button dialog with caller-given texts; each listener is optional and gets its
     * own action button view.
     */
    public static Dialog createCommonDialog(Context context, String title, String tips, boolean cancleable ,String positiveText, String negativeText, final View.OnClickListener positiveClickListener, final View.OnClickListener negativeClickListener) {


        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .theme(Theme.LIGHT)
                .title(title)
                .content(tips)
                .cancelable(cancleable)
                .positiveText(positiveText)
                .negativeText(negativeText)
                .callback(new MaterialDialog.ButtonCallback() {

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        if( positiveClickListener != null ) {
                            positiveClickListener.onClick(dialog.getActionButton(DialogAction.POSITIVE));
                        }
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        if( negativeClickListener != null ) {
                            negativeClickListener.onClick(dialog.getActionButton(DialogAction.NEGATIVE));
                        }
                    }
                })
                .build();

        return dialog;
    }

    /**
     * Builds and shows a non-cancelable dialog asking the user to grant a permission, and returns
     * it whether or not it was shown.
     */
    public static MaterialDialog showPermissionsDeniedDialog(final Context context, String content
            , final View.OnClickListener positiveClickListener
            , final View.OnClickListener negativeClickListener) {

        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .theme(Theme.LIGHT)
                .title(R.string.apply_for_permission_dialog_title)
                .content(content)
                .positiveText(R.string.goto_to_app_list_in_setting)
                .negativeText(R.string.cancel)
                .cancelable(false)
                .callback(new MaterialDialog.ButtonCallback() {

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        // Opens the system screen for managing applications;
                        // FLAG_ACTIVITY_NEW_TASK lets it start from a context that is not an
                        // activity. The listener runs after that screen has been launched.
                        Intent intent = new Intent("android.settings.MANAGE_APPLICATIONS_SETTINGS");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);

                        if( positiveClickListener != null ) {
                            View view = dialog.getActionButton(DialogAction.POSITIVE);
                            positiveClickListener.onClick(view);
                        }
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);

                        if( negativeClickListener != null ) {
                            View button = dialog.getActionButton(DialogAction.NEGATIVE);
                            negativeClickListener.onClick(button);
                        }
                    }
                })
                .build();

        // With an activity context the dialog is shown only if the activity is not finishing; any
        // other context shows it directly.
        if( context instanceof  Activity ) {
            Activity activity = (Activity) context;
            if( !activity.isFinishing() ) {
                dialog.show();
            }
        }else {
            dialog.show();
        }

        return dialog;
    }

}
