/*
 * Dialog offering to install WPS when no installed version is found, or to upgrade it when one is.
 * onCreate inflates the layout, then updateContent fills the title, the message and both buttons
 * with install or upgrade texts. Confirming opens the install page for the configured WPS package
 * and dismisses the dialog. Cancelling only dismisses it.
 */
package app.install;

import sdk.core.WpsConfig;

import app.launch.WpsDownloader;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.norvavio.moffice.sdk.R;

public final class InstallWpsDialog extends Dialog {
  public InstallWpsDialog(Context context, int themeId) {
    super(context, themeId);
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.install_wps_dialog);

    // Must follow setContentView, since updateContent looks up views that exist only once the
    // layout is inflated.
    updateContent();
  }

  public final void updateContent() {
    TextView titleView = findViewById(R.id.title);
    TextView messageView = findViewById(R.id.message);
    Button cancelBtn = findViewById(R.id.cancel);
    Button confirmBtn = findViewById(R.id.confirm);

    // Null or empty version selects install wording; any non-empty version selects upgrade
    // wording, the same test WpsInstallInterceptor uses to choose 1015 or 1016.
    if (TextUtils.isEmpty(WpsDownloader.getInstalledVersion(getContext()))) {
      titleView.setText(R.string.install_wps_dialog_title);
      messageView.setText(R.string.install_wps_dialog_message);
      cancelBtn.setText(R.string.install_wps_dialog_cancel_text);
      confirmBtn.setText(R.string.install_wps_dialog_confirm_text);
    } else {
      titleView.setText(R.string.upgrade_wps_dialog_title);
      messageView.setText(R.string.upgrade_wps_dialog_message);
      cancelBtn.setText(R.string.upgrade_wps_dialog_cancel_text);
      confirmBtn.setText(R.string.upgrade_wps_dialog_confirm_text);
    }

    cancelBtn.setOnClickListener(this::onCancelClick);
    confirmBtn.setOnClickListener(this::onConfirmClick);
  }

  private void onConfirmClick(View v) {
    // Dismisses after launching the install page, so the dialog is gone when the user returns.
    WpsDownloader.openInstallPage(getContext(), WpsConfig.wpsPackage);
    dismiss();
  }

  private void onCancelClick(View v) {
    // Dismisses only if still showing.
    if (isShowing()) {
      dismiss();
    }
  }
}
