package com.jm.gzb.ui.view;

import android.text.InputFilter;
import android.text.Spanned;

/** Input filter that drops emoji (surrogate pairs and symbol characters) from typed text. */
public class GzbInputEmojiFilter implements InputFilter {

    private static boolean isEmoji(int codePoint) {
        int type = Character.getType(codePoint);
        return Character.isSupplementaryCodePoint(codePoint)
                || type == Character.SURROGATE
                || type == Character.OTHER_SYMBOL
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || codePoint == 0xFE0F || codePoint == 0x200D;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder sb = null;
        int i = start;
        while (i < end) {
            int cp = Character.codePointAt(source, i);
            int len = Character.charCount(cp);
            if (isEmoji(cp)) {
                if (sb == null) {
                    sb = new StringBuilder(source.subSequence(start, i));
                }
            } else if (sb != null) {
                sb.append(source, i, i + len);
            }
            i += len;
        }
        return sb == null ? null : sb.toString();
    }
}
