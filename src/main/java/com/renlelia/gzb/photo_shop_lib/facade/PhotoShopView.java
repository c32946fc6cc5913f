/*
 * Composes the photo editor from a background ImageView, a board with one layer holding a paint
 * view and a text view, and a tool bar. All of them share one undo queue and one set of paint,
 * text and mode configurations. Once the ImageView is laid out, its image matrix sizes and offsets
 * the board so it covers the displayed picture. Touches are watched so the tool bar's undo button
 * is refreshed after a gesture that began on the board. The board can be flattened with the
 * background into a full-resolution bitmap and written to disk.
 */
package com.renlelia.gzb.photo_shop_lib.facade;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.WorkerThread;

import com.renlelia.gzb.photo_shop_lib.PsBoardView;
import com.renlelia.gzb.photo_shop_lib.PsLayerView;
import com.renlelia.gzb.photo_shop_lib.R;
import com.renlelia.gzb.photo_shop_lib.conf.PsGlobalConfiguration;
import com.renlelia.gzb.photo_shop_lib.conf.PsPaintConfiguration;
import com.renlelia.gzb.photo_shop_lib.conf.PsTextConfiguration;
import com.renlelia.gzb.photo_shop_lib.editor.UnRedoQueue;
import com.renlelia.gzb.photo_shop_lib.paint.PsPaintMode;
import com.renlelia.gzb.photo_shop_lib.paint.PsPaintView;
import com.renlelia.gzb.photo_shop_lib.text.PsTextView;

import java.io.File;
import java.io.FileOutputStream;

public class PhotoShopView extends FrameLayout {

    private PsBoardView mBoard;
    private PsToolBar mToolBar;
    private ImageView mPhotoView;

    /**
     * The last background passed to doSetBoardBg.
     */
    Drawable bg;
    /**
     * Set on ACTION_DOWN and cleared when the gesture ends; only gestures that started on the
     * board trigger an undo button refresh.
     */
    private boolean mIsTouchDownInSideBoard;

    public PhotoShopView(Context context) {
        super(context);
        init(null, 0, 0);
    }

