/*
 * A compound button that inflates a layout holding an image and a label, and switches its text,
 * text colour and image between enabled, disabled and pressed states. Values for each state come
 * from XML attributes in the constructor or from setters, and are only stored there. setStatus is
 * what pushes them into the child views, falling back to the base text, colour and image for any
 * state that has no value of its own. setText, setTextColor, setImageDrawable and setBase write to
 * the views directly.
 */
package com.jm.gzb.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.jm.gzb.R;

public class TextImageButton extends RelativeLayout {

    /**
     * setStatus compares these by exact equality, so a combined value such as 5 matches no case
     * and takes the default branch, even though these are powers of two.
     */
    public static final int STATUS_ENABLED = 1;
    public static final int STATUS_DISABLED = 2;
    public static final int STATUS_PRESSED = 4;

    /**
     * Base image plus one image per status; when a status image is null, setStatus shows the base
     * image.
     */
    private Drawable mImageDrawable, mImageDrawableEnabled, mImageDrawableDisabled, mImageDrawablePressed;
    /**
     * Base label plus one label per status; when a status label is null or empty, setStatus shows
     * mText.
     */
    private String mText, mTextEnabled, mTextDisabled, mTextPressed;
    /**
     * -1 is the default value. A status colour whose flag below is not set counts as "no colour
     * set", and setStatus then uses mTextColor instead.
     */
    private int mTextColor = -1, mTextColorEnabled = -1, mTextColorDisabled = -1, mTextColorPressed = -1;
    /**
     * setStatus checks these flags rather than the colour values, so any colour, including -1, can
     * be chosen for a state on purpose.
     */
    private boolean mTextColorEnabledSet, mTextColorDisabledSet, mTextColorPressedSet;
    /**
     * Starts as enabled, but the constructor never calls setStatus, so the views show the base
     * values until setStatus is first called.
     */
    private int mStatus = STATUS_ENABLED;
    private TextView mTextView;


    private ImageView mImageView;

    public TextImageButton(Context context) {
        this(context, null);
    }

    public TextImageButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextImageButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attaching to this view makes the image and text views its children, so the findViewById
        // calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.text_image_button7_5, this, true);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TextImageButton, defStyleAttr, 0);

        // Attributes are read by index within the TextImageButton styleable, and a string
        // attribute that is not given yields null.
        mText = ta.getString(4);
        mTextEnabled = ta.getString(10);
        mTextDisabled = ta.getString(9);
        mTextPressed = ta.getString(11);

        // A colour that is not given keeps its -1 default, and its flag stays "unset".
        mTextColor = ta.getColor(5, mTextColor);
        mTextColorEnabled = ta.getColor(7, mTextColorEnabled);
        mTextColorDisabled = ta.getColor(6, mTextColorDisabled);
        mTextColorPressed = ta.getColor(8, mTextColorPressed);
        // hasValue records whether a status colour was given, so setStatus can tell an unset
        // colour from one that equals the default.
        mTextColorEnabledSet = ta.hasValue(7);
        mTextColorDisabledSet = ta.hasValue(6);
        mTextColorPressedSet = ta.hasValue(8);

        if (ta.hasValue(0)) {
            mImageDrawable = ta.getDrawable(0);
            // Registering this view as the callback lets the drawable ask it to redraw; each
            // status image gets the same treatment.
            if (mImageDrawable != null) mImageDrawable.setCallback(this);
        }
        if (ta.hasValue(2)) {
            mImageDrawableEnabled = ta.getDrawable(2);
            if (mImageDrawableEnabled != null) mImageDrawableEnabled.setCallback(this);
        }
        if (ta.hasValue(1)) {
            mImageDrawableDisabled = ta.getDrawable(1);
            if (mImageDrawableDisabled != null) mImageDrawableDisabled.setCallback(this);
        }
        if (ta.hasValue(3)) {
            mImageDrawablePressed = ta.getDrawable(3);
            if (mImageDrawablePressed != null) mImageDrawablePressed.setCallback(this);
        }

        // Recycled only after every attribute has been read, because the TypedArray must not be
        // used afterwards.
        ta.recycle();

