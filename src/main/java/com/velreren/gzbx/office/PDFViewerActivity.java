/*
 * Displays a local PDF as a vertical list with one bitmap per page, using the platform
 * PdfRenderer. onCreate turns the filePath extra into a FileProvider content URI. initViews then
 * builds a PdfAdapter that opens the URI and sizes every row from the screen width and the first
 * page's proportions. Each bind posts a render job to the shared pdf handler, and the finished
 * bitmap is set back on the UI thread. Render jobs and renderer releases go through the same
 * handler, so they run one after another and a release never overlaps a render.
 */
package com.velreren.gzbx.office;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.gzb.R;
import com.velreren.gzbx.base.GzbBaseActivity;
import com.velreren.gzbx.base.GzbToolbar;
import com.velreren.gzbx.logger.MyLog;
import com.velreren.gzbx.share.ShareMsgUtils;
import com.velreren.gzbx.utils.FileManageUtils;
import com.velreren.gzbx.utils.HandlerProvider;
import com.velreren.gzbx.view.SubMenuPopupWindow;
import com.velreren.gzbx.view.ZoomRecyclerView;
import com.velreren.gzbx.watermark.WaterMarkUtils;

import java.io.File;
import java.io.IOException;

public class PDFViewerActivity extends GzbBaseActivity {
    /**
     * Same key string as OpenOfficeActivity.EXTRA_KEY_FILEPATH.
     */
    private static final String EXTRA_KEY_FILEPATH = "filePath";
    private String TAG = "PDFViewerActivityTAG";
    private PdfAdapter mAdapter;
    private String pdfFilePath;
    /**
     * Content URI for the PDF. It stays null when the intent has no extras, and then the adapter
     * opens nothing and shows zero pages.
     */
    private Uri pdfPathUri = null;


    /**
     * Handler obtained from HandlerProvider under the key pdf. Every page render and every
     * renderer release is posted here, so they run one at a time on its looper.
     */
    private Handler pdfViewerHandler = HandlerProvider.getInstance().obtain("pdf");
    private GzbToolbar mGzbToolbar;
    /**
     * Set after the first widening of the back button, so repeated initViews calls on rotation do
     * not add another 36 px each time.
     */
    private boolean mImgBackWidened = false;

