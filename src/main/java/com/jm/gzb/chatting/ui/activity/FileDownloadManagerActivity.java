/*
 * Shows the download list for one message's file and then displays the file once a local path is
 * reported. startActivity passes the message id, and onCreate adds a FileDownloadManagerFragment
 * built from it. openFile picks a viewer by MIME type. MP4 video and audio/x-mpeg go to their own
 * screens and this screen finishes. Types that FileManageUtils.isSupportX5OpenFile accepts replace
 * the list with an OpenOfficeFragment in place, and any other type goes to
 * FileManageUtils.openFileByType. filePath records the opened file, which blocks duplicate opens
 * and gives the toolbar's more menu a target.
 */
package com.jm.gzb.chatting.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentTransaction;

import com.jakewharton.rxbinding3.view.RxView;
import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.chatting.ui.fragment.FileDownloadManagerFragment;
import com.jm.gzb.office.fragment.OpenOfficeFragment;
import com.jm.gzb.skin.loader.SkinManager;
import com.jm.gzb.ui.view.GzbToolbar;
import com.jm.gzb.ui.view.SubMenuPopupWindow;
import com.jm.gzb.utils.FileManageUtils;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

/**
 * 文件仓库-下载-列表页
 */

public class FileDownloadManagerActivity extends GzbBaseActivity
        implements View.OnClickListener {

    private static final String PARAMS_MESSAGEID = "PARAMS_MESSAGEID";

    private FileDownloadManagerFragment fileDownloadManagerFragment;
    private OpenOfficeFragment openOfficeFragment;
    /**
     * openFile posts its work here, so it can be called from any thread while the checks and
     * fragment changes run on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private GzbToolbar toolbar;
    private String messageId;
    /**
     * Set only when a non-empty existing file is opened, and read by openFile and showMenu.
     */
    private String filePath;

    public static void startActivity(Context context, String messageId) {
        Intent intent = new Intent(context, FileDownloadManagerActivity.class);
        intent.putExtra(PARAMS_MESSAGEID, messageId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        messageId = getIntent().getStringExtra(PARAMS_MESSAGEID);
        setContentView(R.layout.activity_file_download_manager);
        initViews();
    }

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.getTextLeftAction().setOnClickListener(this);
        toolbar.getImgBack().setOnClickListener(this);
        // throttleFirst lets only the first tap in each two-second window open the menu.
        RxView.clicks(toolbar.getImgRightAction()).throttleFirst(2 , TimeUnit.SECONDS).subscribe(new Consumer<Unit>() {
            @Override
            public void accept(Unit unit) throws Exception {
                showMenu();
            }
        });

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (null != fileDownloadManagerFragment) {
            fragmentTransaction.remove(fileDownloadManagerFragment);
        }
        fileDownloadManagerFragment = FileDownloadManagerFragment.newInstance(messageId);
        fragmentTransaction.add(R.id.fl_container, fileDownloadManagerFragment, "file_download_manager");
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void setLeftTitle(String title) {
        toolbar.getTextLeftAction().setText(title);
    }

    public void openFile(String path) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // An empty path is ignored, and so is a repeat of the last opened path, so the
                // same path reported twice opens the file once.
                if (TextUtils.isEmpty(path) || TextUtils.equals(filePath, path)) {
                    return;
                }

                File file = new File(path);
                // A missing or zero-length file leaves filePath unchanged, so a later call with
                // the same path is tried again.
                if (file.exists() && file.length() > 0) {
                    filePath = path;
                    String type = FileManageUtils.getMIMEType(file);
                    // The MIME type string is compared exactly, so only these two values reach the
                    // dedicated players.
                    if (TextUtils.equals(type, "video/mp4")) {
                        VideoViewerActivity.startActivity(FileDownloadManagerActivity.this, file.getAbsolutePath(), "", "", "", "", false,true);
                        finish();
                    } else if (TextUtils.equals(type, "audio/x-mpeg")) {
                        PlayerActivity.startActivity(FileDownloadManagerActivity.this, file.getName(), file.getAbsolutePath(),messageId);
                        finish();
                    } else if (FileManageUtils.isSupportX5OpenFile(FileDownloadManagerActivity.this, file)) {
                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        if (null != openOfficeFragment) {
                            fragmentTransaction.remove(openOfficeFragment);
                        }
                        openOfficeFragment = OpenOfficeFragment.newInstance(path);
                        // replace removes whatever is in fl_container, including the download list
                        // fragment.
                        fragmentTransaction.replace(R.id.fl_container, openOfficeFragment, "open_file");
                        fragmentTransaction.commitAllowingStateLoss();
                        // The more button is made visible and tinted here, once the file is shown
                        // in place.
                        toolbar.getImgRightAction().setVisibility(View.VISIBLE);
                        toolbar.getImgRightAction().setImageResource(R.drawable.ic_icon_more);
                        DrawableCompat.setTint(toolbar.getImgRightAction().getDrawable(), SkinManager.getInstance().getColor(R.color.color_maintext));

                    } else {
                        // filePath is already recorded, so another call with this path does not
                        // open it a second time.
                        FileManageUtils.openFileByType(FileDownloadManagerActivity.this, file);
                    }
                }
            }
        });
    }

    private void showMenu() {
        // Before any file is opened there is nothing to hand to another app, so no menu is shown.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        // Tracks the longest item label so the popup can be measured wide enough; with one item it
        // becomes that title.
        String maxLengthStr = "";
        SubMenuPopupWindow menuWindow = new SubMenuPopupWindow(this);
        String title = getResources().getString(R.string.file_management_open_other);
        menuWindow.addSubMenuItem(null, title, new SubMenuPopupWindow.SubMenuClickListener() {
            @Override
            public void onClick() {
                FileManageUtils.openFileByTypeOnThirdApp(FileDownloadManagerActivity.this, new File(filePath));
            }
        });
        if (title.length() > maxLengthStr.length()) {
            maxLengthStr = title;
        }

        int width = SubMenuPopupWindow.measureWidth(this, maxLengthStr, false);
        // The x offset is minus the menu width plus half the icon width plus 20dp. For example,
        // width 300 px, icon 96 px and 20dp at 60 px give -300 + 48 + 60 = -192.
        menuWindow.showAsDropDown(toolbar.getImgRightAction(),
                -width + toolbar.getImgRightAction().getWidth() / 2 + getResources().getDimensionPixelSize(R.dimen.dim_20_dp),
                getResources().getDimensionPixelSize(R.dimen.dim_5_dp));
    }

    @Override
    public void onClick(View v) {
        // The left title and the back arrow both close the screen.
        if (v.getId() == R.id.textLeftAction
                || v.getId() == R.id.imgBack) {
            finish();
        }
    }
}