        mImageView = (ImageView) findViewById(R.id.img_btn);
        mTextView = (TextView) findViewById(R.id.img_text);

        // Only the base values are shown at construction; the status values wait for setStatus.
        if (mImageDrawable != null) {
            mImageView.setImageDrawable(mImageDrawable);
        }
        if (!TextUtils.isEmpty(mText)) {
            mTextView.setTextColor(mTextColor);
            mTextView.setText(mText);
        } else {
            // The setText methods never change visibility, so a button built without base text
            // keeps its label hidden.
            mTextView.setVisibility(View.GONE);
        }
    }


    /**
     * Shown at once whatever the current status, and also kept as the fallback image for
     * setStatus.
     */
    public void setImageDrawable(Drawable drawable) {
        mImageDrawable = drawable;
        mImageView.setImageDrawable(drawable);
    }

    /**
     * These status setters only store the value, which shows up on the next setStatus call for
     * that state.
     */
    public void setImageDrawableEnabled(Drawable drawable) {
        mImageDrawableEnabled = drawable;
    }

    public void setImageDrawableDisabled(Drawable drawable) {
        mImageDrawableDisabled = drawable;
    }

    public void setImageDrawablePressed(Drawable drawable) {
        mImageDrawablePressed = drawable;
    }

    public void setText(CharSequence text) {
        // text must not be null, since toString is called on it; the stored string becomes the
        // fallback label for setStatus.
        mText = text.toString();
        mTextView.setText(text);
    }

    public void setText(@StringRes int resid) {
        mText = getContext().getString(resid);
        mTextView.setText(resid);
    }

    public CharSequence getText(){
        // Returns what the label shows now, which after setStatus may be a status text rather than
        // mText.
        return mTextView.getText();
    }

    /**
     * 禁用状态
     *
     * @param resid
     * @param colorId
     * @param draId
     */
    public void setDisabled(@StringRes int resid, @ColorRes int colorId, @DrawableRes int draId) {
        // Stores the disabled text, colour and image without touching the views, and sets the
        // colour flag so that setStatus(STATUS_DISABLED) uses this colour.
        mTextDisabled = getContext().getString(resid);
        mTextColorDisabled = getContext().getResources().getColor(colorId);
        mTextColorDisabledSet = true;
        mImageDrawableDisabled = getContext().getResources().getDrawable(draId);
    }

    /**
     * 可用状态
     *
     * @param resid
     * @param colorId
     * @param draId
     */
    public void setEnabledText(@StringRes int resid, @ColorRes int colorId, @DrawableRes int draId) {
        // Same as setDisabled, but for the values that setStatus(STATUS_ENABLED) shows.
        mTextEnabled = getContext().getString(resid);
        mTextColorEnabled = getContext().getResources().getColor(colorId);
        mTextColorEnabledSet = true;
        mImageDrawableEnabled = getContext().getResources().getDrawable(draId);
    }

    /**
     * 点击状态
     *
     * @param resid
     * @param colorId
     * @param draId
     */
    public void setPressed(@StringRes int resid, @ColorRes int colorId, @DrawableRes int draId) {
        // This overloads View.setPressed(boolean) rather than overriding it, and only stores the
        // values for the pressed state.
        mTextPressed = getContext().getString(resid);
        mTextColorPressed = getContext().getResources().getColor(colorId);
        mTextColorPressedSet = true;
        mImageDrawablePressed = getContext().getResources().getDrawable(draId);
    }

    /**
     * 初始状态
     *
     * @param resid
     * @param colorId
     * @param draId
     */
    public void setBase(@StringRes int resid, @ColorRes int colorId, @DrawableRes int draId) {
        // Writes straight to the views without changing mText, mTextColor or mImageDrawable, so
        // the next setStatus replaces what this shows with the stored values.
        mTextView.setText(resid);
        mTextView.setTextColor(getContext().getResources().getColor(colorId));
        mImageView.setImageResource(draId);
    }


    public void setTextPressed(CharSequence text) {
        mTextPressed = text.toString();
        // The label changes now only while the pressed status is current; otherwise the text waits
        // for setStatus(STATUS_PRESSED).
        if ((null != mTextView) && (mStatus == STATUS_PRESSED)) {
            mTextView.setText(mTextPressed);
        }
    }

    public void setPressedText(@StringRes int resid) {
        mTextPressed = getContext().getString(resid);
        if ((null != mTextView) && (mStatus == STATUS_PRESSED)) {
            mTextView.setText(mTextPressed);
        }
    }

    public void setTextColor(int textColor) {
        // Also the fallback colour that setStatus uses for any state whose colour flag is unset.
        mTextColor = textColor;
        mTextView.setTextColor(textColor);
    }

    public void setTextColorEnabled(int textColor) {
        // Setting the flag makes setStatus(STATUS_ENABLED) use this colour instead of mTextColor.
        mTextColorEnabled = textColor;
        mTextColorEnabledSet = true;
    }

    public void setTextColorDisabled(int textColor) {
        mTextColorDisabled = textColor;
        mTextColorDisabledSet = true;
    }

    public void setTextColorPressed(int textColor) {
        mTextColorPressed = textColor;
        mTextColorPressedSet = true;
    }

    /**
     * 当{@param status} 为'{@code STATUS_PRESSED}、 {@code STATUS_ENABLED}、
     * {@code STATUS_DISABLED}'三种状态时，显示文字颜色会发生变化
     *
     * @param status 按钮状态
     */
    public void setStatus(int status) {
        // Stored as given, even when no case below matches it.
        mStatus = status;
        switch (status) {
            case STATUS_ENABLED:
                // Each branch picks its text, colour and image, each falling back on its own to
                // the base value. For example, with mTextEnabled empty but mTextColorEnabledSet
                // true, the label shows mText in mTextColorEnabled.
                setEnabled(true);
                if (TextUtils.isEmpty(mTextEnabled)) {
                    mTextView.setText(mText);
                } else {
                    mTextView.setText(mTextEnabled);
                }

                if (!mTextColorEnabledSet) {
                    mTextView.setTextColor(mTextColor);
                } else {
                    mTextView.setTextColor(mTextColorEnabled);
                }
                if (null == mImageDrawableEnabled) {
                    mImageView.setImageDrawable(mImageDrawable);
                } else {
                    mImageView.setImageDrawable(mImageDrawableEnabled);
                }

                break;
            case STATUS_DISABLED:
                // Only this branch disables the view; the pressed and default branches both enable
                // it.
                setEnabled(false);
                if (TextUtils.isEmpty(mTextDisabled)) {
                    mTextView.setText(mText);
                } else {
                    mTextView.setText(mTextDisabled);
                }

                if (!mTextColorDisabledSet) {
                    mTextView.setTextColor(mTextColor);
                } else {
                    mTextView.setTextColor(mTextColorDisabled);
                }
                if (null == mImageDrawableDisabled) {
                    mImageView.setImageDrawable(mImageDrawable);
                } else {
                    mImageView.setImageDrawable(mImageDrawableDisabled);
                }
                break;
            case STATUS_PRESSED:
                setEnabled(true);
                if (TextUtils.isEmpty(mTextPressed)) {
                    mTextView.setText(mText);
                } else {
                    mTextView.setText(mTextPressed);
                }

                if (!mTextColorPressedSet) {
                    mTextView.setTextColor(mTextColor);
                } else {
                    mTextView.setTextColor(mTextColorPressed);
                }
                if (null == mImageDrawablePressed) {
                    mImageView.setImageDrawable(mImageDrawable);
                } else {
                    mImageView.setImageDrawable(mImageDrawablePressed);
                }
                break;
            default:
                // Any other value, including combined flags, shows the base text, colour and
                // image.
                setEnabled(true);
                mTextView.setText(mText);
                mTextView.setTextColor(mTextColor);
                mImageView.setImageDrawable(mImageDrawable);
                break;
        }
    }

    public int getStatus() {
        return mStatus;
    }

    public ImageView getImageView(){
        return mImageView;
    }

    public void setTextSize(int size){
        mTextView.setTextSize(size);
    }

}
