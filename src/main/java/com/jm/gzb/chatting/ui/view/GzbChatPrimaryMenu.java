package com.jm.gzb.chatting.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;

import com.jm.gzb.R;
import com.jm.gzb.chatting.ui.model.GzbDefaultEmojiconDatas;
import com.jm.gzb.chatting.ui.model.GzbEmojicon;

/**
 * Input row of the chat: voice toggle, text box, emoticon toggle, "+" toggle and the send button.
 * The send button replaces "+" while the box holds text; sending empties the box.
 */
public class GzbChatPrimaryMenu extends GzbChatPrimaryMenuBase {
    private EditText editText;
    private ImageButton btnVoice;
    private ImageButton btnEmojicon;
    private ImageButton btnMore;
    private Button btnSend;

    public GzbChatPrimaryMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        build(context);
    }

    public GzbChatPrimaryMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        build(context);
    }

    public GzbChatPrimaryMenu(Context context) {
        super(context);
        build(context);
    }

    private void build(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        btnVoice = new ImageButton(context);
        btnVoice.setImageResource(android.R.drawable.ic_btn_speak_now);
        btnVoice.setContentDescription("voice");
        row.addView(btnVoice);

        editText = new EditText(context);
        editText.setId(View.generateViewId());
        editText.setMaxLines(4);
        row.addView(editText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

        btnEmojicon = new ImageButton(context);
        btnEmojicon.setImageResource(R.drawable.gzb_selector_cover_small_expression);
        btnEmojicon.setContentDescription("emoticon");
        row.addView(btnEmojicon);

        btnMore = new ImageButton(context);
        btnMore.setImageResource(android.R.drawable.ic_input_add);
        btnMore.setContentDescription("more");
        row.addView(btnMore);

        btnSend = new Button(context);
        btnSend.setText(R.string.send);
        btnSend.setVisibility(GONE);
        row.addView(btnSend);

        btnVoice.setOnClickListener(v -> {
            btnVoice.setSelected(!btnVoice.isSelected());
            if (listener != null) listener.onToggleVoiceBtnClicked();
        });
        btnEmojicon.setOnClickListener(v -> {
            btnEmojicon.setSelected(!btnEmojicon.isSelected());
            if (listener != null) listener.onToggleEmojiconClicked();
        });
        btnMore.setOnClickListener(v -> {
            if (listener != null) listener.onToggleExtendClicked();
        });
        btnSend.setOnClickListener(v -> {
            String content = editText.getText().toString();
            if (listener != null) listener.onSendBtnClicked(content);
            // the message has been handed on (it reads the box itself); the box is emptied for the next one
            editText.setText("");
        });
        editText.setOnClickListener(v -> {
            if (listener != null) listener.onEditTextClicked();
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (listener != null) listener.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean hasText = !TextUtils.isEmpty(s);
                btnSend.setVisibility(hasText ? VISIBLE : GONE);
                btnMore.setVisibility(hasText ? GONE : VISIBLE);
                if (listener != null) listener.onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) listener.afterTextChanged(s);
            }
        });
    }

    public Button getSendButton() {
        return btnSend;
    }

    @Override
    public EditText getInputEditText() {
        return editText;
    }

    /** Puts the emoji text in at the cursor, replacing any selection. */
    @Override
    public void onEmojiconInputEvent(CharSequence content) {
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        editText.getText().replace(Math.min(start, end), Math.max(start, end), content);
    }

    /**
     * Deletes the emoji code just before the cursor as a whole; otherwise what a backspace key
     * would delete.
     */
    @Override
    public void onEmojiconDeleteEvent() {
        if (TextUtils.isEmpty(editText.getText())) {
            return;
        }
        int end = editText.getSelectionEnd() < 0 ? editText.length() : editText.getSelectionEnd();
        String before = editText.getText().subSequence(0, end).toString();
        for (GzbEmojicon emojicon : GzbDefaultEmojiconDatas.getData()) {
            String code = emojicon.getEmojiText();
            if (code != null && !code.isEmpty() && before.endsWith(code)) {
                editText.getText().delete(end - code.length(), end);
                return;
            }
        }
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
    }

    @Override
    public void onExtendMenuContainerHide() {
        btnEmojicon.setSelected(false);
    }

    /** Back to the plain input row: the voice and emoticon toggles are off. */
    public void setModeVoice() {
        btnVoice.setSelected(false);
        btnEmojicon.setSelected(false);
    }

    @Override
    public void onThemeChanged(@ColorInt int colorPrimary) {
        btnSend.setTextColor(colorPrimary);
    }
}
