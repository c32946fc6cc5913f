/*
 * Shows an "about us" settings screen: it binds rows from the layout, routes their clicks to log
 * upload, a help URL lookup, bundled agreement pages, phone permission setup or a version check,
 * and fills a help list from config items. Two presenters do the async work; they are created in
 * onCreate, detached in onDestroy, and answer through the IAboutUsView and IUploadLogView
 * callbacks implemented here. A version query starts from clickVersion, which is reached when
 * install permission is already granted on Android O and above, or through installPackagesGranted.
 * A red-dot flag passed in the arguments sets iv_red_dot once the activity exists.
 */
package com.jm.gzb.settings.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.syvitec.utils.AppUtils;
import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseFragment;
import com.jm.gzb.main.presenter.UploadLogPresenter;
import com.jm.gzb.main.ui.IUploadLogView;
import com.jm.gzb.settings.presenter.AboutUsPresenter;
import com.jm.gzb.settings.ui.IAboutUsView;
import com.jm.gzb.settings.ui.adapter.HelperAdapter;
import com.jm.gzb.tools.ui.activity.PhoneAutoSettingActivity;
import com.jm.gzb.tools.ui.activity.PhoneSettingActivity;
import com.jm.gzb.ui.view.GzbToolbar;
import com.jm.gzb.utils.GzbDialogUtils;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.gzb.utils.OpenUrlUtils;
import com.jm.gzb.utils.VersionManager;
import com.jm.toolkit.manager.utils.entity.ConfigItem;
import com.jm.toolkit.manager.version.entity.VersionInfo;

import java.util.List;

/**
 * 功能描述：关于我们
 */
public class AboutFragment extends GzbBaseFragment implements IAboutUsView, IUploadLogView {
    /**
     * Request code passed to startActivityForResult for the unknown-sources settings page and
     * matched again in onActivityResult to choose between the granted and denied handling.
     */
    private static final int PERMISSIONS_INSTALL_PACKAGES_CODE = 65;
    private GzbToolbar toolbar;
    private RelativeLayout rl_report_log, rl_service_agreement, rl_privacy_agreement, rl_check_update_version, rl_key_to_permissions;
    private TextView tv_report_log, tv_service_agreement, tv_privacy_agreement, tv_copyright, tv_company_url, tv_version, tv_check_update_version, tv_key_to_permissions;
    private ImageView iv_right_arrow_1, iv_right_arrow_2, iv_right_arrow_3, iv_right_arrow_5, iv_right_arrow_6, iv_red_dot;
    private View v_line_1, v_line_2, v_line_3;
    /**
     * Upload progress dialog built by startUploadLogs and cleared by finishUploadLogs; progress
     * updates are applied only while it is showing.
     */
    private MaterialDialog mUploadDialog;
    /**
     * These three views belong to the current upload dialog and are rebound each time a new dialog
     * is built, so progress writes go to the dialog on screen.
     */
    private TextView problem_upload;
    private TextView seed_text;
    private ProgressBar pb_seed;
    /**
     * Latest VersionInfo delivered by onQueryVersionSuccess.
     */
    private VersionInfo mVersionInfo;
    AboutUsPresenter mPresenter;
    UploadLogPresenter mUploaLogPresenter;
    /**
     * Red-dot flag read from the "RedMind" argument in onActivityCreated.
     */
    private Boolean mRedMind;

    //使用帮助
    private RecyclerView rv_helper;
    /**
     * Created in onViewCreated and filled by onGetConfigItemsSuccess once the presenter returns
     * the config items.
     */
    private HelperAdapter mHelperAdapter;