    private SubMenuPopupWindow menuWindow;
    /**
     * Same launch rule as the office viewer: the path goes in the filePath extra, and an
     * Application context needs FLAG_ACTIVITY_NEW_TASK.
     */
    public static void startActivity(Context context, String filePath) {
        Intent intent = new Intent(context, PDFViewerActivity.class);
        intent.putExtra(EXTRA_KEY_FILEPATH, filePath);
        if (context instanceof Application) {
            // 如果在Application实例中启动非Activity必须指定FLAG_ACTIVITY_NEW_TASK，否则抛: AndroidRuntimeException: Calling startActivity from outside of an Activity, Context must... Is this really what you want?
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * On a configuration change, reapplies the toolbar rule and rebuilds the list with a new
     * adapter, because row size was fixed from the screen width when the adapter was made.
     * mGzbToolbar is set only by initViews, so the null check skips this before onCreate has run.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        if (mGzbToolbar != null) {
            resetToolBarByOrientation(newConfig.orientation);
            initViews();
        }
    }

    /**
     * Landscape hides the toolbar and dismisses an open menu, portrait shows it, and any other
     * orientation value changes nothing.
     */
    private void resetToolBarByOrientation(int orientation) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mGzbToolbar.setVisibility(View.GONE);
            if (menuWindow != null) {
                menuWindow.dismiss();
                menuWindow = null;
            }
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            mGzbToolbar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pdf_viewer);
        View rootView = findViewById(R.id.root_layout);
        // On API 35 and up, pads the root view by the system bar insets at top and bottom and uses
        // a white status bar with dark icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(rootView, new OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
                    Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                    view.setPadding(view.getPaddingLeft(), insets.top, view.getPaddingRight(), insets.bottom);
                    return windowInsets;
                }
            });
            Window window = getWindow();
            window.setStatusBarColor(Color.WHITE);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        
        // getUriForFile needs the package's .fileprovider authority to cover the file's directory,
        // and throws IllegalArgumentException otherwise.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            pdfFilePath = getIntent().getStringExtra(EXTRA_KEY_FILEPATH);
            pdfPathUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(pdfFilePath));
        }
        WaterMarkUtils.initWindowSecure(this);
        // initViews must run after pdfPathUri is set, because the adapter constructor opens the
        // renderer from it.
        initViews();
        this.initWindowSecure();
        this.initWaterMark();
    }

    /**
     * The release is posted at the front of the pdf queue, so it runs before any page jobs still
     * waiting; those jobs then find pdfRenderer null and return. Posting instead of calling
     * directly keeps close from running during a render on the handler's thread.
     */
    @Override
    protected void onDestroy() {
        if (pdfViewerHandler != null) {
            pdfViewerHandler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    if (mAdapter != null) {
                        mAdapter.releasePdfRenderer();
                    }
                }
            });
        }
        super.onDestroy();
    }

    /**
     * Runs from onCreate and again on each configuration change, so every step must tolerate
     * repeats. The old adapter's renderer is released through the handler before the new adapter
     * opens its own, and the toolbar listeners are simply replaced.
     */
    private void initViews() {
        ZoomRecyclerView pdfRecyclerView = findViewById(R.id.zrv_pdf);
        pdfRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        pdfRecyclerView.setEnableScale(true);
        final PdfAdapter oldAdapter = mAdapter;
        if (oldAdapter != null && pdfViewerHandler != null) {
            pdfViewerHandler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    oldAdapter.releasePdfRenderer();
                }
            });
        }
        mAdapter = new PdfAdapter();
        pdfRecyclerView.setAdapter(mAdapter);

        mGzbToolbar = findViewById(R.id.toolbar);
        ViewGroup.LayoutParams layoutParams = mGzbToolbar.getImgBack().getLayoutParams();
        // getLayoutParams returns the view's own object, so without the flag the width would grow
        // by 36 px on every call.
        if (!mImgBackWidened) {
            layoutParams.width += 36;
            mImgBackWidened = true;
        }
        mGzbToolbar.getImgBack().setLayoutParams(layoutParams);
        mGzbToolbar.getImgBack().setPadding(0, 0, 36, 0);
        mGzbToolbar.getImgBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mGzbToolbar.getImgRightAction().setVisibility(View.VISIBLE);
        mGzbToolbar.getImgRightAction().setImageResource(R.drawable.ic_icon_more);
        mGzbToolbar.getImgRightAction().getDrawable().setTint(getResources().getColor(R.color.color_maintext));
        mGzbToolbar.getImgRightAction().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMenu();
            }
        });
        mGzbToolbar.getTextLeftSubAction().setVisibility(View.GONE);
        // The title is the file name, for example manual.pdf for /sdcard/Download/manual.pdf.
        File file = new File(pdfFilePath);
        mGzbToolbar.getTextLeftAction().setText(file.getName());
        resetToolBarByOrientation(getResources().getConfiguration().orientation);
    }

    /**
     * Same two-item popup as the office viewer: open in another app, or share when pdfFilePath is
     * non-empty. The x offset places the popup's right edge near the more icon by subtracting the
     * width measured for the first item's text.
     */
    private void showMenu() {
        menuWindow = new SubMenuPopupWindow(this);
        
        String text = getResources().getString(R.string.file_management_open_other);
        menuWindow.addSubMenuItem(null, text, new SubMenuPopupWindow.SubMenuClickListener() {
            @Override
            public void onClick() {
                FileManageUtils.openFileByTypeOnThirdApp(PDFViewerActivity.this, new File(pdfFilePath));
            }
        });
        String shareStr = getResources().getString(R.string.share);
        menuWindow.addSubMenuItem(null, shareStr, new SubMenuPopupWindow.SubMenuClickListener() {
            @Override
            public void onClick() {
                if (TextUtils.isEmpty(pdfFilePath)) {
                    return;
                }
                ShareMsgUtils.shareFileToOtherApps(PDFViewerActivity.this, pdfFilePath);
            }
        });
        int measureWidth = SubMenuPopupWindow.measureWidth(this, text.length() <= 0 ? "" : text, false);
        menuWindow.showAsDropDown(mGzbToolbar.getImgRightAction(), -measureWidth + mGzbToolbar.getImgRightAction().getWidth() / 2 + getResources().getDimensionPixelSize(R.dimen.dim_20_dp), getResources().getDimensionPixelSize(R.dimen.dim_5_dp));
    }

    /**
     * Holds the page ImageView from adapter_pdf_item so bind jobs can set the rendered bitmap on
     * it.
     */
    private class PdfViewHolder extends RecyclerView.ViewHolder  {
        ImageView iv_pdf_content;

        PdfViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_pdf_content = itemView.findViewById(R.id.iv_pdf_content);
        }
    }

    /**
     * Owns one PdfRenderer for one opening of the file. pageCount stays 0, and the list stays
     * empty, if the URI is null, the screen width is 0 or opening fails.
     */
    public class PdfAdapter extends RecyclerView.Adapter {
        /**
         * Row width and height in pixels, shared by all rows: the screen width, and a height
         * scaled from page 0's proportions.
         */
        private int width;
        private int height;
        private int pageCount = 0;
        private PdfRenderer pdfRenderer = null;

        PdfAdapter() {
            try {
                Point outSize = new Point();
                getWindowManager().getDefaultDisplay().getSize(outSize); //获取屏幕的宽高
                MyLog.d(TAG, "outSize.x = " + outSize.x + " outSize.y = " + outSize.y);
                ParcelFileDescriptor fileDescriptor = null;
                if (pdfPathUri != null) {
                    fileDescriptor = PDFViewerActivity.this.getContentResolver().openFileDescriptor(pdfPathUri, "r");
                }
                if (fileDescriptor == null || outSize.x == 0) {
                    return;
                }
                // If the renderer constructor fails, the descriptor is closed here because no
                // renderer owns it. An IOException is then logged by the outer catch, while a
                // RuntimeException leaves the constructor.
                try {
                    pdfRenderer = new PdfRenderer(fileDescriptor);
                } catch (IOException | RuntimeException e) {
                    fileDescriptor.close();
                    throw e;
                }
                pageCount = pdfRenderer.getPageCount();
                width = outSize.x;
                MyLog.d(TAG, "pageCount = " + pageCount);
                if (pageCount > 0) {
                    PdfRenderer.Page page = pdfRenderer.openPage(0);
                    // Integer scaling: a 1080 px screen and a 612 by 792 page give 1080 * 792 /
                    // 612 = 1397 px. Later pages with other proportions still get rows of this
                    // height, though their bitmaps use their own ratio.
                    height = width * page.getHeight() / page.getWidth();
                    page.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                MyLog.e(TAG, "init pdf content failed", e);
            }
        }

        /**
         * Closing the renderer also closes the descriptor it was given. Setting the field to null
         * makes repeat calls do nothing and makes queued jobs return early. Errors from close are
         * only logged.
         */
        void releasePdfRenderer() {
            try {
                if (pdfRenderer != null) {
                    pdfRenderer.close();
                    pdfRenderer = null;
                }
            } catch (Exception e) {
                MyLog.e(TAG, "pdfRenderer.close error = ", e);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_pdf_item, parent, false);
            // Every row gets the fixed size computed from page 0, so the list can lay out before
            // any bitmap exists.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(width, height));
            return new PdfViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
            if (!(holder instanceof PdfViewHolder)) {
                return;
            }
            // A recycled holder may still carry an unrun job from its previous position in its
            // tag. Removing that job from the handler avoids rendering a page that is no longer
            // shown there.
            final Object tag = holder.itemView.getTag();
            if (tag instanceof Runnable) {
                MyLog.d(TAG, "remove old job");
                pdfViewerHandler.removeCallbacks((Runnable) tag);
            }
            ((PdfViewHolder) holder).iv_pdf_content.setImageBitmap(null); //防止上级回收后的复用
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        if (pdfRenderer == null) {
                            return;
                        }
                        final PdfViewHolder pdfViewHolder = ((PdfViewHolder) holder);
                        final int adapterPosition = pdfViewHolder.getAdapterPosition();
                        MyLog.d(TAG, "adapterPosition = " + adapterPosition);
                        // Drops the job if the renderer was released meanwhile, the holder has no
                        // position, the holder was rebound to another position, or the position is
                        // past the last page.
                        if (pdfRenderer == null || adapterPosition < 0 || position != adapterPosition || adapterPosition >= pdfRenderer.getPageCount()) {
                            MyLog.d(TAG, "drop task = " + position);
                            return;
                        }
                        MyLog.d(TAG, "view width = " + width);
                        if (width > 0) {
                            PdfRenderer.Page page = pdfRenderer.openPage(adapterPosition);
                            MyLog.d(TAG, "page.getWidth = " + page.getWidth() + " page.getHeight = " + page.getHeight());
                            // The bitmap is full row width and uses this page's own aspect ratio.
                            final Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
                            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                            // PdfRenderer allows only one open page at a time, so the page is
                            // closed before any later job opens another.
                            page.close();
                            // The bitmap is handed back through View.post so it is set on the UI
                            // thread, and only if the holder still shows the same position. The
                            // tag is cleared because the job is done.
                            pdfViewHolder.iv_pdf_content.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (pdfViewHolder.getAdapterPosition() == position) {
                                        pdfViewHolder.iv_pdf_content.setImageBitmap(bitmap);
                                        pdfViewHolder.itemView.setTag(null);
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        MyLog.e(TAG, "render pdf error = ", e);
                    }
                }
            };
            // Posting at the front makes the newest bind render first, so rows just scrolled into
            // view are drawn before rows queued earlier. Setting the tag after posting is enough,
            // because the clearing runnable runs on the UI thread only after this method returns.
            pdfViewerHandler.postAtFrontOfQueue(runnable);
            holder.itemView.setTag(runnable);
        }

        /**
         * Zero when the renderer could not be opened, so the list shows nothing.
         */
        @Override
        public int getItemCount() {
            return pageCount;
        }
    }
}
