/*
 * Shows one avatar full screen in a zoomable PhotoView. The image URL arrives as the "avatar_url"
 * extra. initViews reads it and waits for the first layout pass that gives the view a real size.
 * startToLoadAvatar then shows the progress spinner and asks Glide for the image. When the
 * drawable is ready it is set on the PhotoView and the spinner gives way to the content. A tap
 * anywhere on the image closes the screen.
 */
package com.jm.gzb.contact.ui.activity.namecard;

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
    private String TAG = LargeAvatarActivity.class.getSimpleName();

    private PhotoView photoView;
    private ProgressLayout mProgressLayout;

    /**
     * 头像的地址
     */
    private String mAvatarUrl;

    /**
     * Type codes a caller can pass to startActivity under the AVATAR_TYPE extra key.
     */
    public static final int TYPE_ACCOUNT = 1;
    public static final int TYPE_PUBLISH = 2;
    public static final String AVATAR_TYPE = "avatar_type";


    /**
     * 通过头像地址跳转
     *
     * @param context
     * @param avatarUrl
     */
    public static void startActivity(Context context, String avatarUrl, final int type) {
        Intent intent = new Intent(context, LargeAvatarActivity.class);
        // The URL key is a literal here and again in initViews, so both strings must stay equal.
        intent.putExtra("avatar_url", avatarUrl);
        intent.putExtra(AVATAR_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_larger_avatar_browser);

        initToolBar();
        initViews();
        setListeners();
    }

    /**
     * 初始化控件
     */
    protected void initViews() {
        photoView = findViewById(R.id.photoView);
        mProgressLayout = findViewById(R.id.progress_layout);
        mAvatarUrl = getIntent().getStringExtra("avatar_url");
        startLoadAvatarAfterLayoutFinished(photoView);
    }

    private void startLoadAvatarAfterLayoutFinished(final PhotoView photoView) {
        // A global layout listener fires on every layout pass. The size check skips passes where
        // the view is still 0 wide or 0 high. On the first pass with a real size the listener
        // removes itself, so the image is loaded only once.
        photoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                if (photoView.getWidth() > 0 && photoView.getHeight() > 0) {
                    // removeOnGlobalLayoutListener exists from API 16 (Jelly Bean) on. Older
                    // releases offer only the deprecated removeGlobalOnLayoutListener, which does
                    // the same job.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        photoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        photoView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    startToLoadAvatar();
                }
            }
        });
    }

    private void startToLoadAvatar() {
        mProgressLayout.showProgress();
        int defAvatarDrawable = R.drawable.gzb_icon_default_circle_user;
        // submit() does not load into photoView itself. It returns a future target, so the
        // listener below is what puts the drawable on screen.
        Glide.with(this)
                .load(mAvatarUrl)
                .apply(new RequestOptions().placeholder(defAvatarDrawable))
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // On failure the spinner is only hidden. The PhotoView keeps whatever it
                        // already showed. A submitted request reports off the main thread, so the
                        // view change is posted there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mProgressLayout.showContent();
                            }
                        });
                        // Returning false tells Glide the failure was not handled here, so its
                        // normal failure handling still runs.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        photoView.setImageDrawable(resource);
                        mProgressLayout.showContent();
                        // Returning false lets Glide still deliver the resource to the submitted
                        // target as usual.
                        return false;
                    }
                })
                .submit();
    }


    protected void setListeners() {
        // A single tap on the image ends the activity. PhotoView handles pinch and double-tap zoom
        // separately.
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                finish();
            }
        });

    }

    protected void initToolBar() {

        // No toolbar is built here. Only the status bar colour is set, from the black_ff171b19
        // colour resource.
        setStatusBarColor(getResources().getColor(R.color.black_ff171b19));
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
