/*
 * Callbacks for a clipped bitmap, for saving it locally and to the server, and for the three
 * outcomes of applying for a file upload, one of which carries a token and local file.
 */
package com.jm.gzb.contact.ui;

import android.graphics.Bitmap;

import com.jm.gzb.base.IContractView;

public interface IClipImageView extends IContractView {
    void onBitmapReady(Bitmap bitmap);

    void onBitmapSavedLocal(String filename);

    void onBitmapSavedLocalError();

    void onBitmapSavedServerSuccess(String key, String savePath);

    void onBitmapSavedServerError();

    void applyFileUploadNeedUpload(String token, String localFile);

    void applyFileUploadUnNeedUpload();

    void applyFileUploadError();
}
