/*
 * Shows a full-screen, swipeable viewer for either a given list of image URLs or all image
 * messages of one chat session, and offers forward, save, edit, share and QR-code actions on the
 * current image. The static starters put either a URL list or a session id plus message id into
 * the Intent. onCreate builds the pager directly from the URLs, or else asks ImageViewPresenter to
 * load the session and receives the result in onLoadImageMessages. Both paths end in initData,
 * which starts a worker Looper thread whose Handler the adapter uses. onPageSelected keeps
 * mCurrentPos and mImageMessage in step with the pager, and the long-press menu, the AsyncTasks
 * and onActivityResult act on that current image.
 */
package com.jm.gzb.chatting.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.chatting.presenter.ImageViewPresenter;
import com.jm.gzb.chatting.ui.IImageViewer;
import com.jm.gzb.chatting.ui.adapter.ImageBrowserAdapter;
import com.jm.gzb.chatting.ui.adapter.ImageBrowserAdapter.ImageInfo;
import com.jm.gzb.chatting.ui.view.ScrollViewPager;
import com.jm.gzb.select.bean.SelectResult;
import com.jm.gzb.select.utils.SelectUtils;
import com.jm.gzb.share.utils.ShareMsgUtils;
import com.jm.gzb.system.AppDirectory;
import com.jm.gzb.tools.ui.activity.AppWebViewActivity;
import com.jm.gzb.tools.ui.activity.ScannerResultActivity;
import com.jm.gzb.ui.dialog.GzbMaterialListDialog;
import com.jm.gzb.ui.dialog.JMDialogs;
import com.jm.gzb.ui.view.ImageCountTextView;
import com.jm.gzb.utils.BitmapUtils;
import com.jm.gzb.utils.ContextUtils;
import com.jm.gzb.utils.FileUtils;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.gzb.utils.OSUtils;
import com.jm.gzb.utils.QRCodeUtils;
import com.jm.gzb.utils.StringUtils;
import com.jm.gzb.utils.linkify.JePatterns;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.manager.message.entity.BaseMessage;
import com.jm.toolkit.manager.message.entity.ImageMessage;
import com.smarx.notchlib.NotchScreenManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class ImageViewerActivity extends GzbBaseActivity
        implements ViewPager.OnPageChangeListener, View.OnClickListener, IImageViewer {

    private static final String TAG = ImageViewerActivity.class.getSimpleName();
    /**
     * Intent keys shared by the two static starters and read back in onCreate and
     * initDataWithIntent; a present URL list takes precedence over the session path.
     */
    private static final String INTENT_EXTRA_URLS  = "ImageViewerActivity.INTENT_EXTRA_URLS";
    private static final String INTENT_EXTRA_INDEX = "ImageViewerActivity.INTENT_EXTRA_INDEX";
    private static final String INTENT_EXTRA_MSG_ID     = "ImageViewerActivity.MSG_ID";
    private static final String INTENT_EXTRA_SESSION_ID = "ImageViewerActivity.CHAT_WITH";

    private static final int REQUEST_CODE_PHOTO_EDIT = 777;

    private ImageView mPhotoMenu;
    private ImageView mBackView;
    private ScrollViewPager mScrollViewPager;
    private ImageBrowserAdapter mAdapter;
    private RelativeLayout mImageBrowserLayout;
    private RelativeLayout mTopBarLayout;
    private LinearLayout mLoadingLayout;

    /**
     * ImageInfo of the page now shown; forward, save, share and the forward-after-transmit result
     * all act on this entry, so it must be updated on every page change.
     */
    private ImageBrowserAdapter.ImageInfo mImageMessage;

    private List<ImageBrowserAdapter.ImageInfo> mImages = new ArrayList<ImageBrowserAdapter.ImageInfo>();
    private ImageCountTextView mImageTextView;
    /**
     * Index into mImages of the visible page; set from the Intent index or from the matching
     * message id, clamped in initData, then overwritten by onPageSelected.
     */
    private int mCurrentPos = 0;
    private int mTotalSize;
    /**
     * Message id to open on when browsing a session; onLoadImageMessages compares each loaded
     * message id against it to pick the start page.
     */
    private String mImageMsgId = "";
    private String mChatWithId;
    /**
     * QR text decoded from the long-pressed image, read by the dialog's click listener when the
     * extract item is chosen; null until a scan succeeds.
     */
    private String mQRCode;
    private MaterialDialog mContextDialog;
    /**
     * Menu string resource ids in the same order as the dialog rows, so the click listener maps a
     * row index back to an action by comparing ids rather than positions.
     */
    private int[] mMenuItems;

    private ImageViewPresenter mPresenter;

    /**
     * Handler bound to the worker thread's Looper started in initData; it and mDestroyed are only
     * touched while holding the activity's monitor, so creation and shutdown cannot interleave.
     */
    private Handler jobHandler;
    private boolean mDestroyed;

    /**
     * show specific url image list
     */
    public static void showUrlImages(Context context, ArrayList<String> urls, int curIndex){
        // Opens the viewer on a fixed URL list starting at curIndex; an index past the end is
        // later clamped to the last image.
        Intent intent = new Intent(context, ImageViewerActivity.class);
        intent.putStringArrayListExtra(INTENT_EXTRA_URLS, urls);
        intent.putExtra(INTENT_EXTRA_INDEX, curIndex);
        ContextUtils.startActivity(context, intent);
    }

    /**
     * show current session images
     */
    public static void showMessageImages(Context context, String sessionJId, String msgId){
        // Opens the viewer on one chat session; the presenter loads its image messages and the
        // page whose message id equals msgId becomes the first one shown.
        Intent intent = new Intent(context, ImageViewerActivity.class);
        intent.putExtra(INTENT_EXTRA_MSG_ID, msgId);
        intent.putExtra(INTENT_EXTRA_SESSION_ID, sessionJId);
        ContextUtils.startActivity(context, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before the content view is set, so it precedes
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_viewer);

        // Both extras are null when the viewer was started with a URL list; they only matter if
        // initDataWithIntent finds no URLs.
        mImageMsgId = getIntent().getStringExtra(INTENT_EXTRA_MSG_ID);
        mChatWithId = getIntent().getStringExtra(INTENT_EXTRA_SESSION_ID);
        mPresenter = new ImageViewPresenter(this);
        initViews();
        initToolBar();
        setListeners();
        // Views and listeners must exist before data arrives, because initDataWithIntent calls
        // initData immediately and the presenter later calls back into onLoadImageMessages.
        if(!initDataWithIntent(getIntent())){
            mPresenter.loadImages(mChatWithId); //no url list given, load the session's images
        }

        isSkinAble(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // On displays reported as having a waterdrop notch, lets the full-screen content extend
        // into the notch area.
        if (OSUtils.isWaterDropDisplay()) {
            NotchScreenManager.getInstance().setDisplayInNotch(this);
        }
    }

    protected void initViews() {
        mScrollViewPager = (ScrollViewPager) findViewById(R.id.image_browser_pager);
        mImageTextView = (ImageCountTextView) findViewById(R.id.image_browser_text);
        mPhotoMenu = (ImageView) findViewById(R.id.photo_menu);
        mBackView = findViewById(R.id.tab_back);
        mLoadingLayout = findViewById(R.id.loading_layout);
        mImageBrowserLayout = findViewById(R.id.image_browser_layout);
        mTopBarLayout = findViewById(R.id.topBarLayout);
    }

    protected void setListeners() {
        mBackView.setOnClickListener(this);
        mScrollViewPager.addOnPageChangeListener(this);
        mPhotoMenu.setOnClickListener(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            onUserInteraction();
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    protected void initToolBar() {
        setStatusBarColor(getResources().getColor(R.color.black_ff000000));
    }

    private boolean initDataWithIntent(Intent intent){
        // Each URL becomes an ImageInfo with no local file, so save and share will have to
        // download it; returns false when no list was passed so onCreate loads the session
        // instead.
        ArrayList<String> urls = intent.getStringArrayListExtra(INTENT_EXTRA_URLS);
        if(urls != null){
            for (String url : urls) {
                ImageInfo imageInfo = new ImageInfo(url, "");
                mImages.add(imageInfo);
            }
            mCurrentPos = intent.getIntExtra(INTENT_EXTRA_INDEX, 0);
            initData();
            return true;
        }
        return false;
    }

    /**
     * Builds the pager once mImages is filled; an empty list closes the viewer at once.
     */
    private void initData() {
        mTotalSize = mImages.size();
        if(mTotalSize < 1){
            finish();
            return;
        }
        // Clamps an out-of-range start index: with 3 images and a requested index of 5,
        // mCurrentPos becomes 2 and the counter reads "3/3".
        if (mCurrentPos >= mTotalSize) {
            mCurrentPos = mTotalSize - 1;
        }
        // Counter text is the 1-based position over the total, e.g. position 0 of 4 shows "1/4".
        mImageTextView.setText(mCurrentPos % (mTotalSize) + 1 + "/" + mTotalSize);
        mImageMessage = mImages.get(mCurrentPos);
        mAdapter = new ImageBrowserAdapter(this, mImages, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return super.onFling(e1, e2, velocityX, velocityY);
            }
        });
        mScrollViewPager.setAdapter(mAdapter);
        mScrollViewPager.setCurrentItem(mCurrentPos, false);
        mScrollViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        // Keeps one page on each side of the current one alive, so the transformer has neighbours
        // to animate while swiping.
        mScrollViewPager.setOffscreenPageLimit(1);

        final ImageBrowserAdapter adapter = mAdapter;
        // Starts a dedicated thread with its own Looper so the adapter can post work off the main
        // thread through jobHandler; the thread runs until onDestroy quits its Looper.
        new Thread(){
            @Override
            public void run() {
                if (Looper.myLooper() == null) {
                    // You need to prepare the Looper if this doesn't runs on UI
                    // Thread to have a message loop set
                    Looper.prepare();
                }
                // init things that need a Looper
                synchronized (ImageViewerActivity.this) {
                    // If onDestroy already ran, no Handler is created and the thread returns
                    // before entering its loop; otherwise onDestroy will find jobHandler set and
                    // quit it under the same lock.
                    if (mDestroyed) {
                        return;
                    }
                    jobHandler =  new Handler();
                    adapter.setJobHandler(jobHandler);
                }
                // Starts Looper event loop on current Thread
                Looper.loop();
            }
        }.start();
    }

    @Override
    public void onLoadImageMessages(List<BaseMessage> messages) {
        // The loading view is hidden even when nothing came back, leaving an empty browser area
        // rather than closing the viewer.
        mLoadingLayout.setVisibility(View.GONE);
        mImageBrowserLayout.setVisibility(View.VISIBLE);
        if(messages == null || messages.size() == 0){
            Log.w(TAG, "there is no image messages");
            return;
        }
        // Replaces the list with a fresh one; every message is cast to ImageMessage, so the
        // presenter must deliver only image messages.
        mImages = new ArrayList<ImageInfo>();
        for (int i=0; i<messages.size(); i++) {
            ImageMessage message = (ImageMessage) messages.get(i);
            ImageInfo imageInfo = new ImageInfo();
            imageInfo.setUrl(message.getUrl());
            imageInfo.setMessageId(message.getId());
            imageInfo.setLocalPath(message.getPath());
            imageInfo.setName(message.getName());
            // When several ids match, the last match wins; when none match, mCurrentPos keeps its
            // previous value, initially 0.
            if(message.getId().equals(mImageMsgId)){
                mCurrentPos = i;
            }
            mImages.add(imageInfo);
        }
        initData();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The modulo keeps the lookup inside the list; since the adapter has mTotalSize pages, a
        // position of 2 with 5 images stays 2 and shows "3/5".
        mCurrentPos = position;
        mImageTextView.setText(mCurrentPos % (mTotalSize) + 1 + "/" + mTotalSize);
        // Updating mImageMessage here is what makes the menu actions apply to the page the user is
        // looking at.
        mImageMessage = mImages.get(mCurrentPos % (mTotalSize));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tab_back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Leaves full-screen before finishing, then plays only the zoom_exit animation for the
        // closing screen, with no enter animation for the one beneath.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        finish();
        overridePendingTransition(0, R.anim.zoom_exit);
    }

    @Override
    @TargetApi(14)
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Log.w(TAG, "onTrimMemory");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.w(TAG, "onLowMemory");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching the adapter and dropping the image list releases the pages and their bitmaps
        // before the activity goes away.
        mScrollViewPager.setAdapter(null);
        mAdapter = null;
        mImages.clear();
        mImages = null;
        // Marks the activity destroyed and quits the worker Looper under the lock the worker
        // thread uses, so the thread's loop ends whether it started before or after this point.
        synchronized (this) {
            mDestroyed = true;
            if(jobHandler != null) {
                jobHandler.getLooper().quit();
                jobHandler = null;
            }
        }
        Runtime.getRuntime().gc();
    }

    /**
     * A tap on an image closes the viewer exactly like the back key.
     */
    public void onTabImage() {
        onBackPressed();
    }

    /**
     * Opens the member picker for forwarding; its result comes back to onActivityResult with
     * SelectUtils.REQUEST_CODE_TRANSMIT.
     */
    public void SelectMembersToForwardMessage(){
        SelectUtils.showForTransmit(ImageViewerActivity.this);
    }

    /**
     * Shows the action menu at once, then scans the image for a QR code on a background thread
     * and, on success, adds an extract item to the menu that is still open.
     */
    public void handleImageLongClick(final ImageInfo imageInfo){
        final ArrayList<Integer> list = new ArrayList<>();
        // 1 - forward
        if (mImageMessage != null && !TextUtils.isEmpty(mImageMessage.getMessageId())) {
            list.add(R.string.forward);
        }
        // 2 - save
        // 3 - edit
        // 4 - share (the menu's share branch: the platform selector, or a chat of this app)
        list.addAll(Arrays.asList(R.string.save, R.string.edit, R.string.share));

        showContextDialog(list, null);

        // The QR scan needs a file on disk; images known only by URL, or whose local file is
        // missing, get no scan and keep the basic menu.
        if (imageInfo == null || TextUtils.isEmpty(imageInfo.getLocalPath())) {
            return;
        }
        File file = new File(imageInfo.getLocalPath());
        if (!file.exists() || !file.isFile()) {
            return;
        }
        // start analyzing qr code
        Runnable scanRunnable = new Runnable() {
            @Override
            public void run() {
                QRCodeUtils.analyzeBitmap(imageInfo.getLocalPath(), new QRCodeUtils.AnalyzeCallback() {
                    @Override
                    public void onAnalyzeSuccess(Bitmap mBitmap, final String result) {
                        if(!TextUtils.isEmpty(result)){
                            // The callback may come from a worker thread, so the menu is rebuilt
                            // on the main thread.
                            runOnWeakMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    // If the user already dismissed or replaced the menu, the QR
                                    // item is dropped instead of reopening a dialog.
                                    if (mContextDialog == null || !mContextDialog.isShowing()) return;
                                    list.add(R.string.qx_extractqrcode);
                                    showContextDialog(list, result);
                                }
                            });
                        }
                    }

                    @Override
                    public void onAnalyzeFailed() {

                    }
                });
            }
        };
        new Thread(scanRunnable, "scanQRCodeThread").start();
    }


    private static boolean isUrl(String str) {
        if (str == null || str.trim().length() == 0) {
            return false;
        } else {
            return JePatterns.WEB_URL_ONLY_ENGLISH.matcher(str).matches();
        }
    }

    /**
     * The menu ids and the QR text are kept in fields because the click listener is attached only
     * when the dialog is first created and must see later updates.
     */
    private void showContextDialog(List<Integer> list, String qx){
        mMenuItems = new int[list.size()];
        for (int i = 0 ; i < list.size(); i ++) {
            mMenuItems[i] = list.get(i);
        }
        mQRCode = qx;
        // An open dialog just gets its rows replaced, which is how the QR item appears without
        // flicker; otherwise a new dialog is built.
        if (mContextDialog != null && mContextDialog.isShowing()) {
            String[] strItems = GzbMaterialListDialog.convertStringResIdArrayToStringArray(this, mMenuItems);
            mContextDialog.setItems(strItems);
        } else {
            mContextDialog = new GzbMaterialListDialog.Builder(this)
                    .setItemRes(mMenuItems)
                    .setOnClickItemListener(new GzbMaterialListDialog.Builder.onClickItemListener() {
                        @Override
                        public void clickItem(int which, String value) {
                            // Guards against a row index that no longer has a matching id after
                            // the item list changed.
                            if (which >= mMenuItems.length) {
                                return;
                            }

                            if (mMenuItems[which] == R.string.forward) {
                                SelectMembersToForwardMessage();
                            } else if (mMenuItems[which] == R.string.save) {
                                // Each save runs on AsyncTask's shared thread pool, so it does not
                                // wait behind other tasks on AsyncTask's default serial executor.
                                new SavePhotoAsyncTask(ImageViewerActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mImageMessage);
                            } else if (mMenuItems[which] == R.string.share) {
                                new SharePhotoAsyncTask(ImageViewerActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mImageMessage);
                            } else if (mMenuItems[which] == R.string.edit) {
                                // Edit reads the pager's current item directly and passes that
                                // image's local path, so URL-only images reach the editor with
                                // whatever path they hold.
                                ImageInfo imageInfo = mImages.get(mScrollViewPager.getCurrentItem() % mTotalSize);
                                PhotoEditorActivity.startActivityForResult(ImageViewerActivity.this, REQUEST_CODE_PHOTO_EDIT, imageInfo.getLocalPath(), true, true);
                            } else if (mMenuItems[which] == R.string.qx_extractqrcode) {
                                // A decoded URL opens in the in-app browser; any other decoded
                                // text is shown on the scanner result screen.
                                if (isUrl(mQRCode)) {
                                    AppWebViewActivity.openBrowser(ImageViewerActivity.this, mQRCode, null, null);
                                } else {
                                    startActivity(ScannerResultActivity.createIntent(ImageViewerActivity.this, mQRCode));
                                }
                            }
                        }
                    })
                    .create();
            // Skips showing when the activity is already finishing, since a dialog needs a live
            // window.
            if (!isFinishing()) {
                mContextDialog.show();
            }
        }
    }

    /**
     * Shrinks and fades pages as they move away from the centre: pages fully off either side are
     * transparent, pages within one width are scaled down to at least 0.85 and faded to at least
     * half opacity.
     */
    private static class ZoomOutPageTransformer implements ViewPager.PageTransformer {

        private static float MIN_SCALE = 0.85f;
        private static float MIN_ALPHA = 0.5f;

        @Override
        public void transformPage(View view, float position) {

            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();

            if (position < -1) { // [-Infinity,-1)
                view.setAlpha(0);

            } else if (position <= 1) { // [-1,1]

                // Scale falls with distance but never below MIN_SCALE: position 0.1 gives 0.9,
                // position 0.5 gives 0.85.
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                // Translation pulls the scaled page back toward the centre; for a 1080x1920 page
                // at position 0.1, horzMargin is 54 and vertMargin 96, so translationX is -54 + 48
                // = -6.
                float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                if (position < 0) {
                    view.setTranslationX(horzMargin - vertMargin / 2);
                } else {
                    view.setTranslationX(-horzMargin + vertMargin / 2);
                }

                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);

                // Maps scale 0.85..1 linearly onto alpha 0.5..1; scale 0.9 gives 0.5 + (0.05 /
                // 0.15) * 0.5, about 0.67.
                view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0);
            }
        }
    }

    /**
     * Copies the given image into the app's media directory on a background thread and announces
     * the result; the Context is held weakly so a finished activity is not kept alive, and if it
     * is gone nothing is shown.
     */
    public static class SavePhotoAsyncTask extends AsyncTask<ImageBrowserAdapter.ImageInfo, Void, File> {

        private WeakReference<Context> mContextRef;

        public SavePhotoAsyncTask(Context context) {
            mContextRef = new WeakReference<>(context);
        }

        @Override
        protected void onPostExecute(File photoFile) {
            super.onPostExecute(photoFile);

            // Runs on the main thread; a non-null file means the copy succeeded, so it is
            // registered with the gallery after the success toast.
            Context context = mContextRef.get();
            if (context == null) {
                return;
            }
            if (photoFile != null) {
                GzbToastUtils.show(context, context.getResources().getString(R.string.replenish_save_success), Toast.LENGTH_LONG);
                FileUtils.addFileToGallery(context, photoFile);
            } else {
                GzbToastUtils.show(context, context.getResources().getString(R.string.replenish_save_failed), Toast.LENGTH_SHORT);
            }

        }

        @Override
        protected File doInBackground(ImageInfo... params) {
            // Only the first parameter is used; a null image or a collected Context ends the task
            // with the failure toast skipped when the Context is gone.
            ImageInfo imageInfo = params[0];
            Context context = mContextRef.get();
            if (imageInfo == null || context == null) {
                return null;
            }

            File sourceFile = null;
            String localPath = imageInfo.getLocalPath();
            // A file already on disk is preferred; only when it is missing and a URL exists is the
            // image fetched through Glide.
            if (FileUtils.isFileExist(localPath)) {
                sourceFile = new File(localPath);
            }

            String url = imageInfo.getUrl();
            if (sourceFile == null && !TextUtils.isEmpty(url)) {
                FutureTarget<File> futureTarget = Glide.with(context)
                        .asFile()
                        .load(imageInfo.getUrl())
                        .submit();
                try {
                    // Blocks this background thread until Glide has the image as a file; any
                    // failure is logged and leaves sourceFile null, which ends in the failure
                    // toast.
                    sourceFile = futureTarget.get();
                } catch (Exception e) {
                    Log.e(TAG, "can not download image:" + e);
                }
            }
            if (sourceFile != null) {
                try {
                    // New name is image_ plus a UUID plus the extension taken from the image's
                    // name, so repeated saves never overwrite each other.
                    File photoFile = new File(AppDirectory.getMediaDirectory(), "image_" + StringUtils.getUUID() + FileUtils.getExtensionName(imageInfo.getName()));
                    boolean result = FileUtils.copyFile(sourceFile, photoFile);
                    if (result) {
                        return photoFile;
                    }
                } catch (Exception e) {
                    Log.e(TAG, "CAN NOT copy file:" + e);
                }
            }
            return null;
        }
    }

    /**
     * Resolves the image to a file on a background thread, then hands its path to the share
     * helper; unlike saving, the source file is used directly without copying.
     */
    public static class SharePhotoAsyncTask extends AsyncTask<ImageBrowserAdapter.ImageInfo, Void, File> {

        private WeakReference<Context> mContextRef;

        public SharePhotoAsyncTask(Context context) {
            mContextRef = new WeakReference<>(context);
        }

        @Override
        protected void onPostExecute(File photoFile) {
            super.onPostExecute(photoFile);

            Context context = mContextRef.get();
            if (context == null) {
                return;
            }
            // The Context passed in is the activity, which is why the cast to Activity is expected
            // to hold; share errors are only logged.
            if (photoFile != null) {
                try {
                    ShareMsgUtils.shareImage((Activity) context, photoFile.getCanonicalPath());
                } catch (Exception e) {
                    Log.e(TAG, "share failed:", e);
                }
            } else {
                GzbToastUtils.show(context, context.getResources().getString(R.string.qx_imagenotavailable), Toast.LENGTH_SHORT);
            }
        }

        /**
         * Blocking Glide download run from doInBackground; interruption or a failed load returns
         * null, which leads to the image-not-available toast.
         */
        private File downloadImage(Context context, String url) {
            FutureTarget<File> futureTarget = Glide.with(context)
                    .asFile()
                    .load(url)
                    .submit();
            try {
                return futureTarget.get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected File doInBackground(ImageInfo... params) {
            ImageInfo imageInfo = params[0];
            Context context = mContextRef.get();
            if (imageInfo == null || context == null) {
                return null;
            }

            String localPath = imageInfo.getLocalPath();
            if (FileUtils.isFileExist(localPath)) {
                return new File(localPath);
            }

            // Reached only when no local file exists; a URL-less image then goes to the download
            // with a null URL.
            return downloadImage(context, imageInfo.getUrl());
        }
    }

    /**
     * Asks for confirmation, showing the image and the recipients' names, then sends the file as a
     * new image message to every selected recipient; an empty selection shows nothing.
     */
    private void showForwardFDialog(final List<SelectResult> selectResults, final String localPath, final String name) {
        if (selectResults.isEmpty()) {
            return;
        }
        StringBuffer nameTitleSb = new StringBuffer();
        for (SelectResult selectResult: selectResults) {
            // Names are joined with a trailing space each, so recipients A and B give "A B "
            // inside the forward_send_to text.
            nameTitleSb.append(selectResult.getName() + " ");
        }
        String title = String.format(getString(R.string.forward_send_to), nameTitleSb.toString());
        JMDialogs.showImageConfirmDialog(this, title, localPath, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // One ImageMessage is built per recipient, each carrying the file's size
                        // and the width and height read through BitmapUtils, with the sender set
                        // to the current user's jid.
                        for (SelectResult selectResult: selectResults) {
                            File imageFile = new File(localPath);
                            BitmapFactory.Options options = BitmapUtils.getOptions(imageFile);
                            ImageMessage imageMessage = new ImageMessage();
                            imageMessage.setPath(localPath);
                            imageMessage.setName(name);
                            imageMessage.setSize(imageFile.length());
                            imageMessage.setWidth(options.outWidth);
                            imageMessage.setHeight(options.outHeight);
                            imageMessage.setSender(JMToolkit.instance().getSystemManager().getMyJid());
                            imageMessage.setSession(selectResult.getJid());
                            JMToolkit.instance().getMessageManager().sendMessage(imageMessage);
                        }
                    }
                }, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SelectUtils.REQUEST_CODE_TRANSMIT) {
            if (resultCode == RESULT_OK) {
                // Forwards the original local file of the page that was current when the picker
                // returned.
                showForwardFDialog(SelectUtils.getSelectResult(), mImageMessage.getLocalPath(), mImageMessage.getName());
            }
        } else if (requestCode == REQUEST_CODE_PHOTO_EDIT) {
            if (resultCode == RESULT_OK) {
                String resultType = data.getStringExtra("extra_result_type");
                final String afterEditedPath = data.getStringExtra("after_edited_file_path");
                // The editor names its follow-up action in extra_result_type; any other value does
                // nothing.
                switch (resultType) {
                    case "extra_result_type_forward":
                        Log.e(TAG, "afterEditedPath:" + afterEditedPath);
                        File file = new File(afterEditedPath);
                        // Forwards the edited file to the recipients held by SelectUtils, using
                        // the edited file's own name as the message name.
                        showForwardFDialog(SelectUtils.getSelectResult(), afterEditedPath, file.getName());
                        break;
                    case "extra_result_type_share":
                        ShareMsgUtils.shareImage(ImageViewerActivity.this, afterEditedPath);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
