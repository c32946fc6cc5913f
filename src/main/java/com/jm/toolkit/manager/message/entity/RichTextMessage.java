/*
 * Rich text message body made of a plain content string plus a list of styled items. buildContent
 * walks the items in order and turns each non-empty one into an Android SpannableString, with
 * size, bold, underline or strike-through and color spans over the item's whole text. It then
 * joins them into one CharSequence. Style values are CSS-like keyword strings compared against the
 * Item constants.
 */
package com.jm.toolkit.manager.message.entity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import java.util.List;

public class RichTextMessage extends BaseMessage {

    private String content;

    private List<Item> items;

    public String getContent() {
        return content;
    }

    /**
     * getItems() must be non-null, since the loop iterates it directly; items whose content is
     * null or empty add nothing.
     */
    public CharSequence buildContent() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (Item item : getItems()) {
            if (TextUtils.isEmpty(item.getContent())) {
                continue;
            }
            SpannableString spannableString = new SpannableString(item.getContent());
            // The isEmpty guard is needed because a switch on a null String throws
            // NullPointerException; keywords scale relative to the surrounding size, so "large"
            // gives 1.33x and "xx-small" 0.5x.
            if (!TextUtils.isEmpty(item.getFontSize())) {
                switch (item.getFontSize()) {
                    case Item.XX_SMALL:
                        spannableString.setSpan(new RelativeSizeSpan(0.5f), 0,
                                spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        break;
                    case Item.X_SMALL:
                        spannableString.setSpan(new RelativeSizeSpan(0.66f), 0,
                                spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        break;
                    case Item.SMALL:
                        spannableString.setSpan(new RelativeSizeSpan(0.83f), 0,
                                spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        break;
                    // Medium is the base size, so it gets no span, and neither does any
                    // unrecognised keyword.
                    case Item.MEDIUM:
                        break;
                    case Item.LARGE:
                        spannableString.setSpan(new RelativeSizeSpan(1.33f), 0,
                                spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        break;
                    case Item.X_LARGE:
                        spannableString.setSpan(new RelativeSizeSpan(1.66f), 0,
                                spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        break;
                    case Item.XX_LARGE:
                        spannableString.setSpan(new RelativeSizeSpan(2f), 0,
                                spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        break;
                }
            }
            // Only the exact string "bold" applies a bold style; TextUtils.equals is null-safe, so
            // a missing weight simply adds nothing.
            if (TextUtils.equals(item.getFontWeight(), Item.BOLD)) {
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // At most one decoration applies: "underline" gives an underline, "line-through" gives
            // a strike-through, and any other value, "none" included, adds nothing.
            if (TextUtils.equals(item.getTextDecoration(), Item.UNDER_LINE)) {
                spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (TextUtils.equals(item.getTextDecoration(), Item.LINE_THROUGH)) {
                spannableString.setSpan(new StrikethroughSpan(), 0, spannableString.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and a set of color
            // names, and throws IllegalArgumentException for other strings, which is not caught
            // here and ends the whole build.
            if (!TextUtils.isEmpty(item.getColor())) {
                spannableString.setSpan(
                        new ForegroundColorSpan(Color.parseColor(item.getColor())), 0,
                        spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Each span was set with SPAN_EXCLUSIVE_EXCLUSIVE over the item's own full range, so
            // after appending a style covers only its own item's text.
            builder.append(spannableString);
        }
        // Returns the builder itself; an empty list, or one where every item was skipped, gives an
        // empty CharSequence.
        return builder;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    /**
     * One styled run of text as parsed from JSON, where every style field is an optional keyword
     * string.
     */
    public static class Item {

        /**
         * NORMAL and NONE match no check in buildContent, so items carrying them get no span for
         * that property.
         */
        public static final String NORMAL = "normal";
        public static final String NONE = "none";
        public static final String XX_SMALL = "xx-small";
        public static final String X_SMALL = "x-small";
        public static final String SMALL = "small";
        public static final String MEDIUM = "medium";
        public static final String LARGE = "large";
        public static final String X_LARGE = "x-large";
        public static final String XX_LARGE = "xx-large";

        public static final String UNDER_LINE = "underline";
        public static final String LINE_THROUGH = "line-through";

        public static final String BOLD = "bold";

        private String content;

        private String fontSize;

        private String textDecoration;

        private String fontWeight;

        /**
         * Passed to Color.parseColor; null or empty means no color span.
         */
        private String color;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getFontSize() {
            return fontSize;
        }

        public void setFontSize(String fontSize) {
            this.fontSize = fontSize;
        }

        public String getTextDecoration() {
            return textDecoration;
        }

        public void setTextDecoration(String textDecoration) {
            this.textDecoration = textDecoration;
        }

        public String getFontWeight() {
            return fontWeight;
        }

        public void setFontWeight(String fontWeight) {
            this.fontWeight = fontWeight;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }
    }
}
