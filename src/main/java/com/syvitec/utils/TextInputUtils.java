/*
 * Classifies characters as CJK ideographs in the range U+4E00 to U+9FA5, ASCII letters or ASCII
 * digits with regular expressions, and applies those tests in Android InputFilter implementations
 * that strip disallowed characters from text being inserted. The single-character checks back both
 * the fixed filters for Chinese and digits and the two InputFilterCondition classes.
 * ConditionInputFilter accepts any condition and asks it about each inserted character. isBlank is
 * a separate null-safe whitespace test.
 */
package com.syvitec.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextInputUtils {

    public static final String LOG_TAG = "TextInputUtils";

    public static final String CHINESE_UNICODE_BLOCK = "[\\u4e00-\\u9fa5]";
    public static final String ENGLISH_LETTERS_BLOCK = "[a-zA-Z]";
    public static final String DECIMAL_DIGITS_BLOCK = "[0-9]";


    public static boolean isChinese(char c) {
        // The pattern is compiled on every call, and the character must match the one-character
        // class exactly.
        Pattern p = Pattern.compile(CHINESE_UNICODE_BLOCK);
        Matcher m = p.matcher(String.valueOf(c));
        return m.matches();
    }

    public static boolean isChineseOnly(CharSequence c) {
        // Empty or null input is rejected before matching, because the starred pattern would
        // otherwise match an empty string.
        if (TextUtils.isEmpty(c)) return false;
        Pattern p = Pattern.compile(CHINESE_UNICODE_BLOCK + "*");
        Matcher m = p.matcher(String.valueOf(c));
        return m.matches();
    }

    public static boolean isDecimalDigit(char c) {
        Pattern p = Pattern.compile(DECIMAL_DIGITS_BLOCK);
        Matcher m = p.matcher(String.valueOf(c));
        return m.matches();
    }

    public static boolean isDecimalDigitsOnly(CharSequence c) {
        if (TextUtils.isEmpty(c)) return false;
        // ASCII digits only; other Unicode digits such as full-width ones fail the class.
        Pattern p = Pattern.compile(DECIMAL_DIGITS_BLOCK + "*");
        Matcher m = p.matcher(String.valueOf(c));
        return m.matches();
    }

    public static boolean isEnglishLetter(char c) {
        Pattern p = Pattern.compile(ENGLISH_LETTERS_BLOCK);
        Matcher m = p.matcher(String.valueOf(c));
        return m.matches();
    }

    public static boolean isEnglishLettersOnly(CharSequence c) {
        if (TextUtils.isEmpty(c)) return false;
        Pattern p = Pattern.compile(ENGLISH_LETTERS_BLOCK + "*");
        Matcher m = p.matcher(String.valueOf(c));
        return m.matches();
    }

    /**
     * <p>Checks if a String is whitespace, empty ("") or null.</p>
     * <p>
     * <pre>
     * TextInputUtils.isBlank(null)      = true
     * TextInputUtils.isBlank(&quot;&quot;)        = true
     * TextInputUtils.isBlank(&quot; &quot;)       = true
     * TextInputUtils.isBlank(&quot;bob&quot;)     = false
     * TextInputUtils.isBlank(&quot;  bob  &quot;) = false
     * </pre>
     *
     * @param cs the CharSequence to check, may be null
     * @return {@code true} if the CharSequence is null, empty or whitespace
     */
    public static boolean isBlank(final CharSequence cs) {
        int strLen;
        // strLen is assigned inside the condition so the length is read only once, and only for
        // non-null input.
        if (cs == null || (strLen = cs.length()) == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            // Character.isWhitespace decides, so spaces, tabs and newlines all count as blank.
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }


    public static class ChineseInputFilter implements InputFilter {
        public static final String LOG_TAG = "ChineseInputFilter";

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Per the InputFilter contract, returning null keeps the inserted text as is and
            // returning a CharSequence replaces it; an empty source, as in a deletion, is passed
            // through.
            if (source.length() > 0) {
                StringBuilder out = new StringBuilder();
                // Only the characters from start to end are being inserted, so only they are
                // examined; typing "a你b" yields "你".
                for (int chatIndex = start; chatIndex < end; chatIndex++) {
                    char c = source.charAt(chatIndex);
                    if (isChinese(c))
                        out.append(c);
                }
                // A plain String is returned, so any spans on the inserted text are dropped.
                return out.toString();
            }
            return null;//保持原有的样子
        }

        @Override
        public String toString() {
            return "ChineseInputFilter{}";
        }
    }

    /**
     * 限制数字输入，但是可以粘贴（Paste）现象 还有不支持 .，：，【，3504，-+=等符号
     */
    public static class DecimalDigitsInputFilter implements InputFilter {
        public static final String LOG_TAG = "DecDigitsInputFilter";

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            //当长度大于0的时候，就说明source就是dest要插入的串
            if (source.length() > 0) {
                StringBuilder out = new StringBuilder();
                for (int chatIndex = start; chatIndex < end; chatIndex++) {
                    char c = source.charAt(chatIndex);
                    // Pasting "12-3.4" keeps just "1234", since only ASCII digits pass.
                    if (isDecimalDigit(c))
                        out.append(c);
                }
                return out.toString();
            } else {//当source的长度为0时，说明为删除操作，保持原有的样子
                return null;
            }

        }

        @Override
        public String toString() {
            return "DecimalDigitsInputFilter{}";
        }
    }

    /**
     * 满足条件的就是需要显示的
     */
    public static class ConditionInputFilter implements InputFilter {
        public static final String LOG_TAG = "ConditionInputFilter";

        /**
         * Test for each inserted character; it may be null, in which case every character is
         * dropped and an empty string replaces the insertion.
         */
        private InputFilterCondition mCondition;

        public ConditionInputFilter(InputFilterCondition condition) {
            this.mCondition = condition;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (source.length() > 0) {
                InputFilterCondition condition = mCondition;
                StringBuilder out = new StringBuilder();
                for (int chatIndex = start; chatIndex < end; chatIndex++) {
                    char c = source.charAt(chatIndex);
                    // The condition also receives the whole set of filter arguments, so it can
                    // take the surrounding text in dest into account.
                    if (condition != null && condition.isAllows(c, source, start, end, dest, dstart, dend))
                        out.append(c);
                }
                return out.toString();
            }
            return null;//保持原有的样子
        }

        @Override
        public String toString() {
            return "ConditionInputFilter{}";
        }
    }

    /**
     * Decides per character whether ConditionInputFilter keeps it.
     */
    public interface InputFilterCondition {
        /**
         * @param c 当前操作符
         * @return 是否允许c拼装source
         */
        boolean isAllows(char c, CharSequence source, int start, int end, Spanned dest, int dstart, int dend);
    }

    public static class ChineseInputFilterCondition implements InputFilterCondition {
        @Override
        public boolean isAllows(char c, CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Ignores the context arguments and applies the single-character Chinese test.
            return isChinese(c);
        }
    }

    public static class DecimalDigitsInputFilterCondition implements InputFilterCondition {
        @Override
        public boolean isAllows(char c, CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            return isDecimalDigit(c);
        }
    }
}
