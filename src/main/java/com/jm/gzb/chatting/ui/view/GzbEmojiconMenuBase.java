package com.jm.gzb.chatting.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.jm.gzb.chatting.ui.model.GzbEmojicon;

/**
 * Base of the emoticon panel of the chat input: it reports the picked emoticon, or a tap on the
 * delete key, to its listener.
 */
public abstract class GzbEmojiconMenuBase extends LinearLayout {

    public interface GzbEmojiconMenuListener {
        void onExpressionClicked(GzbEmojicon emojicon);

        void onDeleteImageClicked();
    }

    protected GzbEmojiconMenuListener listener;

    public GzbEmojiconMenuBase(Context context) {
        super(context);
    }

    public GzbEmojiconMenuBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmojiconMenuListener(GzbEmojiconMenuListener listener) {
        this.listener = listener;
    }
}
