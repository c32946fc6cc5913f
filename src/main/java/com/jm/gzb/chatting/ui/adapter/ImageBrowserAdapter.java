/*
 * Shows a list of images as swipeable, zoomable ViewPager pages. Each page uses the local file
 * when it exists and otherwise downloads the image through Glide on a caller-supplied background
 * handler. instantiateItem inflates a page, wires its taps and long presses to the hosting
 * ImageViewerActivity, then either displays the local file or posts a Job. The Job waits for
 * Glide's download, writes the resulting path back into the shared ImageInfo, and posts to the
 * main thread to display it. Progress listeners keyed by URL drive a percentage label and are
 * unregistered when a download finishes or its page is destroyed.
 */
package com.jm.gzb.chatting.ui.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.jm.gzb.R;
import com.jm.gzb.chatting.ui.activity.ImageViewerActivity;
import com.jm.gzb.utils.BitmapUtils;
import com.jm.gzb.utils.FileUtils;
import com.jm.gzb.utils.glide.ImageLoader;
import com.jm.gzb.utils.glide.ProgressInterceptor;
import com.jm.gzb.utils.okhttp.ITransferListener;
import com.jm.toolkit.Log;
import com.joanzapata.utils.Strings;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

import okhttp3.Response;

import pl.droidsonroids.gif.GifDrawable;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Callbacks cast mContext to ImageViewerActivity, so the context passed in must be that activity
 * or a tap throws ClassCastException.
 */
public class ImageBrowserAdapter extends PagerAdapter {

    private static final String TAG = "ImageBrowserAdapter";
    /**
     * The caller's list is kept by reference, not copied, and Job writes downloaded paths into its
     * entries, so the caller sees those updates.
     */
    private List<ImageInfo> mImages;
    private Context mContext;
    /**
     * Flipped on every tap by toggleImageInfoBar; nothing else in this class reads it.
     */
    private boolean hideBar;    //默认显示状态栏和导航栏

    /**
     * Stays null until setJobHandler is called, and remote images are not requested while it is
     * null. Job blocks on target.get(), so this handler's looper should not be the main one.
     */
    private Handler jobHandler;
    /**
     * Progress callbacks and Job run off the main thread, so every view change they make is posted
     * through this handler.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Fed raw touches from each SubsamplingScaleImageView so the activity-supplied listener also
     * sees gestures on PNG/JPEG pages.
     */
    private GestureDetector gd;
    private GestureDetector.SimpleOnGestureListener onGestureListener;


    /**
     * A null imageList leaves an empty list, so getCount returns 0 and no pages are built.
     */
    public ImageBrowserAdapter(Context context, List<ImageInfo> imageList, GestureDetector.SimpleOnGestureListener onGestureListener) {
        mImages = new ArrayList<>();
        mContext = context;
        if (imageList != null) {
            mImages = imageList;
        }
        gd = new GestureDetector(context, onGestureListener);
        this.onGestureListener = onGestureListener;
    }

    /**
     * Pages built before a handler existed never started their downloads. The posted refresh
     * rebuilds every page (see getItemPosition), so remote images are requested now.
     */
    public void setJobHandler(Handler handler) {
        this.jobHandler = handler;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemPosition(Object object) {

        // Reporting every page as gone makes notifyDataSetChanged destroy and re-instantiate all
        // pages, which is what lets setJobHandler restart loading.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return mImages == null ? 0 : mImages.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        // The modulo maps the pager position onto the list. Because getCount equals the list size,
        // valid positions are unchanged: position 3 of 5 stays 3.
        ImageInfo imageInfo = mImages.get(position % mImages.size());
        // Removing the listener stops download progress from updating a label that is no longer
        // attached.
        ImageLoader.unregisterProgressListener(imageInfo.getUrl());
        Log.e("ImageBrowerAdapter", "removeView()");
        // The inflated view itself is the page key returned by instantiateItem and matched by
        // isViewFromObject.
        container.removeView(view);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // 初始化一个滚动的item
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.image_broswer_item, container, false);

        // Listeners are wired before loading starts, so a page that fails still responds to taps.
        ImageInfo imageInfo = mImages.get(position % mImages.size());
        setupItemPageView(itemView, imageInfo);
        // load 本地图片
        if (FileUtils.isFileExist(imageInfo.getLocalPath())) {
            displayImageFromLocal(itemView, imageInfo);
        } else {
            // load 网络图片
            downloadAndDisplayImageFromServer(itemView, imageInfo);
        }
        // The view is inflated with attachToRoot false, so it is added to the container explicitly
        // here before being returned as the page key.
        container.addView(itemView);
        return itemView;
    }

