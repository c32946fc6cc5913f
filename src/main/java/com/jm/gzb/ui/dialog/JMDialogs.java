/*
 * Builds and shows the app's dialogs with the MaterialDialogs library: permission prompts that
 * open a system settings screen, a non-cancelable progress dialog, plain confirm dialogs, and
 * confirm dialogs with an image, a link preview or an urgent-notice body. Each method builds a
 * MaterialDialog from the caller's text and callbacks and then shows it. Most of them return the
 * dialog so the caller can dismiss it later. The confirm variants share showDialog, which limits
 * the title to one line and skips showing once ContextUtils reports the activity destroyed. The
 * permission prompts return nothing and check Activity.isFinishing instead.
 */
package com.jm.gzb.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.afollestad.materialdialogs.util.DialogUtils;
import com.jm.gzb.R;
import com.jm.gzb.utils.ContextUtils;
import com.jm.gzb.utils.UrlUtils;
import com.jm.gzb.utils.glide.GlideUtils;

public class JMDialogs {

    /**
     * Looks up the progress bar in the custom view and resolves a widget color from the theme's
     * colorAccent attribute, with md_material_blue_600 as the fallback. Requires a dialog built
     * with customView, because getCustomView() is dereferenced directly.
     */
    private static void setupProgressbarStyle(MaterialDialog dialog) {
        Context context = dialog.getContext();
        dialog.getCustomView().findViewById(R.id.progressBar1);
        int widgetColor = context.getResources().getColor(R.color.md_material_blue_600);
        widgetColor = DialogUtils.resolveColor(context, R.attr.colorAccent, widgetColor);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            widgetColor = DialogUtils.resolveColor(context, R.attr.colorAccent, widgetColor);
        }

    }

    /**
     * The positive button opens the system list of installed applications and then forwards the
     * click. The dialog is not cancelable, so it closes only through one of its two buttons.
     */
    public static void showPermissionsDeniedDialog(final Context context, String desc, final View.OnClickListener positiveClickListener, final View.OnClickListener negativeClickListener) {
        MaterialDialog materialDialog = new MaterialDialog.Builder(context)
                .theme(Theme.LIGHT)
                .title(R.string.apply_for_permission_dialog_title)
                .content(desc)
                .positiveText(R.string.goto_to_app_list_in_setting)
                .negativeText(R.string.cancel)
                .cancelable(false)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);

                        Intent intent = new Intent(
                                Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                        // The context may be a non-Activity context such as the application.
                        // Starting an activity from one of those requires FLAG_ACTIVITY_NEW_TASK.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        // The caller's listener runs only after the settings screen has been
                        // launched, and it receives the positive button view. A null listener is
                        // simply skipped.
                        if (positiveClickListener != null) {
                            View v = dialog.getActionButton(DialogAction.POSITIVE);
                            positiveClickListener.onClick(v);
                        }

                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        if (negativeClickListener != null) {
                            View v = dialog.getActionButton(DialogAction.NEGATIVE);
                            negativeClickListener.onClick(v);
                        }

                    }
                })
                .build();

        // Showing a dialog on an Activity that is finishing fails with
        // WindowManager.BadTokenException, so that case is silently not shown. Non-Activity
        // contexts are shown without any check.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                materialDialog.show();
            }
        } else {
            materialDialog.show();
        }

    }

    /**
     * Works like the other overload, except that the positive button starts an Intent built from
     * the caller's action string, so the caller picks the settings screen. If no activity handles
     * that action, startActivity throws ActivityNotFoundException and the positive listener is not
     * reached.
     */
    public static void showPermissionsDeniedDialog(final Context context, final String action, String desc, final View.OnClickListener positiveClickListener, final View.OnClickListener negativeClickListener) {
        MaterialDialog materialDialog = new MaterialDialog.Builder(context)
                .theme(Theme.LIGHT)
                .title(R.string.apply_for_permission_dialog_title)
                .content(desc)
                .positiveText(R.string.goto_to_app_list_in_setting)
                .negativeText(R.string.cancel)
                .cancelable(false)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        Intent intent = new Intent(action);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        if (positiveClickListener != null) {
                            View v = dialog.getActionButton(DialogAction.POSITIVE);
                            positiveClickListener.onClick(v);
                        }
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        if (negativeClickListener != null) {
                            View v = dialog.getActionButton(DialogAction.NEGATIVE);
                            negativeClickListener.onClick(v);
                        }

                    }
                })
                .build();

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                materialDialog.show();
            }
        } else {
            materialDialog.show();
        }

    }

    /**
     * The message is written into the tip view of gzb_dialog_doing. The dialog is not cancelable,
     * so the caller must keep the returned Dialog and dismiss it when the work ends.
     */
    public static Dialog showProgressDialog(final Context context, String tilte, String message) {

        View view = LayoutInflater.from(context).inflate(R.layout.gzb_dialog_doing, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tip);
        tvTitle.setText(message);

        MaterialDialog materialDialog = new MaterialDialog.Builder(context)
                .theme(Theme.LIGHT)
                .customView(view, false)
                .cancelable(false)
                .build();

        setupProgressbarStyle(materialDialog);

        if (!materialDialog.isShowing()) {
            materialDialog.show();
        }
        return materialDialog;
    }

    /**
     * A button is added only when its label is non-empty. For example, an empty negativeString
     * gives a single-button dialog, and its negative callback is never registered. This method
     * uses the builder's default theme and cancelable setting, and it shows the dialog without
     * checking the activity state.
     */
    public static Dialog showCommonDialog(final Context context, String title, String content, String positiveString, String negativeString, MaterialDialog.SingleButtonCallback positiveClickListener, MaterialDialog.SingleButtonCallback negativeClickListener) {

        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(title).content(content);
        if (!TextUtils.isEmpty(positiveString)) {
            builder.positiveText(positiveString);
            builder.onPositive(positiveClickListener);
        }

        if (!TextUtils.isEmpty(negativeString)) {
            builder.negativeText(negativeString);
            builder.onNegative(negativeClickListener);
        }

        MaterialDialog materialDialog = builder.build();

        materialDialog.show();
        return materialDialog;
    }

    /**
     * Shared final step for the confirm dialogs. The title is forced to one line ending in an
     * ellipsis, and show() is skipped when the activity is already destroyed. The dialog object is
     * still returned to the caller in that case.
     */
    private static void showDialog(Context context, MaterialDialog materialDialog) {
        TextView titleView = materialDialog.getTitleView();
        if (titleView != null) {
            titleView.setSingleLine();
            titleView.setEllipsize(TextUtils.TruncateAt.END);
        }
        if (!ContextUtils.isActivityDestroyed(context)) {
            materialDialog.show();
        }
    }

    /**
     * Non-cancelable text dialog with fixed OK and Cancel labels. The caller's callbacks decide
     * what each button does.
     */
    public static Dialog showTextConfirmDialog(Context context, String title, String content, MaterialDialog.SingleButtonCallback positiveClickListener, MaterialDialog.SingleButtonCallback negativeClickListener) {
        MaterialDialog materialDialog = new MaterialDialog.Builder(context)
                .theme(Theme.LIGHT)
                .title(title)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .content(content)
                .cancelable(false)
                .onNegative(negativeClickListener)
                .onPositive(positiveClickListener)
                .build();

        showDialog(context, materialDialog);
        return materialDialog;
    }

    /**
     * The image is loaded into dialog_image_content before the dialog is built. Glide fills the
     * view whenever the load completes. An empty imgUrlOrPath leaves the ImageView with no image.
     */
    public static Dialog showImageConfirmDialog(Context context, String title, String imgUrlOrPath, MaterialDialog.SingleButtonCallback positiveClickListener, MaterialDialog.SingleButtonCallback
            negativeClickListener) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_image_content, null);
        ImageView img = (ImageView) contentView.findViewById(R.id.image);

        if (!TextUtils.isEmpty(imgUrlOrPath)) {
            // A string accepted by UrlUtils.isUrl is loaded with loadLargeImage. Anything else is
            // treated as a local file path and goes through loadNativeImage.
            if (UrlUtils.isUrl(imgUrlOrPath)) {
                GlideUtils.loadLargeImage(context, imgUrlOrPath, img, false, 0);
            } else {
                GlideUtils.loadNativeImage(context, img, false, imgUrlOrPath);
            }
        }

        MaterialDialog materialDialog = new MaterialDialog.Builder(context)
                .theme(Theme.LIGHT)
                .title(title)
                .customView(contentView, false)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .cancelable(false)
                .onNegative(negativeClickListener)
                .onPositive(positiveClickListener)
                .build();

        showDialog(context, materialDialog);
        return materialDialog;
    }

    /**
     * Link-preview confirm dialog. content fills the desc text, and picUrl is loaded as a small
     * image with icon_default_link as its fallback drawable.
     */
    public static Dialog showURLConfirmDialog(Context context, String title, String content, String picUrl, MaterialDialog.SingleButtonCallback positiveClickListener, MaterialDialog.SingleButtonCallback
            negativeClickListener) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_url_content, null);
        TextView desc = (TextView) contentView.findViewById(R.id.desc);
        desc.setText(content);
        ImageView pic = (ImageView) contentView.findViewById(R.id.pic);
        GlideUtils.loadSmallImage(context, picUrl, pic, false, R.drawable.icon_default_link);

        MaterialDialog materialDialog = new MaterialDialog.Builder(context)
                .theme(Theme.LIGHT)
                .title(title)
                .customView(contentView, false)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .cancelable(false)
                .onNegative(negativeClickListener)
                .onPositive(positiveClickListener)
                .build();

        showDialog(context, materialDialog);
        return materialDialog;
    }

    public static Dialog showUrgentNotice(Context context, String title, String publisherName, String time, String content, String btnText, MaterialDialog.SingleButtonCallback
            positiveClickListener) {
        // Returns null here instead of a dialog, so callers must null-check the result before
        // dismissing it.
        if (ContextUtils.isActivityDestroyed(context)) {
            return null;
        }
        View contentView = LayoutInflater.from(context).inflate(R.layout.gzb_urgent_notice_dialog_title, null);
        TextView titleTv = (TextView) contentView.findViewById(R.id.title);
        TextView publisher = (TextView) contentView.findViewById(R.id.publisher);
        TextView publishTime = (TextView) contentView.findViewById(R.id.publish_time);
        TextView contentTv = (TextView) contentView.findViewById(R.id.content);
        titleTv.setText(title);
        // Each row is its label string with the raw value appended, for example the publisher
        // label followed by publisherName. time is shown exactly as passed, with no formatting.
        publisher.setText(context.getString(R.string.qx_urgentnoticepublisher) + publisherName);
        publishTime.setText(context.getString(R.string.qx_urgentnoticetime) + time);
        contentTv.setText(content);
        // An empty publisherName hides the whole publisher row, so a bare label never appears. The
        // time row is always shown.
        if (TextUtils.isEmpty(publisherName)) {
            publisher.setVisibility(View.GONE);
        } else {
            publisher.setVisibility(View.VISIBLE);
        }
        // The title lives inside the custom view instead of the builder title. The only button is
        // the positive one labelled btnText, and since the dialog is not cancelable, that button
        // is the only way to close it.
        MaterialDialog materialDialog = new MaterialDialog.Builder(context)
                .theme(Theme.LIGHT)
                .customView(contentView, false)
                .positiveText(btnText)
                .cancelable(false)
                .onPositive(positiveClickListener)
                .build();

        showDialog(context, materialDialog);
        return materialDialog;
    }

}