    public PhotoShopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0, 0);
    }

    public PhotoShopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr, 0);
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PhotoShopView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs, defStyleAttr, defStyleRes);
    }

    private void init(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        mIsTouchDownInSideBoard = false;

        // A single queue is handed to the paint view, the text view and the tool bar, so all three
        // work on the same history.
        UnRedoQueue shareUnRedoQueue = new UnRedoQueue();
        // 初始化画笔配置
        PsPaintConfiguration paintConfiguration = new PaintConfiguration(getContext());
        paintConfiguration.changePaintMode(PsPaintMode.NONE);
        // 初始化文字配置
        PsTextConfiguration textConfiguration = new TextConfiguration();
        // 初始化模式配置
        PsGlobalConfiguration globalConfiguration = new GlobalConfiguration(paintConfiguration);

        // 加载视图
        inflate(getContext(), R.layout.ps_facade_view, this);
        // 找到画板
        mBoard = (PsBoardView) findViewById(R.id.ps_board);
        // 单图层
        PsLayerView layer = new PsLayerView(getContext());
        mBoard.addLayer(layer);
        // 画布
        PsPaintView psPaintView = new PsPaintView(getContext());
        psPaintView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The paint and text views get the same configuration objects as the tool bar, so a
        // setting changed there reaches the views.
        psPaintView.setPaintConfiguration(paintConfiguration)
                .setGlobalConfiguration(globalConfiguration)
                .setSharedUnRedoQueue(shareUnRedoQueue);
        // 添加文字
        PsTextView psTextView = new PsTextView(getContext());
        psTextView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        psTextView.setTextConfiguration(textConfiguration)
                .setGlobalConfiguration(globalConfiguration)
                .setSharedUnRedoQueue(shareUnRedoQueue);
        // 单层上添加画布
        layer.addPrimitiveView(psPaintView);
        layer.addPrimitiveView(psTextView);
        // 找到ToolBar
        mToolBar = (PsToolBar) findViewById(R.id.ps_tool_bar);
        // 设置工具栏
        mToolBar.setPaintConfiguration(paintConfiguration)
                .setGlobalConfiguration(globalConfiguration)
                .setSharedUnRedoQueue(shareUnRedoQueue);
        mToolBar.selectColorTool();
        mToolBar.setCheckedColor(R.id.stroke_color_red);
        mToolBar.touchUpInsideBoard();

        mPhotoView = (ImageView) findViewById(R.id.photoView);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // When the view comes from XML, init has already found the tool bar, so the stored submit
        // listener is attached to its submit button here.
        if (mToolBar != null) {
            mToolBar.findViewById(R.id.tv_submit).setOnClickListener(onSubmitClickListener);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Multi-pointer events are always taken from the children, so strokes and text editing
        // only see single-finger input; this view's own onTouchEvent then receives those events.
        if (ev.getPointerCount() > 1) {
            return true;
        }
        boolean isConsumed = super.onInterceptTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIsTouchDownInSideBoard = isTouchDownInsideBoard(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A gesture that began on the board may have changed the shared history, so the
                // tool bar re-reads whether undo is possible.
                if (mIsTouchDownInSideBoard) {
                    mIsTouchDownInSideBoard = false;
                    mToolBar.refreshUndoBtnState();
                }
                break;
            default :
                break;
        }
        return isConsumed;
    }

    private boolean isTouchDownInsideBoard(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();

        // The board's edges are in this view's coordinates, as are the event's x and y, and points
        // on an edge count as inside.
        return mBoard.getLeft() <= x
                && x <= mBoard.getRight()
                && mBoard.getTop() <= y
                && y <= mBoard.getBottom();
    }

    public void setBoardBg(final Drawable bg) {
        // Waits for the next layout pass so the ImageView has its size before the image matrix is
        // read. The listener removes itself, so each call applies its drawable once.
        mPhotoView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            mPhotoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            mPhotoView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        doSetBoardBg(bg);
                    }
                }
        );
    }

    private void doSetBoardBg(Drawable bg) {
        this.bg = bg;
        mPhotoView.setImageDrawable(bg);
        // Matrix entries 0 and 4 are the x and y scale, and entries 2 and 5 are the x and y offset
        // of the fitted image.
        float[] values = new float[9];
        mPhotoView.getImageMatrix().getValues(values);
        Log.i("PHOTO_SHOP", "PhotoShopView # doSetBoardBg " + "图片的真实尺寸 : " + bg.getIntrinsicWidth() + " x " + bg.getIntrinsicHeight());
        // The board is sized and placed over the drawn picture: a 1000x500 image at scale 0.5 with
        // offset (0, 125) gives a 500x250 board with a top margin of 125.
        int rectWidth = (int) (bg.getIntrinsicWidth() * values[0]);
        int rectHeight = (int) (bg.getIntrinsicHeight() * values[4]);
        int rectLeft = (int) (values[2]);
        int rectTop = (int) (values[5]);
        Log.i("PHOTO_SHOP", "PhotoShopView # doSetBoardBg " + "图片的显示尺寸: " + rectWidth + " x " + rectHeight);
        FrameLayout.LayoutParams lp = (LayoutParams) mBoard.getLayoutParams();
        lp.width = rectWidth;
        lp.height = rectHeight;
        lp.leftMargin = rectLeft;
        lp.topMargin = rectTop;
        mBoard.invalidate();
    }

    private View.OnClickListener onSubmitClickListener;
    public void setOnSubmitClickListener(OnClickListener listener) {
        onSubmitClickListener = listener;
        if (mToolBar != null) {
            mToolBar.findViewById(R.id.tv_submit).setOnClickListener(listener);
        }
    }

    public void setBoardBg(Bitmap bg) {
        // Wraps the bitmap with this view's resources, then defers the same way as the drawable
        // overload.
        setBoardBg(new BitmapDrawable(getResources(), bg));
    }

    /**
     * @return bitmap of board
     */
    public Bitmap boardToBmp() {
        // Needs a background to be set first; the result has the drawable's intrinsic size, not
        // its on-screen size.
        Drawable d = mPhotoView.getDrawable();
        Bitmap bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(),
                d.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        d.draw(canvas);
        float[] values = new float[9];
        mPhotoView.getImageMatrix().getValues(values);
        Matrix matrix = new Matrix();
        // Undoes the display scale so the board, laid out at screen size, covers the
        // full-resolution picture: at scale 0.5 the board is drawn twice as large.
        matrix.setScale(1 / values[0], 1 / values[4]);
        canvas.concat(matrix);
        mBoard.draw(canvas);
        return bitmap;
    }

    @WorkerThread
    public static void saveBoard(Context context, Bitmap bmp, String folderPath, String fileName, Bitmap.CompressFormat compressFormat, int quality) {
        // Nothing is written when the bitmap is null or when the folder or file name is empty.
        if (bmp == null || TextUtils.isEmpty(folderPath) || TextUtils.isEmpty(fileName)) {
            return;
        }
        FileOutputStream out = null;
        try {
            File file = new File(folderPath);
            if (!file.exists()) {
                // Missing folders are created, and an existing file is overwritten by the stream
                // below.
                file.mkdirs();
            }
            file = new File(file, fileName);
            if (!file.exists()){
                file.createNewFile();
            }
            file.setReadable(true);
            file.setWritable(true);
            out = new FileOutputStream(file);
            bmp.compress(compressFormat, quality, out);
            // Asks the media scanner to index the new file so it shows up in galleries.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        } catch (Throwable t) {
            // Any failure is only logged, and the caller gets no signal.
            Log.e("PHOTO_SHOP", "PhotoShopView # saveBoard : " , t);
        } finally {
            if (out != null) {
                try {
                    // Flushes before closing; if the flush fails, the stream is still closed
                    // before returning.
                    out.flush();
                } catch (Throwable t) {
                    try {
                        out.close();
                    } catch (Throwable t2) {
                    }
                    return;
                }
                try {
                    out.close();
                } catch (Throwable t) {
                }
            }
        }
    }

}