    /**
     * Arguments are set but hold no "RedMind" key, so getBoolean in onActivityCreated returns
     * false and the red dot is hidden.
     */
    public static AboutFragment newInstance() {
        Bundle args = new Bundle();
        AboutFragment fragment = new AboutFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the flag under the "RedMind" key that onActivityCreated reads back; for example, true
     * makes iv_red_dot visible.
     */
    public static AboutFragment newInstance(Boolean redMind) {
        Bundle args = new Bundle();
        args.putBoolean("RedMind", redMind);
        AboutFragment fragment = new AboutFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new AboutUsPresenter(this);
        mPresenter.attach(this);
        mUploaLogPresenter = new UploadLogPresenter(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.detach();
        mUploaLogPresenter.detach();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar = (GzbToolbar) view.findViewById(R.id.toolbar);
        toolbar.getTextLeftAction().setText(R.string.my_about_us);
        rl_report_log = view.findViewById(R.id.rl_report_log);
        rv_helper = view.findViewById(R.id.rv_helper);
        rl_service_agreement = view.findViewById(R.id.rl_service_agreement);
        rl_privacy_agreement = view.findViewById(R.id.rl_privacy_agreement);
        rl_check_update_version = view.findViewById(R.id.rl_check_update_version);
        rl_key_to_permissions = view.findViewById(R.id.rl_key_to_permissions);
        tv_report_log = view.findViewById(R.id.tv_report_log);
        tv_service_agreement = view.findViewById(R.id.tv_service_agreement);
        tv_privacy_agreement = view.findViewById(R.id.tv_privacy_agreement);
        tv_copyright = view.findViewById(R.id.tv_copyright);
        tv_company_url = view.findViewById(R.id.tv_company_url);
        tv_version = view.findViewById(R.id.tv_version);
        tv_check_update_version = view.findViewById(R.id.tv_check_update_version);
        tv_key_to_permissions = view.findViewById(R.id.tv_key_to_permissions);
        iv_right_arrow_1 = view.findViewById(R.id.iv_right_arrow_1);
        iv_right_arrow_2 = view.findViewById(R.id.iv_right_arrow_2);
        iv_right_arrow_3 = view.findViewById(R.id.iv_right_arrow_3);
        iv_right_arrow_5 = view.findViewById(R.id.iv_right_arrow_5);
        iv_right_arrow_6 = view.findViewById(R.id.iv_right_arrow_6);
        iv_red_dot = view.findViewById(R.id.iv_red_dot);
        v_line_1 = view.findViewById(R.id.v_line_1);
        v_line_2 = view.findViewById(R.id.v_line_2);
        v_line_3 = view.findViewById(R.id.v_line_3);

        // Each call hands a view, an attribute name and a resource to dynamicAddView from the base
        // fragment; the svgTint calls also pass the arrow vector drawable along with its tint
        // color.
        dynamicAddView(rl_report_log, "backgroundTint", R.color.color_list_normalcy);
        dynamicAddView(rl_service_agreement, "backgroundTint", R.color.color_list_normalcy);
        dynamicAddView(rl_privacy_agreement, "backgroundTint", R.color.color_list_normalcy);
        dynamicAddView(rl_check_update_version, "backgroundTint", R.color.color_list_normalcy);
        dynamicAddView(rl_key_to_permissions, "backgroundTint", R.color.color_list_normalcy);
        dynamicAddView(v_line_1, "background", R.color.color_sub);
        dynamicAddView(v_line_2, "background", R.color.color_sub);
        dynamicAddView(v_line_3, "background", R.color.color_sub);
        dynamicAddView(tv_version, "textColor", R.color.color_maintext);
        dynamicAddView(tv_service_agreement, "textColor", R.color.color_maintext);
        dynamicAddView(tv_report_log, "textColor", R.color.color_maintext);
        dynamicAddView(tv_privacy_agreement, "textColor", R.color.color_maintext);
        dynamicAddView(tv_copyright, "textColor", R.color.color_subtext);
        dynamicAddView(tv_company_url, "textColor", R.color.color_subtext);
        dynamicAddView(tv_check_update_version, "textColor", R.color.color_maintext);
        dynamicAddView(tv_key_to_permissions, "textColor", R.color.color_maintext);
        dynamicAddView(iv_right_arrow_1, "svgTint", R.drawable.vector_drawable_icon_shouqi, R.color.color_subtext);
        dynamicAddView(iv_right_arrow_2, "svgTint", R.drawable.vector_drawable_icon_shouqi, R.color.color_subtext);
        dynamicAddView(iv_right_arrow_3, "svgTint", R.drawable.vector_drawable_icon_shouqi, R.color.color_subtext);
        dynamicAddView(iv_right_arrow_5, "svgTint", R.drawable.vector_drawable_icon_shouqi, R.color.color_subtext);
        dynamicAddView(iv_right_arrow_6, "svgTint", R.drawable.vector_drawable_icon_shouqi, R.color.color_subtext);

        // AppUtils.getVersionName needs the activity as a context, so the text is set only when
        // one is attached; the version name follows "Version" and a tab.
        if (getActivity() != null) {
            tv_version.setText(String.format("Version\t %s", AppUtils.getVersionName(getActivity())));
        }


        // The fragment itself is the listener, so each of these rows lands in onClick;
        // rl_use_helper is looked up inline because it has no field.
        rl_report_log.setOnClickListener(this);
        rl_service_agreement.setOnClickListener(this);
        rl_privacy_agreement.setOnClickListener(this);
        rl_check_update_version.setOnClickListener(this);
        rl_key_to_permissions.setOnClickListener(this);
        view.findViewById(R.id.rl_use_helper).setOnClickListener(this);

        if (!getResources().getBoolean(R.bool.config_show_agreement)) {
            tv_copyright.setVisibility(View.INVISIBLE);
            tv_company_url.setVisibility(View.INVISIBLE);
            rl_privacy_agreement.setVisibility(View.GONE);
            rl_service_agreement.setVisibility(View.GONE);
        }

        toolbar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });

        // The adapter supplies its own layout manager, which is set on the list right after the
        // adapter.
        mHelperAdapter = new HelperAdapter(getContext());
        rv_helper.setAdapter(mHelperAdapter);
        rv_helper.setLayoutManager(mHelperAdapter.getLinearLayoutManager());

        // Asynchronous; the items arrive in onGetConfigItemsSuccess.
        mPresenter.getConfigItems();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textLeftAction:
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            case R.id.rl_report_log:
                // The dialog is shown before the upload starts so that progress callbacks find a
                // showing dialog to update.
                startUploadLogs();
                mUploaLogPresenter.uploadLogs();
                break;
            case R.id.rl_use_helper:
                mPresenter.getSystemHelperURL();
                break;
            case R.id.rl_service_agreement:
                String aboutUsUrl = "file:///android_asset/tos.html";
                if (!TextUtils.isEmpty(aboutUsUrl)) {
                    OpenUrlUtils.openUrl(getContext(), aboutUsUrl, true);
                }
                break;
            case R.id.rl_key_to_permissions:
                // When PhoneAutoSettingActivity.isAdapt returns true the auto-setting screen opens
                // with true; otherwise the manual PhoneSettingActivity opens with false.
                if (PhoneAutoSettingActivity.isAdapt()) {
                    PhoneAutoSettingActivity.startActivity(getActivity(), true);
                } else {
                    PhoneSettingActivity.startActivity(getActivity(), false);
                }
                break;
            case R.id.rl_privacy_agreement:
                String privacyUrl = "file:///android_asset/privacy.html";
                if (!TextUtils.isEmpty(privacyUrl)) {
                    OpenUrlUtils.openUrl(getContext(), privacyUrl, true);
                }
                break;
            case R.id.rl_check_update_version: //版本升级
                showInstallPackagesPermissRequest();
                break;
            default:
                break;
        }
    }


    /**
     * Starts the version query; the answer comes back through onQueryVersionSuccess or
     * onQueryVersionFail.
     */
    private void clickVersion() {
        mPresenter.getVersion();
    }

    /**
     * 检测安装权限，8.0以下直接请求权限
     */
    public void showInstallPackagesPermissRequest() {
        // canRequestPackageInstalls exists from API 26, so the check is gated on Android O;
        // without the permission the user is sent to the settings page, whose result is handled in
        // onActivityResult, while below O requestInstallPackagesPermission is called instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean haveInstallPermission = getActivity().getPackageManager().canRequestPackageInstalls();
            if (!haveInstallPermission) {
                returnInstallPermissSettingPage();
            } else {
                clickVersion();
            }
        } else {
            requestInstallPackagesPermission();

        }
    }

    @Override
    public void installPackagesGranted() {
        clickVersion();
    }

    @Override
    public void installPackagesDenied() {
        GzbDialogUtils.showPermissionsDeniedDialog(getContext(), getString(R.string.permission_permissions_install_dialog_content), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnInstallPermissSettingPage();
            }
        }, null);
    }

    /**
     * 返回到 允许【打开未知来源的应用】的设置界面
     */
    private void returnInstallPermissSettingPage() {
        // The package URI points the settings screen at this app, and starting it for a result
        // with PERMISSIONS_INSTALL_PACKAGES_CODE lets onActivityResult route the outcome.
        Uri packageURI = Uri.parse("package:" + getActivity().getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        startActivityForResult(intent, PERMISSIONS_INSTALL_PACKAGES_CODE);
    }


    /**
     * 获取传递进来的小红点状态值
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after onViewCreated, so iv_red_dot is already bound when updateRedMind uses it;
        // both factory methods set an arguments bundle.
        super.onActivityCreated(savedInstanceState);
        mRedMind = getArguments().getBoolean("RedMind");
        updateRedMind(mRedMind);
    }


    @Override
    public void startUploadLogs() {
        // A new dialog is built only when none is showing, so repeated taps during an upload do
        // not stack dialogs; it is not cancelable, so it stays until finishUploadLogs dismisses
        // it.
        if (mUploadDialog == null || !mUploadDialog.isShowing()) {
            View upLoadView = getLayoutInflater().inflate(R.layout.dialog_content_upload, null);
            problem_upload = (TextView) upLoadView.findViewById(R.id.problem_upload);
            seed_text = (TextView) upLoadView.findViewById(R.id.seed_text);
            pb_seed = (ProgressBar) upLoadView.findViewById(R.id.pb_seed);
            problem_upload.setText(getString(R.string.about_us_diagnosis_upload));

            // The bar runs from 0 to 100 so a progress value maps directly to a percentage, and
            // the text starts at "0%".
            pb_seed.setMax(100);
            seed_text.setText("0%");

            mUploadDialog = new MaterialDialog.Builder(getActivity())
                    .customView(upLoadView, false)
                    .cancelable(false)
                    .build();
            mUploadDialog.show();
        }

    }

    @Override
    public void finishUploadLogs(boolean success, Exception e) {
        // Clearing the field after dismissing makes the next startUploadLogs build a fresh dialog;
        // a success or failure toast follows.
        if (mUploadDialog != null && mUploadDialog.isShowing()) {
            mUploadDialog.dismiss();
            mUploadDialog = null;
        }

        if (success) {
            GzbToastUtils.show(getActivity(), getActivity().getResources().getString(R.string.about_us_diagnostic_completion), Toast.LENGTH_SHORT);
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append(getString(R.string.qx_diagnosisfailed));
            GzbToastUtils.show(getActivity(), builder, Toast.LENGTH_SHORT);

        }
    }

    @Override
    public void onGetConfigItemsSuccess(List<ConfigItem> result) {
        // The presenter's config items become the rows of rv_helper through the adapter.
        mHelperAdapter.setConfigItems(result);
    }

    @Override
    public void getSystemHelperURLSuccess(String url) {
        // The URL is opened only when a context is available.
        if (getContext() != null) {
            OpenUrlUtils.openUrl(getContext(), url, true);
        }
    }

    @Override
    public void onQueryVersionSuccess(VersionInfo result) {
        // The result is kept and handed with the activity to the VersionManager singleton, which
        // shows the version alert and download.
        mVersionInfo = result;

        VersionManager.instance().showVersionAlertAndDownload(getActivity(), result);
    }

    @Override
    public void onQueryVersionFail() {
        // A failed version query shows a network-error toast.
        GzbToastUtils.show(getActivity(), R.string.dial_number_network_error, Toast.LENGTH_SHORT);
    }


    @Override
    public void uploadLogUploadingProgress(int progress) {
        // Progress is applied only while the dialog is showing; for example, progress 37 sets the
        // bar to 37 of 100 and the text to "37%".
        if (mUploadDialog != null && mUploadDialog.isShowing()) {
            pb_seed.setProgress(progress);

            seed_text.setText(progress + "%");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the install-permission request code is handled here: RESULT_OK leads to the version
        // query, and any other result code to the denied dialog.
        if (requestCode == PERMISSIONS_INSTALL_PACKAGES_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                installPackagesGranted();
            } else {
                installPackagesDenied();
            }
        }
    }

    /**
     * True shows the dot; false uses GONE so it takes no space in the row.
     */
    public void updateRedMind(Boolean mRedMind) {
        if (mRedMind) {
            iv_red_dot.setVisibility(View.VISIBLE);
        } else {
            iv_red_dot.setVisibility(View.GONE);
        }
    }
}
