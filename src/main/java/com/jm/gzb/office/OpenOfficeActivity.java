/*
 * Shows a local document inside the app with a TbsReaderView, and offers a toolbar menu entry to
 * open the same file in another app. startActivity passes the path as an extra. onCreate builds
 * the toolbar, adds the reader view and starts a permission chain: first read storage, then write
 * storage. The final callback, writeStorageGranted, calls displayFile. displayFile takes the file
 * type from the path's extension, asks the reader whether it can open that type, and only then
 * opens it, using a temp directory on external storage.
 */
package com.jm.gzb.office;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.jakewharton.rxbinding3.view.RxView;
import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.skin.loader.SkinManager;
import com.jm.gzb.ui.dialog.GzbRecyclerBottomSheetDialog;
import com.jm.gzb.ui.view.GzbToolbar;
import com.jm.gzb.ui.view.SubMenuPopupWindow;
import com.jm.gzb.utils.ContextUtils;
import com.jm.gzb.utils.FileManageUtils;
import com.jm.toolkit.Log;
import com.tencent.smtt.sdk.TbsReaderView;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

public class OpenOfficeActivity extends GzbBaseActivity implements TbsReaderView.ReaderCallback {

    /**
     * Intent extra key under which startActivity stores the path that onCreate reads back into
     * mFilePath.
     */
    public static final String EXTRA_KEY_FILEPATH = "filePath";
    private GzbToolbar mGzbToolbar;
    private TbsReaderView mTbsReaderView;
    private ProgressBar mProgressLoading;
    private GzbRecyclerBottomSheetDialog mCallDialog;
    private List<GzbRecyclerBottomSheetDialog.BaseMenuItem> mMenuList = new ArrayList<>();

    private String mFilePath;
    /**
     * Scratch directory handed to the reader as tempPath; displayFile creates it when it is
     * absent.
     */
    private String tbsReaderTemp = Environment.getExternalStorageDirectory() + "/TbsReaderTemp";
    private RelativeLayout baseLayout;

    public static void startActivity(Context context, String filePath) {
        Log.i("OpenOfficeActivity", "filePath:" + filePath);
        Intent intent = new Intent(context, OpenOfficeActivity.class);
        intent.putExtra(EXTRA_KEY_FILEPATH, filePath);
        ContextUtils.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_office);

