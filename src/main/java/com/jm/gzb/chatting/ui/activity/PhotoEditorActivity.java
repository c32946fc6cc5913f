/*
 * Lets the user work on a photo in a PhotoShopView board and returns the saved result to the
 * caller as the activity result. Both the submit listener and the save button export the board to
 * a bitmap. Depending on the expand-save flag, they either save it directly or offer a
 * forward/save menu. saveBitmap writes the file on a worker thread and reports the path on the UI
 * thread through SavedInterface. Each path then sets its own result and finishes. Forwarding first
 * passes through the transmit selector, and onActivityResult finishes only once that returns OK.
 */
package com.jm.gzb.chatting.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.MainThread;
import androidx.annotation.UiThread;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.syvitec.utils.ProcessUtils;
import com.renlelia.gzb.logger.Log;
import com.renlelia.gzb.photo_shop_lib.facade.PhotoShopView;
import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.select.utils.SelectUtils;
import com.jm.gzb.share.utils.ShareMsgUtils;
import com.jm.gzb.system.AppDirectory;
import com.jm.gzb.system.GzbApplication;
import com.jm.gzb.ui.dialog.GzbMaterialListDialog;
import com.jm.gzb.utils.FileUtils;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.toolkit.utils.BitmapUtils;

import java.io.File;

public class PhotoEditorActivity extends GzbBaseActivity {

    /**
     * Read in onCreate. When true, onDestroy kills the hosting process if it is a separate one.
     */
    public static final String EXTRA_AUTO_DESTROY = "extra_auto_destroy";

    private static final String EXTRA_PHOTO_PATH = "extra_photo_path";
    private static final String EXTRA_IS_EXPAND_SAVE_BTN = "extra_is_expand_save_btn";
    /**
     * Result keys used by the menu paths: the type names the action that finished, and
     * EXTRA_AFTER_EDITED_FILE_PATH carries the saved file. The direct save instead returns the two
     * RESULT_DATA keys below, so a caller must read the set that matches the flag it passed.
     */
    public static final String EXTRA_RESULT_TYPE = "extra_result_type";
    public static final String EXTRA_RESULT_TYPE_SAVE = "extra_result_type_save";
    public static final String EXTRA_RESULT_TYPE_FORWARD = "extra_result_type_forward";
    public static final String EXTRA_RESULT_TYPE_SHARE = "extra_result_type_share";
    public static final String EXTRA_AFTER_EDITED_FILE_PATH = "after_edited_file_path";

    /**
     * 编辑前图片路径
     */
    public static final String RESULT_DATA_BEFORE_EDIT = "result_data_before_edit";
    /**
     * 编辑后图片路径
     */
    public static final String RESULT_DATA_AFTER_EDITED = "result_data_after_edited";
    private PhotoShopView mPhotoShopView;
    /**
     * True only when the five-argument startActivityForResult passes true. The four-argument form
     * never sets the extra, which then reads as false, so the buttons save directly.
     */
    private boolean mIsExpandSaveBtn;
    private boolean mAutoDestroy;
    private String mBeforeEditFilePath;
    private MaterialDialog mDialog;
    /**
     * Set by onSend before the transmit selector opens, and read in onActivityResult to fill the
     * forward result.
     */
    String mAfterEditedFilePath;


    public static void startActivityForResult(Activity from, int requestCode, String photoPath,
                                              boolean isExpandSaveBtn, boolean autoDestroy) {
        Intent i = new Intent(from, PhotoEditorActivity.class);
        i.putExtra(EXTRA_PHOTO_PATH, photoPath);
        i.putExtra(EXTRA_IS_EXPAND_SAVE_BTN, isExpandSaveBtn);
        i.putExtra(EXTRA_AUTO_DESTROY, autoDestroy);
        from.startActivityForResult(i, requestCode);
    }

    public static void startActivityForResult(Activity from, int requestCode, String photoPath, boolean autoDestroy) {
        Intent i = new Intent(from, PhotoEditorActivity.class);
        i.putExtra(EXTRA_PHOTO_PATH, photoPath);
        i.putExtra(EXTRA_AUTO_DESTROY, autoDestroy);
        from.startActivityForResult(i, requestCode);
    }

