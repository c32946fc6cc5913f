/*
 * A Button whose background is tinted by a three-color ColorStateList for the focused, pressed and
 * default states. Construction builds the list from styled attributes, falling back to the theme's
 * colorPrimary for pressed and focused and to a fixed color for the default state. Each background
 * later passed to setBackgroundDrawable is wrapped and given the current tint.
 * setBackgroundTintListCompat changes the tint on the background already set.
 */
package com.jm.gzb.chatting.ui.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Button;

import androidx.annotation.ColorInt;
import androidx.core.graphics.drawable.DrawableCompat;

import com.jm.gzb.R;
import com.jm.gzb.utils.ResourceUtils;

/**
 * @describe 颜色变化的button
 */
@SuppressLint("AppCompatCustomView")
public class GzbTintStateListButton extends Button {
    private static final String TAG = "GzbColorButton";

    public static final int[] STATE_NORMAL = EMPTY_STATE_SET;
    public static final int[] STATE_PRESSED = {android.R.attr.state_pressed};
    public static final int[] STATE_FOCUSED = FOCUSED_STATE_SET;

    /**
     * Stays null until init sets the tint. Backgrounds set before then are left untinted until
     * setBackgroundTintListCompat reaches them.
     */
    private ColorStateList mStateColors;

    private Drawable mOrigDrawable;

    public GzbTintStateListButton(Context context) {
        this(context, null);
    }

    public GzbTintStateListButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public GzbTintStateListButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GzbTintStateListButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The theme's colorPrimary is resolved first and becomes the fallback for the pressed and
        // focused colors.
        int defaultColor = ResourceUtils.resolveColor(context, R.attr.colorPrimary, 0xFFFF0000);
        int pressedColor = defaultColor;
        int focusedColor = defaultColor;
        // The default state's fallback is a fixed color, not taken from the theme.
        defaultColor = 0xFF888888;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GzbTintStateListButton, defStyleAttr, defStyleRes);
        try {
            // Each color keeps its fallback when its attribute is absent from the layout or style.
            defaultColor = a.getColor(1, defaultColor);
            pressedColor = a.getColor(2, pressedColor);
            focusedColor = a.getColor(0, focusedColor);
        } catch (Throwable e) {
        } finally {
            a.recycle();
        }

        // The super constructor may already have set a background while mStateColors was null, so
        // this call applies the tint to it.
        setBackgroundTintListCompat(createColorStateList(defaultColor, pressedColor, focusedColor));
    }

    public static ColorStateList createColorStateList(@ColorInt int defaultColor, @ColorInt int pressedColor, @ColorInt int focusedColor) {
        final int[][] states = new int[3][];
        final int[] colors = new int[3];
        int i = 0;

        // A ColorStateList uses the first entry whose states match. The empty normal set matches
        // any state, so it must come last. Focused comes before pressed, so a button that is both
        // focused and pressed shows the focused color.
        states[i] = STATE_FOCUSED;
        colors[i] = focusedColor;
        i++;

        // Pressed state
        states[i] = STATE_PRESSED;
        colors[i] = pressedColor;
        i++;

        // Default enabled state
        states[i] = STATE_NORMAL;
        colors[i] = defaultColor;
        i++;

        return new ColorStateList(states, colors);
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        if (background != null) {
            // The drawable is unwrapped before it is wrapped again, so repeated calls do not nest
            // wrappers. The tint is applied only once a list exists.
            background = DrawableCompat.wrap(DrawableCompat.unwrap(background));
            if (mStateColors != null) {
                DrawableCompat.setTintList(background, mStateColors);
            }
        }
        super.setBackgroundDrawable(background);
    }

    public void setBackgroundTintListCompat(ColorStateList tint) {
        // The check compares references, so passing the same instance again does nothing. With no
        // background yet, the list is only stored and is applied on the next
        // setBackgroundDrawable.
        if (mStateColors != tint) {
            mStateColors = tint;
            if (super.getBackground() != null) {
                // 这里不能 unwrap
                final Drawable background = DrawableCompat.wrap(super.getBackground());
                DrawableCompat.setTintList(background, tint);
                super.setBackgroundDrawable(background);
            }
        }
    }
}
