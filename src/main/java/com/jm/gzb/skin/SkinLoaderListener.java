package com.jm.gzb.skin;

/** Progress of SkinManager.loadSkin. */
public interface SkinLoaderListener {
    void onStart();

    void onSuccess();

    void onFailed(String errMsg);

    void onProgress(int progress);
}
