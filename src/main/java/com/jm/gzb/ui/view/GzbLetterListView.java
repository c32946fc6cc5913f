/*
 * Draws a vertical index bar of "#" and A to Z in equal-height bands and turns touches on it into
 * letter selections. init must run first: it fills the letter list and adds a floating TextView to
 * the window; before that the list is empty, so nothing is drawn and touches are not consumed.
 * While a finger moves across the bar, each new band's letter is highlighted, shown in that
 * overlay and passed to the listener; lifting or cancelling hides the overlay and clears the
 * selection. removeOverlay takes the overlay out of the window.
 */
package com.jm.gzb.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.jm.gzb.R;
import com.jm.gzb.skin.loader.SkinManager;
import com.jm.gzb.utils.DensityUtils;
import com.jm.toolkit.Log;

import java.util.ArrayList;
import java.util.List;

public class GzbLetterListView extends View {
    /**
     * Last letter reported, compared by reference so the same letter is not reported twice in a
     * row; null after hideOverlay.
     */
    private String mLetterChar;
    private Context mContext;
    OnTouchLetterChangedListener mOnTouchLetterChangedListener;
    private TextView mOverlayText;

    public GzbLetterListView(Context context) {
        super(context);
    }

    public GzbLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GzbLetterListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private String[] letterArr = new String[]{"#", "A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W",
            "X", "Y", "Z"};

    private List<String> mLetterList = new ArrayList<>();
    /**
     * Index of the highlighted letter, -1 for none.
     */
    int mChoose = -1;// 选中

    Paint mPaint = new Paint();

    /**
     * Needs a context that can give a WindowManager, since initOverlay adds a view to the window.
     */
    public void init(Context context) {
        mContext = context;
        initOverlay();

        for (String letter : letterArr) {
            mLetterList.add(letter);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mLetterList == null || mLetterList.size() == 0) {
            return;
        }
        int height = getHeight();// 获取对应高度
        int width = getWidth();// 获取对应宽度
        // Integer division, e.g. a 540 px tall bar with 27 letters gives 20 px bands; leftover
        // pixels stay unused at the bottom.
        int singleHeight = height / mLetterList.size();// 获取每一个字母的高度

        for (int i = 0; i < mLetterList.size(); i++) {
            mPaint.setColor(SkinManager.getInstance().getColor(R.color.color_subtext));
            mPaint.setTypeface(Typeface.SANS_SERIF);
            mPaint.setAntiAlias(true);
            // Paint settings are set again on each pass because reset at the end of the loop
            // clears them.
            mPaint.setTextSize(DensityUtils.dip2px(getContext(), 10));
            // 选中的状态
            if (i == mChoose) {
                mPaint.setColor(getResources().getColor(R.color.black_ff000000));
                mPaint.setFakeBoldText(true);
            }
            // x坐标等于中间-字符串宽度的一半.
            float xPos = width / 2 - mPaint.measureText(mLetterList.get(i)) / 2;
            // The baseline sits at the bottom of band i, e.g. with 20 px bands "#" at 20 and "A"
            // at 40.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(mLetterList.get(i), xPos, yPos, mPaint);
            // Reset so the selected letter's black, bold settings do not carry into the next
            // letter.
            mPaint.reset();// 重置画笔
        }
    }

    /**
     * Handles every event here without calling super, so onTouchEvent below is not reached through
     * this view's own dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();// 点击y坐标
        final int oldChoose = mChoose;
        if (mLetterList.size() == 0) {
            return false;
        }
        final int singleHeight = getHeight() / mLetterList.size();// 视图高度除以字母数，得到每个字符触摸区域高度
        // Same band split as onDraw, e.g. y = 105 with 20 px bands gives index 5, "E"; touches
        // above or below the bar fall outside the list and fail the range check.
        int site = (int) (y / singleHeight);// 点击y坐标除以每个字符高度，得到点击的字符位置。
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // The selection changes only while a listener is set, and only when the band
                // differs from the current one.
                if (oldChoose != site && !(mOnTouchLetterChangedListener == null)) {
                    if (site >= 0 && site < mLetterList.size()) {
                        OnTouchingLetterChanger(mLetterList.get(site));
                        mChoose = site;
                        invalidate();
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (oldChoose != site && !(mOnTouchLetterChangedListener == null)) {
                    if (site >= 0 && site < mLetterList.size()) {
                        OnTouchingLetterChanger(mLetterList.get(site));
                        mChoose = site;
                        invalidate();
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                hideOverlay();
                break;
            case MotionEvent.ACTION_CANCEL:
                hideOverlay();
                break;
            default:
                break;
        }
        // Returning true consumes the gesture so MOVE and UP keep arriving.
        return true;
    }

    public void hideOverlay() {
        mOverlayText.setVisibility(View.GONE);
        // Clears the background to fully transparent.
        setBackgroundColor(0x00000000);
        mChoose = -1;// 不选中任何字符
        mLetterChar = null;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    private void OnTouchingLetterChanger(String s) {
        // Reference comparison works because every letter passed in comes from mLetterList, which
        // holds the same string instances.
        if (s == mLetterChar) {
            return;
        }
        mLetterChar = s;
        mOverlayText.setText(s);
        mOverlayText.setVisibility(View.VISIBLE);
        // Both callers check that the listener is non-null before calling this method.
        mOnTouchLetterChangedListener.onTouchLetterChanged(s);
    }

    public void setOnTouchLetterChangedListener(OnTouchLetterChangedListener onTouchLetterChangedListener) {
        mOnTouchLetterChangedListener = onTouchLetterChangedListener;
    }

    /** 用于点击列表显示 */
    private void initOverlay() {
        // Inflated with no parent so it can be added straight to the window.
        mOverlayText = (TextView) LayoutInflater.from(mContext).inflate(R.layout.gzb_letter_overlay, null);
        mOverlayText.setVisibility(View.INVISIBLE);
        mOverlayText.setBackgroundResource(R.drawable.contact_list_panel_background);
        // Not focusable and not touchable, so the overlay never takes focus or touches from the
        // app underneath.
        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        try {
            Log.e("GzbLetterListView", "addView");
            // A failed add is printed and ignored, leaving the overlay out of the window.
            windowManager.addView(mOverlayText, lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeOverlay() {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Log.e("GzbLetterListView", "removeView()");
        // Removes the view that initOverlay added, so init must have run first.
        windowManager.removeView(mOverlayText);
    }

    public interface OnTouchLetterChangedListener {
        void onTouchLetterChanged(String s);
    }

}