        mGzbToolbar = findViewById(R.id.toolbar);
        // throttleFirst passes the first tap and drops further taps for 2 seconds, so a quick
        // double tap calls finish only once.
        RxView.clicks(mGzbToolbar.getTextLeftAction())
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Consumer<Unit>() {
                    @Override
                    public void accept(Unit unit) throws Exception {
                        finish();
                    }
                });

        mGzbToolbar.getImgRightAction().setVisibility(View.VISIBLE);
        mGzbToolbar.getImgRightAction().setImageResource(R.drawable.ic_icon_more);
        // Drawable.setTint exists only from API 21, so older devices keep the icon's own color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mGzbToolbar.getImgRightAction().getDrawable().setTint(SkinManager.getInstance().getColor(R.color.color_maintext));
        }
        RxView.clicks(mGzbToolbar.getImgRightAction())
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Consumer<Unit>() {
                    @Override
                    public void accept(Unit unit) throws Exception {
                        showMenu();
                    }
                });

        baseLayout = (RelativeLayout) findViewById(R.id.baseLayout);
        mTbsReaderView = new TbsReaderView(this, this);
        // -1 is MATCH_PARENT for both dimensions, so the reader fills baseLayout.
        RelativeLayout.LayoutParams localObject = new RelativeLayout.LayoutParams(
                -1, -1);
        baseLayout.addView(mTbsReaderView, localObject);

        mProgressLoading = findViewById(R.id.progressLoading);
        mProgressLoading.setVisibility(View.VISIBLE);

        mFilePath = getIntent().getStringExtra(EXTRA_KEY_FILEPATH);
        File file = new File(mFilePath);
        // The toolbar shows only the file name, e.g. report.docx for /sdcard/Download/report.docx.
        mGzbToolbar.getTextLeftAction().setText(file.getName());

        // Display waits for permissions: readStorageGranted requests write permission, and
        // writeStorageGranted then calls displayFile.
        requestReadExternalStoragePermission();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the reader view created in onCreate or refresh when the activity is destroyed.
        mTbsReaderView.onStop();
    }

    private void displayFile(String mFilePath) {
        File bsReaderTempFile = new File(tbsReaderTemp);
        if (!bsReaderTempFile.exists()) {
            Log.d("print", "准备创建/TbsReaderTemp！！");
            // mkdir creates only the last path element. A failure is just logged, and the document
            // is still opened.
            boolean mkdir = bsReaderTempFile.mkdir();
            if (!mkdir) {
                Log.d("print", "创建/TbsReaderTemp失败！！！！！");
            }
        }
        Bundle bundle = new Bundle();
        bundle.putString("filePath", mFilePath);
        bundle.putString("tempPath", tbsReaderTemp);
        // docName keeps the leading slash: /sdcard/a/report.docx gives /report.docx, which
        // getFileType turns into docx.
        int last = mFilePath.lastIndexOf("/");
        String docName = mFilePath.substring(last, mFilePath.length());
        // preOpen receives only the extension. openFile runs with the bundle only when preOpen
        // returns true; otherwise nothing is shown.
        boolean result = mTbsReaderView.preOpen(getFileType(docName), false);
        Log.d("print", "查看文档---" + result);
        if (result) {
            mTbsReaderView.openFile(bundle);
        }
    }

    // 获取文件类型
    private String getFileType(String paramString) {
        // Returns the text after the last dot, so /report.tar.gz gives gz. A null or empty name,
        // or one without a dot, gives an empty string.
        String str = "";

        if (TextUtils.isEmpty(paramString)) {
            Log.d("print", "paramString---->null");
            return str;
        }
        Log.d("print", "paramString:" + paramString);
        int i = paramString.lastIndexOf('.');
        if (i <= -1) {
            Log.d("print", "i <= -1");
            return str;
        }
        str = paramString.substring(i + 1);
        Log.d("print", "paramString.substring(i + 1)------>" + str);
        return str;
    }

    @Override
    public void onCallBackAction(Integer actionType, Object args, Object result) {

    }

    @Override
    public void readStorageGranted() {
        requestWriteExternalStoragePermission();
    }

    @Override
    public void writeStorageGranted() {
        displayFile(mFilePath);
    }

    private void showMenu() {
        String maxLengthStr = "";
        SubMenuPopupWindow menuWindow = new SubMenuPopupWindow(this);
        String text = getResources().getString(R.string.file_management_open_other);
        menuWindow.addSubMenuItem(null, text, new SubMenuPopupWindow.SubMenuClickListener() {
            @Override
            public void onClick() {
                // The same file goes to FileManageUtils, which picks another app by the file's
                // type.
                FileManageUtils.openFileByTypeOnThirdApp(OpenOfficeActivity.this, new File(mFilePath));
            }
        });
        if (text.length() > maxLengthStr.length()) {
            maxLengthStr = text;
        }
        // The popup is measured from its longest item text, which here is the single entry.
        int width = SubMenuPopupWindow.measureWidth(this, maxLengthStr, false);
        // The x offset places the popup's right edge 20dp past the icon's center. For example,
        // width 300 px, icon 96 px and 20dp = 60 px give -300 + 48 + 60 = -192. The y offset drops
        // the popup 5dp below the icon.
        menuWindow.showAsDropDown(mGzbToolbar.getImgRightAction(), -width + mGzbToolbar.getImgRightAction().getWidth() / 2 +
                        getResources().getDimensionPixelSize(R.dimen.dim_20_dp),
                getResources().getDimensionPixelSize(R.dimen.dim_5_dp));
    }

    /**
     * Stops and removes the current reader, puts a fresh one in the same layout slot, and reruns
     * the permission chain, which ends by reopening mFilePath.
     */
    private void refresh() {
        mTbsReaderView.onStop();
        baseLayout.removeView(mTbsReaderView);

        mTbsReaderView = new TbsReaderView(this, this);
        RelativeLayout.LayoutParams localObject = new RelativeLayout.LayoutParams(
                -1, -1);
        baseLayout.addView(mTbsReaderView, localObject);

        requestReadExternalStoragePermission();
    }
}
