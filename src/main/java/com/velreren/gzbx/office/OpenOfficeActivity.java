/*
 * Shows a local office document inside the activity by handing its path to the TBS reader, which
 * draws into a FrameLayout added at runtime under baseLayout. startActivity puts the path in the
 * filePath extra. onCreate reads it, sets up the toolbar with the file name, a back button and a
 * more menu, then calls displayFile once. displayFile checks the extension with getFileType and
 * either opens the reader or shows the error text. Rotation hides or shows the toolbar, and either
 * a DismissFileViewerEvent on EventBus or the back button finishes the activity, whose onDestroy
 * closes the reader.
 */
package com.velreren.gzbx.office;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.velreren.gzb.R;
import com.velreren.gzbx.base.GzbBaseActivity;
import com.velreren.gzbx.base.GzbToolbar;
import com.velreren.gzbx.logger.MyLog;
import com.velreren.gzbx.share.ShareMsgUtils;
import com.velreren.gzbx.utils.FileManageUtils;
import com.velreren.gzbx.view.SubMenuPopupWindow;
import com.velreren.gzbx.watermark.WaterMarkUtils;
import com.tencent.tbs.reader.ITbsReaderCallback;
import com.tencent.tbs.reader.TbsFileInterfaceImpl;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OpenOfficeActivity extends GzbBaseActivity {
    /**
     * Request code matched in onRequestPermissionsResult; results for any other code go only to
     * the superclass.
     */
    public static final int REQUEST_CODE_PERMISSIONS = 1006;
    /**
     * Intent extra key for the document path; PDFViewerActivity uses the same string for its own
     * extra.
     */
    public static final String EXTRA_KEY_FILEPATH = "filePath";
    private TextView mTextViewError;
    private GzbToolbar mGzbToolbar;
    /**
     * 用于加载文档的控件
     */
    private FrameLayout mTbsReaderView;
    /**
     * 文件路径
     */
    private String mFilePath;
    private ProgressBar mProgressLoading;

    private RelativeLayout baseLayout;

    /**
     * Popup built anew by showMenu on each tap of the more icon; kept in a field so a switch to
     * landscape can dismiss it.
     */
    private SubMenuPopupWindow menuWindow;
    /**
     * Logs the path and starts the viewer with it as the filePath extra; the path must be non-null
     * because onCreate builds a File from it.
     */
    public static void startActivity(Context context, String filePath) {
        MyLog.i("OpenOfficeActivity", "filePath:" + filePath);
        Intent intent = new Intent(context, OpenOfficeActivity.class);
        intent.putExtra(EXTRA_KEY_FILEPATH, filePath);
        if (context instanceof Application) {
            // 如果在Application实例中启动非Activity必须指定FLAG_ACTIVITY_NEW_TASK，否则抛: AndroidRuntimeException: Calling startActivity from outside of an Activity, Context must... Is this really what you want?
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
    /**
     * Reapplies the toolbar rule when the orientation changes; the null check skips the call if a
     * configuration change arrives before onCreate has found the toolbar.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        if (mGzbToolbar != null) {
            resetToolBarByOrientation(newConfig.orientation);
        }
    }

    /**
     * Landscape hides the toolbar and dismisses any open menu, since its anchor icon is being
     * hidden; portrait shows the toolbar again. Any other orientation value, such as undefined,
     * leaves the toolbar as it is.
     */
    private void resetToolBarByOrientation(int orientation) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mGzbToolbar.setVisibility(View.GONE);
            if (menuWindow != null) {
                menuWindow.dismiss();
                menuWindow = null;
            }
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            mGzbToolbar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_open_office);
        mGzbToolbar = findViewById(R.id.toolbar);
        View rootView = findViewById(R.id.root_layout);
        // On API 35 and up, pads the root view by the system bar insets at top and bottom so the
        // toolbar and document are not drawn under the status or navigation bar; left and right
        // padding are kept. The white status bar with the light flag makes the status icons dark
        // so they stay readable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(rootView, new OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
                    Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                    view.setPadding(view.getPaddingLeft(), insets.top, view.getPaddingRight(), insets.bottom);
                    return windowInsets;
                }
            });
            Window window = getWindow();
            window.setStatusBarColor(Color.WHITE);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        WaterMarkUtils.initWindowSecure(this);
        // Widens the back button by 36 px and pads its right side by the same 36 px, so the tap
        // area grows while the content area keeps its former width.
        ViewGroup.LayoutParams layoutParams = mGzbToolbar.getImgBack().getLayoutParams();
        layoutParams.width += 36;
        mGzbToolbar.getImgBack().setLayoutParams(layoutParams);
        mGzbToolbar.getImgBack().setPadding(0, 0, 36, 0);
        mGzbToolbar.getImgBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mGzbToolbar.getImgRightAction().setVisibility(View.VISIBLE);
        mGzbToolbar.getImgRightAction().setImageResource(R.drawable.ic_icon_more);
        mGzbToolbar.getImgRightAction().getDrawable().setTint(getResources().getColor(R.color.color_maintext));
        mGzbToolbar.getImgRightAction().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMenu();
            }
        });
        mGzbToolbar.getTextLeftSubAction().setVisibility(View.GONE);

        baseLayout = findViewById(R.id.baseLayout);
        // The reader view is created in code to fill baseLayout rather than found in the layout;
        // openFileReader draws into it.
        mTbsReaderView = new FrameLayout(this);
        baseLayout.addView(mTbsReaderView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mProgressLoading = findViewById(R.id.progressLoading);
        mProgressLoading.setVisibility(View.GONE);

        // 启动加载页面
        Intent intent = getIntent();
        // The filePath extra is required, since new File(null) throws NullPointerException. The
        // title is the last path segment, for example report.docx for /sdcard/docs/report.docx.
        mFilePath = intent.getStringExtra(EXTRA_KEY_FILEPATH);
        File file = new File(mFilePath);
        mGzbToolbar.getTextLeftAction().setText(file.getName());

        mTextViewError = findViewById(R.id.text_view_error);

        displayFile(mFilePath);

        // Registration is guarded because EventBus throws if the same subscriber is registered
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Applies the starting orientation, since onConfigurationChanged only reports later
        // changes.
        resetToolBarByOrientation(getResources().getConfiguration().orientation);
        this.initWindowSecure();
        this.initWaterMark();
    }

    /**
     * Unregisters so no further dismiss event reaches this destroyed activity, and closes the
     * reader opened by displayFile.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        TbsFileInterfaceImpl.getInstance().closeFileReader();
    }

    private void requestPermission() {}

    /**
     * Makes sure a TbsReaderTemp directory exists under the app's external files directory, then
     * passes that directory and the file path to the reader in a Bundle. The reader is opened only
     * if canOpenFileExt accepts the extension. A failed mkdir is only logged, and the path is
     * still passed as tempPath. For /sdcard/docs/report.docx the substring is /report.docx, and
     * getFileType returns docx.
     */
    private void displayFile(String fileAbsolutePath) {
        String tbsReaderTemp = getExternalFilesDir(null) + "/TbsReaderTemp";
        File bsReaderTemp = new File(tbsReaderTemp);

        if (!bsReaderTemp.exists()) {
            MyLog.d("print", "准备创建/TbsReaderTemp！！");
            boolean mkdir = bsReaderTemp.mkdir();
            if (!mkdir) {
                MyLog.d("print", "创建/TbsReaderTemp失败！！！！！");
            }
        }
        Bundle bundle = new Bundle();
        bundle.putString("filePath", fileAbsolutePath);
        bundle.putString("tempPath", tbsReaderTemp);
        if (TbsFileInterfaceImpl.canOpenFileExt(getFileType(fileAbsolutePath.substring(fileAbsolutePath.lastIndexOf("/"), fileAbsolutePath.length())))) {

            mProgressLoading.setVisibility(View.GONE);
            // The callback only logs actions, except for one case: action type 7000, whose args
            // Bundle holds typeId 1, makes it close the reader.
            TbsFileInterfaceImpl.getInstance().openFileReader(OpenOfficeActivity.this, bundle, new ITbsReaderCallback() {

                @Override
                public void onCallBackAction(Integer actionType, Object args, Object result) {
                    MyLog.i(TAG, "openFileReader onCallBackAction actionType=" + actionType + "，args=" + args + "，result=" + result);
                    if (7000 == actionType) {
                        if (args instanceof Bundle) {
                            if (1 == ((Bundle) args).getInt("typeId")) {
                                TbsFileInterfaceImpl.getInstance().closeFileReader();
                            }
                        }
                    }
                }
            }, mTbsReaderView);
        } else {
            // An unsupported extension leaves the reader view empty and shows the error text
            // instead.
            mProgressLoading.setVisibility(View.GONE);
            mTextViewError.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 通过文件名获取文件扩展名
     *
     * @param fileName
     * 文件名
     * @return 文件扩展名
     */
    public static String getFileType(String fileName) {
        // Returns the text after the last dot, or an empty string when the name is null, empty or
        // has no dot. For example, archive.tar.gz gives gz, README gives an empty string, and
        // notes. also gives an empty string because the substring starts at the end.
        String str = "";

        if (TextUtils.isEmpty(fileName)) {
            MyLog.d("print", "paramString---->null");
            return str;
        }
        MyLog.d("print", "paramString:" + fileName);
        int i = fileName.lastIndexOf('.');
        if (i <= -1) {
            MyLog.d("print", "i <= -1");
            return str;
        }
        str = fileName.substring(i + 1);
        MyLog.d("print", "paramString.substring(i + 1)------>" + str);
        return str;
    }

    /**
     * Builds a fresh popup with two items, open in another app and share, and shows it below the
     * more icon. Both items read mFilePath only when tapped, and share does nothing if the path is
     * empty.
     */
    private void showMenu() {
        menuWindow = new SubMenuPopupWindow(this);

        String text = getResources().getString(R.string.file_management_open_other);
        menuWindow.addSubMenuItem(null, text, new SubMenuPopupWindow.SubMenuClickListener() {
            @Override
            public void onClick() {
                FileManageUtils.openFileByTypeOnThirdApp(OpenOfficeActivity.this, new File(mFilePath));
            }
        });
        String shareStr = getResources().getString(R.string.share);
        menuWindow.addSubMenuItem(null, shareStr, new SubMenuPopupWindow.SubMenuClickListener() {
            @Override
            public void onClick() {
                if (TextUtils.isEmpty(mFilePath)) {
                    return;
                }
                ShareMsgUtils.shareFileToOtherApps(OpenOfficeActivity.this, mFilePath);
            }
        });
        // The x offset moves the popup left by the width measureWidth reports for the first item's
        // text, then back right by half the icon width plus dim_20_dp, so its right edge lands
        // near the icon. With a 300 px width, a 96 px icon and dim_20_dp at 60 px, the offset is
        // -300 + 48 + 60 = -192.
        int measureWidth = SubMenuPopupWindow.measureWidth(this, text.length() <= 0 ? "" : text, false);
        menuWindow.showAsDropDown(mGzbToolbar.getImgRightAction(), -measureWidth + mGzbToolbar.getImgRightAction().getWidth() / 2 + getResources().getDimensionPixelSize(R.dimen.dim_20_dp), getResources().getDimensionPixelSize(R.dimen.dim_5_dp));
    }

    private void refresh() {
        baseLayout.removeView(mTbsReaderView);
        mTbsReaderView = new FrameLayout(this);
        baseLayout.addView(mTbsReaderView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        requestPermission();
    }

    private boolean hasWriteExternalStoragePermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean hasReadExternalStoragePermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * For this activity's request code, checks the results at index 0, 1 and 2 in that order and
     * reports the first denied one to onPermissionResult with a tag and message. If none is denied
     * it passes nulls.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            String tag = TAG;
            String msg = null;
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                tag = TAG;
                msg = "WRITE_EXTERNAL_STORAGE permission not granted";
                onPermissionResult(tag, msg);
            } else if (grantResults.length > 1 && grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                tag = TAG;
                msg = "READ_EXTERNAL_STORAGE permission not granted";
                onPermissionResult(tag, msg);
            } else if (grantResults.length > 2 && grantResults[2] != PackageManager.PERMISSION_GRANTED) {
                tag = TAG;
                msg = "READ_EXTERNAL_STORAGE permission not granted";
                onPermissionResult(tag, msg);
            } else {
                onPermissionResult(null, null);
            }
        }
    }

    /**
     * A non-null tag shows a long toast asking the user to enable the permission. The file is then
     * opened again whether or not the permission was granted.
     */
    void onPermissionResult(String tag, String msg) {
        if (tag != null) {
            Toast.makeText(this, "权限受限，请开启以确保正常使用。", Toast.LENGTH_LONG).show();
        }
        displayFile(mFilePath);
    }

    /**
     * Marker event with no fields; posting one on the default EventBus finishes every registered
     * instance of this activity.
     */
    public static class DismissFileViewerEvent {}

    /**
     * Delivered on the main thread, so finish runs on the UI thread whichever thread posted the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DismissFileViewerEvent event) {
        MyLog.d("LocationCallHandler", "event:" + event);
        finish();
    }
}