    /**
     * 计算初始图片缩放比例
     *
     * @param filePath  图片文件路径
     * @param viewWidth 显示图片view的宽度
     * @return 初始图片缩放比例
     */
    private float getInitImageScale(String filePath, int viewWidth) {
        // Returns the scale that makes the image width fill the view. A view width of 0 (not laid
        // out yet) falls back to the screen width. For example, a 1080 px wide screen and a 2160
        // px wide image give 0.5. Any exception while reading the bounds gives 1.
        float scale;
        try {
            BitmapFactory.Options options = BitmapUtils.getOptions(new File(filePath));
            int width = viewWidth;
            if (viewWidth == 0) {
                DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
                width = dm.widthPixels;
            }
            scale = width * 1.0f / options.outWidth;
        } catch (Exception e) {
            scale = 1;
        }
        return scale;
    }

    private void setupItemPageView(View itemView, ImageInfo imageInfo) {
        final PhotoView photoView = (PhotoView) itemView.findViewById(R.id.image);
        SubsamplingScaleImageView subsamplingScaleImageView = (SubsamplingScaleImageView) itemView.findViewById(R.id.subsampling_scale_imageView);
        // Returning false lets the gesture detector observe each event while the view still
        // handles its own pan, zoom, click and long press.
        subsamplingScaleImageView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gd.onTouchEvent(event);
                return false;
            }
        });
        LinearLayout retryLayout = (LinearLayout) itemView.findViewById(R.id.retry_finish);
        // CENTER_INSIDE as the minimum keeps the user from zooming out past the point where the
        // whole image fits.
        subsamplingScaleImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);

        subsamplingScaleImageView.setOnImageEventListener(new SubsamplingScaleImageView.DefaultOnImageEventListener() {
            @Override
            public void onReady() {
            }

            @Override
            public void onImageLoaded() {
            }
        });

        // GIFs are shown in the PhotoView and PNG/JPEG in the subsampling view. Both views get the
        // same tap (toggle bars) and long-press (activity menu) actions.
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                toggleImageInfoBar();
            }
        });
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                handleImageLongClick(imageInfo);
                return true;
            }
        });

        subsamplingScaleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleImageInfoBar();
            }
        });
        subsamplingScaleImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                handleImageLongClick(imageInfo);
                return true;
            }
        });

        View viewImageState = itemView.findViewById(R.id.progress_text);
        viewImageState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleImageInfoBar();
            }
        });

        // Consuming long presses on the status label and the retry area stops them from reaching
        // any parent handler, so only the image offers the long-press action.
        viewImageState.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        retryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleImageInfoBar();
            }
        });

        retryLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    /**
     * The activity decides what a tap changes on screen; this adapter only flips its own flag and
     * forwards the tap.
     */
    private void toggleImageInfoBar() {
        hideBar = !hideBar;
        ((ImageViewerActivity) mContext).onTabImage();
    }

    private void handleImageLongClick(ImageInfo imageInfo) {
        ((ImageViewerActivity) mContext).handleImageLongClick(imageInfo);
    }

    /**
     * 图片已在本地可以显示
     */
    private void displayImageFromLocal(View itemView, ImageInfo imageInfo) {
        ProgressBar progress = (ProgressBar) itemView.findViewById(R.id.progress);
        TextView viewImageState = (TextView) itemView.findViewById(R.id.progress_text);
        TextView retryText = (TextView) itemView.findViewById(R.id.retry_large_image);
        LinearLayout retryLayout = (LinearLayout) itemView.findViewById(R.id.retry_finish);
        // All status widgets are hidden first, so a page rebuilt after a failed download starts
        // clean.
        viewImageState.setVisibility(View.GONE);
        progress.setVisibility(View.GONE);
        retryText.setVisibility(View.GONE);
        retryLayout.setVisibility(View.GONE);
        File imageFile = null;
        // A null local path makes the File constructor throw, leaving imageFile null, which then
        // shows the retry view.
        try {
            imageFile = new File(imageInfo.getLocalPath());
        } catch (Exception e) {
        }

        // load 本地文件
        if (imageFile == null || !imageFile.exists()) {
            retryText.setVisibility(View.VISIBLE);
            retryLayout.setVisibility(View.VISIBLE);
            retryText.setText(mContext.getResources().getString(R.string.retry_large_image));
            Log.e(TAG, "CAN NOT download image:" + imageFile);
            return;
        }

        //图片不是gif、png、jpeg格式时,转码保存为jpeg
        if (!BitmapUtils.isGifByMimeType(imageFile) && !BitmapUtils.isPngByMimeType(imageFile) && !BitmapUtils.isJpegByMimeType(imageFile)) {
            BitmapUtils.convertImageToJpeg(mContext, imageFile, imageFile, 2000, 2000);
        }
        if (BitmapUtils.isGifByMimeType(imageFile)) {
            //显示gif图片
            displayGifFromLocal(itemView, imageFile);
        } else if (BitmapUtils.isPngByMimeType(imageFile) || BitmapUtils.isJpegByMimeType(imageFile)) {
            //显示png,jepg图片
            displayPngOrJpegFromLocal(itemView, imageFile);
        } else {
            retryText.setVisibility(View.VISIBLE);
            retryLayout.setVisibility(View.VISIBLE);
            Log.e(TAG, "NOT support image file:" + imageFile);
        }
    }

    /**
     * 显示gif图片
     */
    private void displayGifFromLocal(View itemView, File gifFile) {
        // The GIF is decoded straight from the file into a GifDrawable and shown in the PhotoView,
        // with the subsampling view hidden.
        PhotoView photoView = (PhotoView) itemView.findViewById(R.id.image);
        photoView.setVisibility(View.VISIBLE);
        SubsamplingScaleImageView subsamplingScaleImageView = (SubsamplingScaleImageView) itemView.findViewById(R.id.subsampling_scale_imageView);
        subsamplingScaleImageView.setVisibility(View.GONE);

        ProgressBar progress = (ProgressBar) itemView.findViewById(R.id.progress);
        TextView retryText = (TextView) itemView.findViewById(R.id.retry_large_image);
        LinearLayout retryLayout = (LinearLayout) itemView.findViewById(R.id.retry_finish);
        retryText.setVisibility(View.GONE);
        retryLayout.setVisibility(View.GONE);
        retryText.setText(mContext.getResources().getString(R.string.retry_large_image));

        progress.setVisibility(View.VISIBLE);

        GifDrawable gifDrawable = null;

        try {
            // The finally block hides the spinner whether or not decoding succeeds. On IOException
            // the retry view appears and no drawable is set.
            gifDrawable = new GifDrawable(gifFile);
        } catch (IOException e) {
            retryText.setVisibility(View.VISIBLE);
            retryLayout.setVisibility(View.VISIBLE);
            Log.e(TAG, Strings.format("ImageBrowserAdapter#displayGifFromLocal(View, File): 解析Gif图片文件出现IO错误!\nfilePath = {filePath}")
                    .with("filePath", gifFile).build(), e);
        } finally {
            progress.setVisibility(View.GONE);
        }

        if (gifDrawable != null) {
            photoView.setImageDrawable(gifDrawable);
        }
    }

    /**
     * 显示png,jpeg图形
     */
    private void displayPngOrJpegFromLocal(View itemView, File pngJpegFile) {
        // PNG/JPEG go to the subsampling view, which decodes tiles on demand so large images do
        // not need a full bitmap. EXIF orientation is honoured.
        PhotoView photoView = itemView.findViewById(R.id.image);
        photoView.setVisibility(View.GONE);
        SubsamplingScaleImageView subsamplingScaleImageView = (SubsamplingScaleImageView) itemView.findViewById(R.id.subsampling_scale_imageView);
        subsamplingScaleImageView.setVisibility(View.VISIBLE);
        subsamplingScaleImageView.setOrientation(SubsamplingScaleImageView.ORIENTATION_USE_EXIF);

        ProgressBar progress = (ProgressBar) itemView.findViewById(R.id.progress);
        TextView retryText = (TextView) itemView.findViewById(R.id.retry_large_image);
        LinearLayout retryLayout = (LinearLayout) itemView.findViewById(R.id.retry_finish);
        retryText.setVisibility(View.GONE);
        retryLayout.setVisibility(View.GONE);
        retryText.setText(mContext.getResources().getString(R.string.retry_large_image));

        progress.setVisibility(View.VISIBLE);

        String filePath = null;
        try {
            // If the canonical path cannot be resolved, filePath stays null, the retry view is
            // shown and no image is set.
            filePath = pngJpegFile.getCanonicalPath();
        } catch (IOException e) {
            retryText.setVisibility(View.VISIBLE);
            retryLayout.setVisibility(View.VISIBLE);
            Log.e(TAG, Strings.format("ImageBrowserAdapter#displayPngOrJpegFromLocal(View, File): 解析png jpeg图片文件出现IO错误!\nfilePath = {filePath}")
                    .with("filePath", String.valueOf(pngJpegFile)).build(), e);
        } finally {
            progress.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(filePath)) {
            // During instantiateItem the view usually has width 0, so the initial scale is
            // computed against the screen width.
            float initScale = getInitImageScale(filePath, subsamplingScaleImageView.getWidth());
            // The maximum zoom is at least 10, or 1.5 times the initial scale if that is larger:
            // an initial 0.5 gives max(10, 0.75) = 10, and an initial 8 gives 12.
            float maxScale = initScale * 1.5f;
            subsamplingScaleImageView.setMaxScale(Math.max(10f, maxScale));
            subsamplingScaleImageView.setImage(ImageSource.uri(filePath),
                    new ImageViewState(initScale, new PointF(0, 0), SubsamplingScaleImageView.ORIENTATION_USE_EXIF));

        }
    }

    /**
     * Hides the progress widgets and shows the retry area with the given message. Job uses it for
     * both the 404 text and the generic retry text.
     */
    private void showImageFailed(View itemView, String errorTips) {
        ProgressBar progress = (ProgressBar) itemView.findViewById(R.id.progress);
        TextView viewImageState = (TextView) itemView.findViewById(R.id.progress_text);
        TextView retryText = (TextView) itemView.findViewById(R.id.retry_large_image);
        LinearLayout retryLayout = (LinearLayout) itemView.findViewById(R.id.retry_finish);
        viewImageState.setVisibility(View.GONE);
        progress.setVisibility(View.GONE);
        retryText.setVisibility(View.VISIBLE);
        retryLayout.setVisibility(View.VISIBLE);
        retryText.setText(errorTips);
    }


    private void downloadAndDisplayImageFromServer(final View itemView, final ImageInfo imageInfo) {
        // Without a handler the page shows no progress or image until setJobHandler rebuilds it.
        if (jobHandler != null) {
            final TextView viewImageState = (TextView) itemView.findViewById(R.id.progress_text);
            viewImageState.setText("");
            viewImageState.setVisibility(View.VISIBLE);
            // Only one listener is kept per URL. If one is already registered, the new page's
            // label gets no progress updates, and they keep going to the label that registered
            // first.
            if (!ImageLoader.isRegisterProgressListener(imageInfo.getUrl())) {
                ImageLoader.registerProgressListener(imageInfo.getUrl(), new ITransferListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(final Response response, final File target) {

                    }

                    @Override
                    public void onFailed(final Exception exception) {
                    }

                    @Override
                    public void onProgress(final int progress) {
                        // Progress arrives from the transfer thread, so the label update is posted
                        // to the main thread and shown as, for example, "42%".
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                viewImageState.setVisibility(View.VISIBLE);
                                viewImageState.setText(String.format("%d%%", progress));
                            }
                        });
                    }
                });
            }
            // The tag records which ImageInfo this page is bound to. Job compares it before
            // starting, so a job whose view is now bound to another entry does nothing.
            itemView.setTag(R.id.image_viewer_tag_id, imageInfo);
            Job job = new Job();
            job.setView(itemView);
            job.setImageInfo(imageInfo);
            jobHandler.post(job);
        }
    }

    /**
     * Holds the page and its ImageInfo weakly, so queued jobs do not keep destroyed pages in
     * memory. If either reference has been cleared, the job returns without loading.
     */
    private class Job implements Runnable {

        private WeakReference<View> viewWeakReference;
        private WeakReference<ImageInfo> imageInfoWeakReference;

        void setView(View view) {
            this.viewWeakReference = new WeakReference<>(view);
        }

        void setImageInfo(ImageInfo imageInfo) {
            this.imageInfoWeakReference = new WeakReference<>(imageInfo);
        }

        @Override
        public void run() {
            try {
                if (viewWeakReference.get() == null || imageInfoWeakReference.get() == null) {
                    return;
                }
                final View view = viewWeakReference.get();
                final ImageInfo imageInfo = imageInfoWeakReference.get();
                // ImageInfo does not override equals, so this check passes only for the very same
                // instance.
                if (!Objects.equals(view.getTag(R.id.image_viewer_tag_id), imageInfo)) return;
                // submit() starts the download, and target.get() below blocks this handler's
                // thread until Glide delivers a file or fails.
                FutureTarget<File> target = Glide.with(view.getContext())
                        .asFile()
                        .load(imageInfo.getUrl())
                        .listener(new RequestListener<File>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                                // A 404 shows the "not available" text and any other failure shows
                                // the retry text. Returning false lets the future fail as usual,
                                // so target.get() throws ExecutionException and nothing is
                                // displayed.
                                Log.e(TAG, "onLoadFailed-->" + mImages.indexOf(imageInfo));
                                ProgressInterceptor.removeListener(imageInfo.getUrl());
                                HttpException exception = ImageLoader.getHttpException(e);
                                final String errorTips;
                                if (exception != null && exception.getStatusCode() == 404) {
                                    errorTips = mContext.getResources().getString(R.string.qx_imagenotavailable);
                                } else {
                                    errorTips = mContext.getResources().getString(R.string.retry_large_image);
                                }
                                mMainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showImageFailed(view, errorTips);
                                    }
                                });
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                                // The progress entry is removed as soon as the file is ready. The
                                // listener registered with ImageLoader is unregistered separately
                                // after get() returns.
                                ProgressInterceptor.removeListener(imageInfo.getUrl());
                                return false;
                            }
                        })
                        .submit();
                File imageFile = target.get();
                // Storing the path in the shared ImageInfo makes later rebuilds of this page take
                // the local branch without downloading again.
                imageInfo.setLocalPath(imageFile.getAbsolutePath());
                ImageLoader.unregisterProgressListener(imageInfo.getUrl());
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        displayImageFromLocal(view, imageInfo);
                    }
                });
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 图片的信息
     */
    public static class ImageInfo {
        private String mUrl;        // 图片url
        private String mLocalPath;  // 图片本地路径
        private String mName;
        private String mMessageId;

        public ImageInfo(String url, String localPath) {
            super();
            this.mUrl = url;
            this.mLocalPath = localPath;
        }

        public ImageInfo() {
            super();
        }

        public String getUrl() {
            return mUrl;
        }

        public String getLocalPath() {
            return mLocalPath;
        }

        public String getName() {
            return mName;
        }

        public String getMessageId() {
            return mMessageId;
        }

        public void setLocalPath(String localPath) {
            this.mLocalPath = localPath;
        }

        public void setUrl(String url) {
            this.mUrl = url;
        }

        public void setName(String name) {
            this.mName = name;
        }

        public void setMessageId(String messageId) {
            this.mMessageId = messageId;
        }
    }

}
