/*
 * Shows one avatar image full screen in a zoomable PhotoView. The launcher passes the image URL as
 * an extra. onCreate colours the status bar, finds the views, and waits until the PhotoView has a
 * real size before starting a Glide load. A progress overlay stays up until the load succeeds or
 * fails, and tapping the image closes the screen.
 */
package com.jm.gzb.contact.ui.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.ui.view.ProgressLayout;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class LargeAvatarActivity extends GzbBaseActivity {

    /**
     * Extra key for the avatar kind; TYPE_ACCOUNT and TYPE_PUBLISH are its values.
     */
    public static final String AVATAR_TYPE = "avatar_type";
    public static final int TYPE_ACCOUNT = 1;
    public static final int TYPE_PUBLISH = 2;

    private String TAG = LargeAvatarActivity.class.getSimpleName();
    private PhotoView photoView;
    private ProgressLayout mProgressLayout;

    private String mAvatarUrl;

    /**
     * Forwards its string as the avatar URL extra, tagged with TYPE_ACCOUNT.
     */
    public static void startActivity(Context context, String jid) {
        startActivity(context, jid, TYPE_ACCOUNT);
    }

    public static void startActivity(Context context, String avatarUrl, int type) {
        Intent intent = new Intent(context, LargeAvatarActivity.class);
        intent.putExtra("avatar_url", avatarUrl);
        intent.putExtra(AVATAR_TYPE, type);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_larger_avatar_browser);
        // The status bar colour is set before the views are looked up; setListeners must run after
        // initViews because it needs photoView.
        initToolBar();
        initViews();
        setListeners();
    }

    protected void initViews() {
        photoView = (PhotoView) findViewById(R.id.photoView);
        mProgressLayout = (ProgressLayout) findViewById(R.id.progress_layout);
        mAvatarUrl = getIntent().getStringExtra("avatar_url");
        // The load is deferred to a layout listener so it starts only after the view has been
        // measured.
        startLoadAvatarAfterLayoutFinished(photoView);
    }

    private void startLoadAvatarAfterLayoutFinished(final PhotoView photoView) {
        photoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @TargetApi(16)
            public void onGlobalLayout() {
                // Global layout can fire while the view is still zero-sized, so the listener waits
                // for a positive width and height. It then removes itself so the load starts only
                // once, even if later layout passes happen.
                if (photoView.getWidth() > 0 && photoView.getHeight() > 0) {
                    // removeOnGlobalLayoutListener exists from API 16; older devices use the
                    // deprecated removeGlobalOnLayoutListener.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        photoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        photoView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    LargeAvatarActivity.this.startToLoadAvatar();
                }
            }
        });
    }

    private void startToLoadAvatar() {
        // The progress overlay stays visible until one of the two listener callbacks switches back
        // to content.
        mProgressLayout.showProgress();
        int defAvatarDrawable = R.drawable.gzb_icon_default_circle_user;

        // submit() loads without a view target, so the loaded drawable is placed into photoView by
        // hand in onResourceReady.
        Glide.with(this).load(mAvatarUrl)
                .apply(new RequestOptions().placeholder(defAvatarDrawable))
                .addListener(new RequestListener<Drawable>() {
                @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // On failure only the overlay is hidden, and photoView keeps whatever
                        // image it already had. Returning false lets Glide carry on with its
                        // normal failure handling.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mProgressLayout.showContent();
                            }
                        });
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false after this still lets Glide notify its target as usual.
                        photoView.setImageDrawable(resource);
                        mProgressLayout.showContent();
                        return false;
                    }
                }).submit();
    }

    protected void setListeners() {
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                // A tap anywhere on the image closes the viewer.
                finish();
            }
        });
    }

    protected void initToolBar() {
        setStatusBarColor(getResources().getColor(R.color.black_ff171b19));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
