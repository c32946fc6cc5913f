package com.jm.gzb.utils.glide;

import android.net.Uri;
import android.text.TextUtils;

import com.bumptech.glide.load.model.GlideUrl;
import com.jm.gzb.data.LocalConfigs;
import com.jm.gzb.system.GzbApplication;

/**
 * A server file URL carrying the user's file token: the token goes with the request but not into
 * Glide's cache key, so a new token (after a new login) still finds the cached picture.
 */
public class GlideUrlNoCacheToken extends GlideUrl {
    private static final String TOKEN = "token";
    private final String mCacheKey;

    private GlideUrlNoCacheToken(String url, String cacheKey) {
        super(url);
        mCacheKey = cacheKey;
    }

    @Override
    public String getCacheKey() {
        return mCacheKey;
    }

    public static class Builder {
        private Uri.Builder mBuilder;

        public Builder url(String url) {
            mBuilder = Uri.parse(url == null ? "" : url).buildUpon();
            return this;
        }

        public Builder appendQueryParameter(String key, String value) {
            mBuilder.appendQueryParameter(key, value);
            return this;
        }

        public GlideUrlNoCacheToken build() {
            String cacheKey = mBuilder.build().toString();
            String token = GzbApplication.getContext() == null ? null : LocalConfigs.getFileToken(GzbApplication.getContext());
            Uri.Builder withToken = mBuilder.build().buildUpon();
            if (!TextUtils.isEmpty(token)) {
                withToken.appendQueryParameter(TOKEN, token);
            }
            return new GlideUrlNoCacheToken(withToken.build().toString(), cacheKey);
        }
    }
}
