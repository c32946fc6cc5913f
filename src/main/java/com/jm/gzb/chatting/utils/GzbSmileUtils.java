package com.jm.gzb.chatting.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import androidx.core.content.ContextCompat;

import com.jm.gzb.chatting.ui.model.GzbDefaultEmojiconDatas;
import com.jm.gzb.chatting.ui.model.GzbEmojicon;

/**
 * Turns the emoji text codes of a message ("/微笑") into their pictures.
 */
public class GzbSmileUtils {

    /**
     * Each code of the default emoji set found in text is shown as its icon, scaled to width x
     * height; the text itself is kept, so copying still gives the codes.
     */
    public static Spannable getSmiledText(Context context, CharSequence text, int width, int height) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(text == null ? "" : text);
        String source = spannable.toString();
        for (GzbEmojicon emojicon : GzbDefaultEmojiconDatas.getData()) {
            String code = emojicon.getEmojiText();
            if (code == null || code.isEmpty()) {
                continue;
            }
            int index = source.indexOf(code);
            while (index >= 0) {
                int end = index + code.length();
                if (spannable.getSpans(index, end, ImageSpan.class).length == 0) {
                    Drawable drawable = ContextCompat.getDrawable(context, emojicon.getIcon());
                    if (drawable != null) {
                        drawable.setBounds(0, 0, width, height);
                        spannable.setSpan(new ImageSpan(drawable), index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                index = source.indexOf(code, end);
            }
        }
        return spannable;
    }
}
