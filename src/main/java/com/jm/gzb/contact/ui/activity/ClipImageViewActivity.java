/*
 * Lets the user crop an image and, on confirm, saves the crop locally, uploads it and returns the
 * results to the caller. The source path comes in as an intent extra; the presenter loads it, and
 * onBitmapReady either shows it or makes confirm unclickable. Confirm shows a progress dialog,
 * clips the view and starts a chain of presenter callbacks. The chain runs through a local save,
 * then an upload application that either hands back an upload url or says no upload is needed,
 * then the upload itself. On server success, the download url and local path go back with
 * RESULT_OK; each error path dismisses the dialog and shows a failure toast.
 */
package com.jm.gzb.contact.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.contact.presenter.ClipImagePresenter;
import com.jm.gzb.contact.ui.IClipImageView;
import com.jm.gzb.ui.view.GzbClipImageView;
import com.jm.gzb.utils.GzbDialogUtils;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.toolkit.Log;

public class ClipImageViewActivity extends GzbBaseActivity implements IClipImageView{
    public static final String TAG = ClipImageViewActivity.class.getSimpleName();
    /**
     * IMAGE_SOURCE carries the input path, while IMAGE_URL and IMAGE_CLIPPED_PATH are the keys of
     * the result intent.
     */
    public static String IMAGE_CLIPPED_PATH = "IMAGE_CLIPPED_PATH";
    public static String IMAGE_SOURCE = "IMAGE_SOURCE";
    public static String IMAGE_URL = "IMAGE_URL";

    private GzbClipImageView mImageView;
    private Button mBtnConfirm;
    private Button mBtnCancel;
    /**
     * Written in onBitmapReady, possibly off the main thread, and read inside the posted runnable.
     */
    private Bitmap mBitmap;

    private String mImageSource;
    private ClipImagePresenter mPresenter;
    /**
     * Kept across clicks so that a second confirm is ignored while it is showing; the callbacks
     * that end the save/upload chain dismiss it.
     */
    private Dialog saveLoadingDialog;

    /**
     * The caller receives the IMAGE_URL and IMAGE_CLIPPED_PATH extras in onActivityResult under
     * requestCode.
     */
    public static void startActivityForResult(Activity activity, String path, int requestCode) {
        Intent intent = new Intent(activity, ClipImageViewActivity.class);
        intent.putExtra(IMAGE_SOURCE, path);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_image_view);
        mPresenter = new ClipImagePresenter(this);
        mPresenter.attach(this);

        mImageSource = getIntent().getStringExtra(IMAGE_SOURCE);
        Log.e(TAG, "path:" + mImageSource);

        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detach();
    }

    private void initViews() {
        mImageView = (GzbClipImageView) findViewById(R.id.imageview);

        mBtnConfirm = (Button) findViewById(R.id.btnConfirm);
        mBtnCancel = (Button) findViewById(R.id.btnCancel);

        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops a double tap from starting a second save and upload.
                if (saveLoadingDialog != null && saveLoadingDialog.isShowing()) {
                    return;
                }
                saveLoadingDialog = GzbDialogUtils.createProgressDialog(ClipImageViewActivity.this,
                        getResources().getString(R.string.tip), getResources().getString(
                                R.string.modify_avatar));
                if (saveLoadingDialog != null) {
                    saveLoadingDialog.show();
                }

                // The crop comes from the view's current state on the UI thread; the presenter
                // then saves it to a local file and answers through onBitmapSavedLocal or
                // onBitmapSavedLocalError.
                Bitmap clipBitmap = mImageView.clip();
                mPresenter.saveClippedImageLocal(clipBitmap);
            }
        });

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        mPresenter.loadBitmap(mImageSource);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        Log.e(TAG,"bitmap:" + bitmap);
        mBitmap = bitmap;
        // A null bitmap makes confirm unclickable, so nothing can be clipped from an empty view.
        runOnWeakMainThread(new Runnable() {
            @Override
            public void run() {
                if (mBitmap != null) {
                    mBtnConfirm.setClickable(true);
                    mImageView.setImageBitmap(mBitmap);
                } else {
                    mBtnConfirm.setClickable(false);
                }
            }
        });
    }

    @Override
    public void onBitmapSavedLocal(final String file) {
        runOnWeakMainThread(new Runnable() {
            @Override
            public void run() {
                mPresenter.applyFileUpload(file);
            }
        });
    }

    @Override
    public void onBitmapSavedLocalError() {
        runOnWeakMainThread(new Runnable() {
            @Override
            public void run() {
                saveLoadingDialog.dismiss();
                GzbToastUtils.show(ClipImageViewActivity.this, getString(R.string.qx_uploadedavatarfailure), Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public void onBitmapSavedServerSuccess(final String downloadUrl, final String localPath) {
        runOnWeakMainThread(new Runnable() {
            @Override
            public void run() {
                saveLoadingDialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra(IMAGE_URL, downloadUrl);
                intent.putExtra(IMAGE_CLIPPED_PATH, localPath);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onBitmapSavedServerError() {
        runOnWeakMainThread(new Runnable() {
            @Override
            public void run() {
                saveLoadingDialog.dismiss();
                GzbToastUtils.show(ClipImageViewActivity.this, getString(R.string.qx_uploadedavatarfailure), Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public void applyFileUploadNeedUpload(final String url, final String file) {
        runOnWeakMainThread(new Runnable() {
            @Override
            public void run() {
                mPresenter.uploadFile(url, file);
            }
        });
    }

    @Override
    public void applyFileUploadUnNeedUpload() {
        runOnWeakMainThread(new Runnable() {
            @Override
            public void run() {
                saveLoadingDialog.dismiss();
            }
        });
    }

    @Override
    public void applyFileUploadError() {
        runOnWeakMainThread(new Runnable() {
            @Override
            public void run() {
                saveLoadingDialog.dismiss();
                GzbToastUtils.show(ClipImageViewActivity.this, getString(R.string.qx_uploadedavatarfailure), Toast.LENGTH_SHORT);
            }
        });
    }
}
