/*
 * Wraps an inflated EditText with a counter TextView showing "length/max", where length is the
 * text's UTF-16 length. The constructor reads the max length (default 100) and whether emoji input
 * is allowed from styled attributes; onFinishInflate then attaches the TextWatcher and counter, or
 * hides the counter when max is 0 or less, and installs GzbInputEmojiFilter when emoji input is
 * off. The watcher trims text past the max and refreshes mLength and the counter, and setMaxLength
 * turns counting off or back on at runtime.
 */
package com.jm.gzb.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jm.gzb.R;
import com.jm.gzb.skin.loader.SkinManager;

/**
 * 自定义输入框，EditText + count
 */
public class GzbCountableEditText extends RelativeLayout {
    private static final int DEFAULT_MAX_LENGTH = 100;

    private TextView mTvCount;
    private EditText mEtContent;
    /**
     * 0 or less means counting is off; setMaxLength stores 0 in that case.
     */
    private int mMaxLength = DEFAULT_MAX_LENGTH;
    /**
     * Current text length in UTF-16 units, refreshed by the watcher and by setText(CharSequence).
     */
    private int mLength = 0;
    private boolean mSupportInputEmoji = true;

    public GzbCountableEditText(Context context) {
        this(context, null);
    }

    public GzbCountableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.gzb_count_edittext, this, true);
        mEtContent = findViewById(R.id.et_content);
        mTvCount = findViewById(R.id.tv_count);
        init(attrs, 0);
    }

    /**
     * Runs only when this view is inflated from XML. The EditText and counter fields are also
     * assigned in the constructor.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mEtContent = findViewById(R.id.et_content);
        mTvCount = findViewById(R.id.tv_count);
        // 设置字符统计相关
        if (mMaxLength > 0) {
            mEtContent.addTextChangedListener(mTextWatcher);
            mTvCount.setText("0/" + mMaxLength);
        } else {
            mTvCount.setVisibility(View.GONE);
        }
        // 设置输入emoji支持
        if (!mSupportInputEmoji) {
            GzbInputEmojiFilter filter = new GzbInputEmojiFilter();
            // setFilters replaces the whole filter array, so any filters set in the layout are
            // dropped.
            mEtContent.setFilters(new InputFilter[]{filter});
        }

        mEtContent.setTextColor(SkinManager.getInstance().getColor(R.color.color_maintext));
    }

    private void init(AttributeSet attrs, int defStyle) {
        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.GzbCountableEditText, defStyle, 0);
        // 获取maxLength
        if (typedArray.hasValue(0)) {
            // Attribute index 0 is the max length and index 1 the emoji flag.
            mMaxLength = typedArray.getInteger(0, DEFAULT_MAX_LENGTH);
        }
        // 获取supportInputEmoji
        if (typedArray.hasValue(1)) {
            mSupportInputEmoji = typedArray.getBoolean(1, true);
        }
        typedArray.recycle();
    }

    private static int countStringLength(String str){
        int length = 0;
        for(int i = 0; i < str.length(); i++){
            if(str.substring(i, i + 1).matches("[\\u4e00-\\u9fa5]")){//是否符合中文汉字的正则表达式
                length = length + 2;
            } else {
                length = length + 1;
            }
        }
        return length;
    }

    private static int countPlainLength(String str){
        return str.length();
    }

    public Editable getText() {
        return mEtContent.getText();
    }

    public void setText(CharSequence text) {
        // text must be non-null because of toString; when the watcher is attached it also runs
        // during setText and sets mLength itself.
        mEtContent.setText(text);
        mLength = countPlainLength(text.toString());
    }

    public void setText(CharSequence text, TextView.BufferType type) {
        // Always sets editable text; mLength is refreshed only if the watcher is attached.
        mEtContent.setText(text, TextView.BufferType.EDITABLE);
    }

    public void setSelection(int index) {
        mEtContent.setSelection(index);
    }

    public void setMaxLength(int count) {
        if (count <= 0) {
            mMaxLength = 0;
            // With the watcher removed, nothing trims the text, so longer input is then accepted.
            mEtContent.removeTextChangedListener(mTextWatcher);
            mTvCount.setVisibility(View.GONE);
        } else {
            // 之前关闭了统计时重新监听输入
            if (mMaxLength <= 0) {
                // addTextChangedListener accepts the same listener twice, so it is added only when
                // counting was off, to avoid running the watcher twice per edit.
                mEtContent.addTextChangedListener(mTextWatcher);
            }
            mMaxLength = count;

            mTvCount.setVisibility(View.VISIBLE);
            // Shows the stored mLength; text already longer than the new max is trimmed only on
            // the next edit.
            mTvCount.setText(mLength + "/" + mMaxLength);
        }
    }

    public int getTextCount() {
        return mLength;
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // 超过maxLength时按字符数从光标处向前截断
            int editStart = mEtContent.getSelectionStart();
            int editEnd = mEtContent.getSelectionEnd();

            // Detached while deleting, since each delete on s would otherwise call
            // afterTextChanged again from inside itself.
            mEtContent.removeTextChangedListener(this);
            // Length counts UTF-16 units, so a Chinese character counts 1 and a non-BMP emoji
            // counts 2. Chars are removed one at a time before the cursor, or from the end when the
            // cursor is at the start. For example, max 5 with
            // "abcdxy" and the cursor at 6 deletes "y" and stops.
            while(countPlainLength(s.toString()) > mMaxLength){
                if (editStart <= 0) {
                    s.delete(s.length() - 1, s.length());
                    continue;
                }
                s.delete(editStart - 1, editEnd);
                editStart--;
                editEnd--;
            }
            // Re-attached so the next user edit is checked.
            mEtContent.addTextChangedListener(this);

            mLength = countPlainLength(s.toString());
            mTvCount.setText(mLength + "/" + mMaxLength);
        }
    };
}