    protected void initToolBar() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_editor);

        mBeforeEditFilePath = getIntent().getStringExtra(EXTRA_PHOTO_PATH);
        mIsExpandSaveBtn = getIntent().getBooleanExtra(EXTRA_IS_EXPAND_SAVE_BTN, false);
        mAutoDestroy = getIntent().getBooleanExtra(EXTRA_AUTO_DESTROY, false);
        mPhotoShopView = (PhotoShopView) findViewById(R.id.ps_view);
        // The source file is decoded with 2048 and 2048 as the size arguments and becomes the
        // board's background.
        Bitmap bmp = BitmapUtils.decodeBitmap(mBeforeEditFilePath, 2048, 2048);
        mPhotoShopView.setBoardBg(bmp);
        // This listener and the save button below act the same way: export the board with
        // boardToBmp, then pick the menu or a direct save according to the flag.
        mPhotoShopView.setOnSubmitClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap boardBmp = mPhotoShopView.boardToBmp();
                if (mIsExpandSaveBtn) {
                    showMenuDialog(boardBmp);
                } else {
                    normalClickSave(v, boardBmp);
                }
            }
        });
        isSkinAble(false);
        TextView btnSave = (TextView) findViewById(R.id.btn_save);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap boardBmp = mPhotoShopView.boardToBmp();
                if (mIsExpandSaveBtn) {
                    showMenuDialog(boardBmp);
                } else {
                    normalClickSave(v, boardBmp);
                }
            }
        });
        TextView btnBack = (TextView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void initViews() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A colon in the process name marks a separate process, such as one declared with a
        // leading colon. The current process is killed only in that case, and only when auto
        // destroy was requested.
        String processName = ProcessUtils.getProcessName(this, ProcessUtils.getCurrentProcessId());
        if (mAutoDestroy && processName.contains(":")) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    private void normalClickSave(View v, Bitmap boardBmp) {
        // The blocking progress dialog is shown before the worker starts. The success callback
        // below dismisses it, and a failed write dismisses it inside saveBitmap.
        onBeforeSave();
        saveBitmap(boardBmp, new File(AppDirectory.getMediaDirectory(), com.jm.gzb.utils.BitmapUtils.getEditPhotoFolderName()), new SavedInterface() {
            @Override
            public void onAfterSaved(String afterEditedFilePath) {
                Intent data = new Intent();
                data.putExtra(RESULT_DATA_BEFORE_EDIT,
                        mBeforeEditFilePath);
                data.putExtra(RESULT_DATA_AFTER_EDITED, afterEditedFilePath);
                setResult(RESULT_OK, data);
                finish();
                if (null != mDialog && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }

        });
    }

    /**
     * Callback for saveBitmap, which invokes it through runOnUiThread, so implementations may
     * touch views directly.
     */
    interface SavedInterface {
        @MainThread
        @UiThread
        void onAfterSaved(String afterEditedFilePath);
    }

    @MainThread
    @UiThread
    private void onBeforeSave() {
        // Not cancelable, so the user cannot dismiss it while the worker thread is still writing
        // the file.
        mDialog = new MaterialDialog.Builder(this)
                .theme(Theme.LIGHT)
                .progress(true, 0)
                .content(getString(R.string.qx_saving) + "...")
                .cancelable(false)
                .build();
        mDialog.show();
    }

    /**
     * Encodes and writes on a new thread so that large bitmaps do not block the UI.
     * mBeforeEditFilePath must already be set, because it decides the output format.
     */
    private void saveBitmap(final Bitmap boardBmp, final File saveTo, final SavedInterface savedInterface) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The format follows the source: a JPEG original is saved as JPEG, and anything
                // else as PNG. The quality of 80 affects JPEG only, since PNG compression ignores
                // the quality value.
                Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
                if (com.jm.gzb.utils.BitmapUtils.isJpegByMimeType(mBeforeEditFilePath)) {
                    compressFormat = Bitmap.CompressFormat.JPEG;
                }
                String fileName = com.jm.gzb.utils.BitmapUtils.getEditPhotoFileName();
                final File savedBitmap = BitmapUtils
                        .saveBitmapToFile(boardBmp, 80, compressFormat,
                                saveTo.getAbsolutePath(), fileName);
                // A failed write returns null: the dialog is closed and the failure shown.
                if (savedBitmap == null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (null != mDialog && mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                            GzbToastUtils.show(PhotoEditorActivity.this, getString(R.string.replenish_save_failed), Toast.LENGTH_SHORT);
                        }
                    });
                    return;
                }
                final String afterEditedFilePath = savedBitmap.getAbsolutePath();
                // With a null callback, the file is still written but is neither added to the
                // gallery nor reported.
                if (savedInterface != null) {
                    // Gallery registration is posted separately from the result callback, so the
                    // callback does not wait for it.
                    runOnWeakMainThread(new Runnable() {
                        @Override
                        public void run() {
                            FileUtils.addFileToGallery(GzbApplication.getContext(), savedBitmap);
                        }
                    });

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            savedInterface.onAfterSaved(afterEditedFilePath);
                        }
                    });
                }

            }
        }).start();
    }

    /**
     * Stores the saved path for onActivityResult and opens the transmit selector. The editor
     * finishes only when a result with REQUEST_CODE_TRANSMIT and RESULT_OK comes back.
     */
    public void onSend(String afterEditedFilePath) {
        mAfterEditedFilePath = afterEditedFilePath;
        SelectUtils.showForTransmit(this);
    }

    private void showMenuDialog(final Bitmap bitmap) {
        // which is an index into this array, so 0 maps to forward and 1 to save.
        final int[] items = {R.string.forward, R.string.save};
        MaterialDialog dialog = new GzbMaterialListDialog.Builder(this)
                .setItemRes(items)
                .setOnClickItemListener(new GzbMaterialListDialog.Builder.onClickItemListener() {
                    @Override
                    public void clickItem(int which, String text) {
                        if (items[which] == R.string.forward) {
                            // Forwarding saves first so that a file path exists to send. No
                            // progress dialog is shown on this path.
                            saveBitmap(bitmap, new File(AppDirectory.getMediaDirectory(), com.jm.gzb.utils.BitmapUtils.getEditPhotoFolderName()), new SavedInterface() {
                                @Override
                                public void onAfterSaved(String afterEditedFilePath) {
                                    Log.d(TAG, "afterEditedFilePath-->" + afterEditedFilePath);
                                    onSend(afterEditedFilePath);
                                }
                            });

                        } else if (items[which] == R.string.save) {
                            saveBitmap(bitmap, new File(AppDirectory.getMediaDirectory(), com.jm.gzb.utils.BitmapUtils.getEditPhotoFolderName()), new SavedInterface() {
                                @Override
                                public void onAfterSaved(final String afterEditedFilePath) {
                                    GzbToastUtils.show(PhotoEditorActivity.this, PhotoEditorActivity.this.getResources().getString(R.string.replenish_save_success), Toast.LENGTH_SHORT);
                                    // The result is set and the activity finishes 1000 ms after
                                    // the success toast is shown.
                                    mPhotoShopView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent intent = new Intent();
                                            intent.putExtra(EXTRA_RESULT_TYPE, EXTRA_RESULT_TYPE_SAVE);
                                            intent.putExtra(EXTRA_AFTER_EDITED_FILE_PATH, afterEditedFilePath);
                                            setResult(RESULT_OK, intent);
                                            finish();
                                        }
                                    }, 1000);
                                }
                            });


                        } else if (items[which] == R.string.share) {
                            saveBitmap(bitmap, new File(AppDirectory.getMediaDirectory(), com.jm.gzb.utils.BitmapUtils.getEditPhotoFolderName()), new SavedInterface() {
                                @Override
                                public void onAfterSaved(String afterEditedFilePath) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ShareMsgUtils.shareImage(PhotoEditorActivity.this, afterEditedFilePath);
                                        }
                                    });
                                }
                            });
                        }
                    }
                }).create();

        // A dialog cannot attach to the window of a finishing activity, so the menu is shown only
        // while the activity is still alive.
        if (!isFinishing()) {
            dialog.show();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a confirmed transmit ends the editor. A cancelled selector leaves the editor open,
        // and the user can choose again.
        if (requestCode == SelectUtils.REQUEST_CODE_TRANSMIT && resultCode == RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_RESULT_TYPE, EXTRA_RESULT_TYPE_FORWARD);
            intent.putExtra(EXTRA_AFTER_EDITED_FILE_PATH, mAfterEditedFilePath);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

}
