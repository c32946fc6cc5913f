package com.jm.gzb.utils;

import android.icu.text.Transliterator;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Pinyin of a name for searching contacts: one entry per character, the full syllable ("zhang")
 * or only its first letter ("z"). Characters that aren't Chinese stay as they are (lower case).
 */
public class PinyinUtil {
    private static Transliterator sHanLatin;

    private static synchronized String toLatin(String s) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return s;
        }
        if (sHanLatin == null) {
            sHanLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
        }
        return sHanLatin.transliterate(s);
    }

    public static List<String> stringToPinyin(String text) {
        return stringToPinyin(text, false);
    }

    /** shortPinyin true: first letters only. */
    public static List<String> stringToPinyin(String text, boolean shortPinyin) {
        List<String> out = new ArrayList<>();
        if (text == null) {
            return out;
        }
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            String ch = new String(Character.toChars(cp));
            i += Character.charCount(cp);
            String latin = Character.UnicodeScript.of(cp) == Character.UnicodeScript.HAN
                    ? toLatin(ch).trim() : ch.toLowerCase(Locale.ROOT);
            if (latin.isEmpty()) {
                continue;
            }
            out.add(shortPinyin ? latin.substring(0, 1) : latin);
        }
        return out;
    }
}
