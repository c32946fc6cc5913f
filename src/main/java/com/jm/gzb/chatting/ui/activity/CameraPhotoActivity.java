/*
 * Previews an image picked or captured for sending and returns a path to it. showPhoto starts it
 * for a result, passing the source and a flag that marks a fresh camera capture. initData resolves
 * the source to a file path and decodes it on a worker thread, then shows it on the main thread.
 * On confirm, getBitmapPath either returns the original file or writes a JPEG copy, and that path
 * goes back to the caller with the original flag. Leaving without sending deletes a camera
 * capture.
 */
package com.jm.gzb.chatting.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;

import androidx.annotation.MainThread;
import androidx.annotation.UiThread;

import com.syvitec.utils.AndroidVersion;
import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.system.AppDirectory;
import com.jm.gzb.ui.view.GzbToolbar;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.toolkit.Log;
import com.jm.toolkit.utils.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import uk.co.senab.photoview.PhotoView;

public class CameraPhotoActivity extends GzbBaseActivity implements View.OnClickListener {

    public static final String TAG = CameraPhotoActivity.class.getSimpleName();
    public static final String IMAGE_PATH = "image_path";
    /**
     * Boolean extra; true means the source is a camera capture that this screen deletes when it is
     * discarded or replaced by a compressed copy.
     */
    public static final String CAMERA_PHOTO = "camera_photo";
    /**
     * Intent extra holding the source image, either a content: or file: URI or a plain file path.
     */
    public static final String IMAGE_SOURCE = "image_source";
    public static final String IMAGE_URL = "image_url";
    private PhotoView mImageView;
    private Button mConfirmBtn;
    private CheckBox mOriginalBtn;
    private ProgressBar mProgressBar;
    private String mImageSource = null;
    private GzbToolbar mGzbToolBar;
    /**
     * Resolved source path, set by the worker thread; it stays empty if getRealPath throws, and
     * getBitmapPath then returns null.
     */
    private String mOriginalImagePath = "";
    /**
     * Decoded preview, written on the worker thread and read on the main thread; null when
     * decoding failed, and recycled in onDestroy.
     */
    public Bitmap mBitmap;

