/*
 * Base class for the chat input bar: it keeps the host's listener, the hosting Activity and the
 * input method service, and offers keyboard hiding and a per-view theme color. Subclasses supply
 * the edit box, emoji insert and delete, a reaction to the panel area closing, and how a new color
 * is drawn.
 */
package com.jm.gzb.chatting.ui.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;

public abstract class GzbChatPrimaryMenuBase extends RelativeLayout {

    /**
     * Events the bar reports to its host; text changes come through the inherited TextWatcher
     * methods.
     */
    public interface GzbChatPrimaryMenuListener extends TextWatcher {
        void onSendBtnClicked(String text);

        void onToggleVoiceBtnClicked();

        void onToggleExtendClicked();

        void onToggleEmojiconClicked();

        void onEditTextClicked();

        boolean onPressToSpeakBtnTouch(View v, MotionEvent event);
    }

    protected GzbChatPrimaryMenuListener listener;
    protected Activity activity;
    protected InputMethodManager inputManager;
    /**
     * 单独设置该View的主题色
     */
    @ColorInt
    private int mColorPrimary;

    public GzbChatPrimaryMenuBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public GzbChatPrimaryMenuBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GzbChatPrimaryMenuBase(Context context) {
        super(context);
        init(context);
    }

    /**
     * The context must be an Activity; any other context throws ClassCastException here in every
     * constructor.
     */
    private void init(Context context) {
        activity = (Activity) context;
        inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public void setChatPrimaryMenuListener(GzbChatPrimaryMenuListener listener) {
        this.listener = listener;
    }

    public abstract EditText getInputEditText();

    public abstract void onEmojiconInputEvent(CharSequence content);

    public abstract void onEmojiconDeleteEvent();

    public abstract void onExtendMenuContainerHide();

    /**
     * Does nothing when the window's soft input mode equals SOFT_INPUT_STATE_HIDDEN or when no
     * view has focus, since the focused view's window token is needed. HIDE_NOT_ALWAYS leaves open
     * a keyboard that was shown with SHOW_FORCED.
     */
    public void hideKeyboard() {
        if (activity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (activity.getCurrentFocus() != null)
                inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 单独设置该 View 的颜色值
     *
     * @param colorPrimary
     */
    public void setColorPrimary(@ColorInt int colorPrimary) {
        // Stores the color before onThemeChanged, so getColorPrimary already returns it while a
        // subclass applies it.
        mColorPrimary = colorPrimary;
        onThemeChanged(colorPrimary);
    }

    public void setColorPrimaryRes(@ColorRes int colorPrimaryRes) {
        setColorPrimary(getResources().getColor(colorPrimaryRes));
    }

    @ColorInt
    public int getColorPrimary() {
        return mColorPrimary;
    }

    /**
     * 当主题改变时，改变该View的颜色主题
     *
     * @param colorPrimary
     */
    public abstract void onThemeChanged(@ColorInt int colorPrimary);

}
