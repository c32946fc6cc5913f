/*
 * Dial-pad layout that inflates its own key grid and turns key presses into listener callbacks. A
 * static table maps each key's view id to a dial-tone value and an Android key code.
 * onFinishInflate registers this view as the click and long-click listener on every mapped key.
 * The handlers look up the pressed view's id and forward it to the OnDialKeyListener when one is
 * set. The measured width can optionally be forced to the full width spec size.
 */
package com.jm.gzb.main.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jm.gzb.R;

import java.util.HashMap;
import java.util.Map;

public class DialPad extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Each entry is {dial tone, key code}. Digit keys use their own digit as the tone, star uses
     * 10, pound 11, and delete 501, which equals NOT_NEED_FEEDBACK_SOUND.
     */
    @SuppressLint("UseSparseArrays")
    private static final Map<Integer, int[]> DIGITS_BTNS = new HashMap<Integer, int[]>();
    private OnDialKeyListener onDialKeyListener;
    /**
     * Maps each key's view id to a name, filled in the static block below.
     */
    private static final SparseArray<String> DIGITS_NAMES;
    private static final String THIS_FILE = null;

    static {
        DIGITS_BTNS.put(R.id.button0, new int[]{0, KeyEvent.KEYCODE_0});
        DIGITS_BTNS.put(R.id.button1, new int[]{1, KeyEvent.KEYCODE_1});
        DIGITS_BTNS.put(R.id.button2, new int[]{2, KeyEvent.KEYCODE_2});
        DIGITS_BTNS.put(R.id.button3, new int[]{3, KeyEvent.KEYCODE_3});
        DIGITS_BTNS.put(R.id.button4, new int[]{4, KeyEvent.KEYCODE_4});
        DIGITS_BTNS.put(R.id.button5, new int[]{5, KeyEvent.KEYCODE_5});
        DIGITS_BTNS.put(R.id.button6, new int[]{6, KeyEvent.KEYCODE_6});
        DIGITS_BTNS.put(R.id.button7, new int[]{7, KeyEvent.KEYCODE_7});
        DIGITS_BTNS.put(R.id.button8, new int[]{8, KeyEvent.KEYCODE_8});
        DIGITS_BTNS.put(R.id.button9, new int[]{9, KeyEvent.KEYCODE_9});
        DIGITS_BTNS.put(R.id.buttonpound, new int[]{11, KeyEvent.KEYCODE_POUND});
        DIGITS_BTNS.put(R.id.buttonstar, new int[]{10, KeyEvent.KEYCODE_STAR});
        DIGITS_BTNS.put(R.id.buttondelete, new int[]{501, KeyEvent.KEYCODE_DEL});
        DIGITS_NAMES = new SparseArray<String>();
        DIGITS_NAMES.put(R.id.button0, "0");
        DIGITS_NAMES.put(R.id.button1, "1");
        DIGITS_NAMES.put(R.id.button2, "2");
        DIGITS_NAMES.put(R.id.button3, "3");
        DIGITS_NAMES.put(R.id.button4, "4");
        DIGITS_NAMES.put(R.id.button5, "5");
        DIGITS_NAMES.put(R.id.button6, "6");
        DIGITS_NAMES.put(R.id.button7, "7");
        DIGITS_NAMES.put(R.id.button8, "8");
        DIGITS_NAMES.put(R.id.button9, "9");
        DIGITS_NAMES.put(R.id.buttonpound, "pound");
        DIGITS_NAMES.put(R.id.buttonstar, "star");
        DIGITS_NAMES.put(R.id.buttondelete, "delete");
    }

    public DialPad(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflates the key grid into this view, so the buttons already exist when onFinishInflate
        // looks them up.
        inflater.inflate(R.layout.gzb_dialpad, this, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int buttonId : DIGITS_BTNS.keySet()) {
            // The delete key is a RelativeLayout rather than an ImageButton, so it is looked up
            // with its own type. Other keys missing from the layout are skipped.
            if(buttonId == R.id.buttondelete){
                RelativeLayout delImageView = findViewById(buttonId);
                delImageView.setOnClickListener(this);
                delImageView.setOnLongClickListener(this);
            } else {
                ImageButton button = findViewById(buttonId);
                if (button != null) {
                    button.setOnClickListener(this);
                    button.setOnLongClickListener(this);
                }
            }
        }
    }

    public void setOnDialKeyListener(OnDialKeyListener listener) {
        onDialKeyListener = listener;
    }

    private void dispatchDialKeyEvent(int viewId) {
        // Ignores presses when no listener is set or the view is not a mapped key. Example:
        // button5 calls onTrigger(KEYCODE_5, 5), and delete calls onTrigger(KEYCODE_DEL, 501).
        if (onDialKeyListener != null && DIGITS_BTNS.containsKey(viewId)) {
            int[] datas = DIGITS_BTNS.get(viewId);
            onDialKeyListener.onTrigger(datas[1], datas[0]);
        }
    }

    private void dispatchLongPressedEvent(int viewId) {
        if (onDialKeyListener != null && DIGITS_BTNS.containsKey(viewId)) {
            int[] datas = DIGITS_BTNS.get(viewId);
            // Long presses pass only the key code, not the tone value.
            onDialKeyListener.onLongPressed(datas[1]);
        }
    }

    @Override
    public void onClick(View v) {
        dispatchDialKeyEvent(v.getId());
    }

    /**
     * True to take the measured width from the width spec size.
     */
    boolean mForceWidth = false;

    public void setForceWidth(boolean force) {
        mForceWidth = force;
    }

    /**
     * Optionally forces the measured width to the size given by the width spec.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: with force on and a 1080px width spec, content that measures 900px wide still
        // gets 1080px, while the height from super is kept.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mForceWidth) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), getMeasuredHeight());
        }
    }

    /**
     * Tone value sent with the delete key, matching its entry in DIGITS_BTNS.
     */
    public static final int NOT_NEED_FEEDBACK_SOUND = 501;

    /**
     * Callbacks for key input. onTrigger receives the key code first and then the tone value,
     * while onLongPressed receives the key code only.
     */
    public interface OnDialKeyListener {
        void onTrigger(int keyCode, int dialTone);
        void onLongPressed(int keyCode);
        boolean onBackKeyDown(int keyCode, KeyEvent event);
    }

    @Override
    public boolean onLongClick(View v) {
        dispatchLongPressedEvent(v.getId());
        return true;
    }

}