    public static void showPhoto(Activity activity, int requestCode, String imagePath, boolean isCameraPhoto) {
        Intent intent = new Intent(activity, CameraPhotoActivity.class);
        intent.putExtra(IMAGE_SOURCE, imagePath);
        intent.putExtra(CAMERA_PHOTO, isCameraPhoto);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_photo);
        mImageSource = getIntent().getStringExtra(IMAGE_SOURCE);
        initToolBar();
        initViews();
        initData();
        setListeners();
    }

    protected void initToolBar() {
        mGzbToolBar = findViewById(R.id.toolbar);
        mGzbToolBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleGoBack();
            }
        });

        mGzbToolBar.getTextLeftAction().setText(R.string.send);

        mGzbToolBar.setBackgroundColor(mBackgroundColor);
    }

    protected void initViews() {
        mImageView = findViewById(R.id.imageView);
        mConfirmBtn = findViewById(R.id.button_confirm);
        mOriginalBtn = findViewById(R.id.original_btn);
        mProgressBar = findViewById(R.id.progress_loading);
    }

    protected void setListeners() {
        mConfirmBtn.setOnClickListener(this);
        mOriginalBtn.setOnClickListener(this);
    }

    private void initData() {
        // decode off the main thread, then show the bitmap on the main thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                Uri uri;
                if (mImageSource.startsWith("content:") || mImageSource.startsWith("file:")) {
                    uri = Uri.parse(mImageSource);
                } else {
                    uri = Uri.fromFile(new File(mImageSource));
                }
                try {
                    // Any exception from resolving or decoding, which is called with 2048 and 2048
                    // as its size arguments, leaves mBitmap null.
                    mOriginalImagePath = getRealPath(CameraPhotoActivity.this, uri);
                    mBitmap = BitmapUtils.decodeBitmap(mOriginalImagePath, 2048, 2048);
                } catch (Exception e) {
                    Log.e(TAG, "CAN NOT DECODE BITMAP path:" + mOriginalImagePath + ", e:" + e);
                }

                // The result goes to setImageView on the main thread whether it is null or not.
                runOnWeakMainThread(new Runnable() {
                    @Override
                    public void run() {
                        setImageView(mBitmap);
                    }
                });
            }
        }).start();

    }

    /**
     * A null bitmap disables sending and toasts an error while the progress bar stays shown;
     * otherwise sending is enabled, the image is shown and the spinner is hidden.
     */
    public void setImageView(Bitmap mBitmap) {
        if (mBitmap == null) {
            mConfirmBtn.setEnabled(false);
            GzbToastUtils.show(this, getResources().getString(R.string.open_image_fail), 1);
        } else {
            mConfirmBtn.setEnabled(true);
            mImageView.setImageBitmap(mBitmap);
            mImageView.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * A failed delete is only logged and does not stop the caller from finishing.
     */
    private void deleteOriginalImage() {
        File originalImage = new File(mOriginalImagePath);
        if (!originalImage.delete()) {
            Log.e(TAG, "can not delete the original image file:" + mOriginalImagePath);
        }
    }

    /**
     * Leaving without sending discards a captured camera photo before finishing.
     */
    private void handleGoBack() {
        if (getIntent().getBooleanExtra(CAMERA_PHOTO, false)) {
            deleteOriginalImage();
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_confirm:
                // Sends the compressed copy unless the original checkbox is ticked.
                String path = getBitmapPath(mBitmap, mOriginalImagePath, mOriginalBtn.isChecked());
                // A null path means no source path was resolved or writing the copy failed;
                // finishing without setResult returns RESULT_CANCELED.
                if (path == null) {
                    Log.d(TAG, "getImagePath called, but path is null");
                    GzbToastUtils.show(this, getResources().getString(R.string.send_image_fail), 0);
                    finish();
                } else {
                    // The compressed copy replaces a camera source file, so that source is deleted.
                    // When sending the original, path is that file and it must stay.
                    if (!mOriginalBtn.isChecked() && getIntent().getBooleanExtra(CAMERA_PHOTO, false)) {
                        deleteOriginalImage();
                    }
                    Intent intent = new Intent();
                    intent.putExtra(IMAGE_PATH, path);
                    intent.putExtra("is_original", mOriginalBtn.isChecked());
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            // Nothing happens on toggle; the checkbox state is read only when sending.
            case R.id.original_btn:

                break;
            case R.id.tab_back:
                handleGoBack();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key also discards a camera source image before the default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleGoBack();
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the decoded pixels; nulling the field keeps later code from using a recycled
        // bitmap.
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    interface SavedInterface {
        @MainThread
        @UiThread
        void onAfterSaved(String path);
    }


    /**
     * Maps a URI to a file-system path through the MediaStore DATA column, returning an empty
     * string for a null URI.
     */
    public static String getRealPath(Context context, Uri fileUrl) {
        String realPath = "";
        if (fileUrl == null) {
            return realPath;
        }
        String fileName = null;
        Cursor cursor = null;
        // DocumentsContract requires KitKat (API 19) or later, so the version check comes first.
        if (AndroidVersion.isKitKatOrHigher()
                && DocumentsContract.isDocumentUri(context, fileUrl)
                && DocumentsContract.getDocumentId(fileUrl).contains(":")) {
            // Document IDs have the form "type:id". For example, "image:42" gives "42", which is
            // then matched against _ID in external images. An id with no colon takes the generic
            // query below.
            String wholeID = DocumentsContract.getDocumentId(fileUrl);
            String id = wholeID.split(":")[1];
            String[] column = {MediaStore.Images.Media.DATA};
            String sel = MediaStore.Images.Media._ID + "=?";
            // Matches the id against _ID in external images; no matching row leaves realPath
            // empty.
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel, new String[]{id}, null);
            int columnIndex = cursor.getColumnIndex(column[0]);
            if (cursor.moveToFirst()) {
                realPath = cursor.getString(columnIndex);
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } else {
            String[] proj = {MediaStore.Images.Media.DATA, MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA};
            cursor = context.getContentResolver().query(fileUrl, proj, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column_index
                        = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                fileName = cursor.getString(column_index);
                realPath = fileName;
            } else {
                fileName = fileUrl.toString();
                fileName = fileName.replaceFirst("file:///", "/");
                realPath = Uri.decode(fileName);
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return realPath;
    }


    /**
     * An empty source gives null and isOriginal gives the source unchanged; otherwise bmp is
     * written as JPEG, quality 85, into the app image directory under a generated name, and an
     * IOException gives null.
     */
    public static String getBitmapPath(Bitmap bmp, String originalImagePath, boolean isOriginal) {
        if (TextUtils.isEmpty(originalImagePath)) {
            return null;
        }
        if (isOriginal) {
            return originalImagePath;
        }
        File file;
        try {
            File saveDir = AppDirectory.getImageDirectory();
            file = new File(saveDir, com.jm.gzb.utils.BitmapUtils.getPhotoFileName());

            // An existing file with the generated name is returned as is, and bmp is not written.
            if (file.exists()) {
                return file.getPath();
            }
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            try {
                bmp.compress(Bitmap.CompressFormat.JPEG, 85, fos);
                fos.flush();
            } finally {
                // The finally closes the stream even if compress or flush throws.
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return file.getPath();
    }

}
