/*
 * Extends SpannableStringBuilder with chainable appends that attach spans to exactly the text just
 * added. These appends use a flag that defaults to SPAN_EXCLUSIVE_EXCLUSIVE and that setFlag
 * changes for spans set afterwards. The static spanText helpers instead wrap a whole text in a new
 * SpannableString and always use SPAN_EXCLUSIVE_EXCLUSIVE. findAndSpan attaches a fresh span to
 * each match of a search text already in the builder.
 */
package com.dallalix.webrtcsdk.nMrtc.wscore;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

public class Spanny extends SpannableStringBuilder {
    private int flag = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE;

    public Spanny() {
        super("");
    }

    public Spanny(CharSequence text) {
        super(text);
    }

    public Spanny(CharSequence text, Object... spans) {
        super(text);
        for (Object span : spans) {
            setSpan(span, 0, this.length());
        }
    }

    public Spanny(CharSequence text, Object span) {
        super(text);
        setSpan(span, 0, text.length());
    }

    public static SpannableString spanText(CharSequence text, Object... spans) {
        final SpannableString finalText = new SpannableString(text);
        for (Object span : spans) {
            finalText.setSpan(span, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return finalText;
    }

    public static SpannableString spanText(CharSequence text, Object span) {
        final SpannableString finalText = new SpannableString(text);
        finalText.setSpan(span, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return finalText;
    }

    public Spanny append(CharSequence text, Object... spans) {
        append(text);
        for (Object span : spans) {
            // The span range is the last text.length() characters. For example, appending 'cd' to
            // 'ab' spans indices 2 to 4.
            setSpan(span, this.length() - text.length(), this.length());
        }
        return this;
    }

    public Spanny append(CharSequence text, Object span) {
        append(text);
        setSpan(span, this.length() - text.length(), this.length());
        return this;
    }

    /**
     * This overload is chosen over the Object one only when the argument's static type is
     * ImageSpan. A '.' is inserted before the text and only that one character carries the image,
     * so appending 'x' to 'ab' gives 'ab.x' with the span on 2 to 3.
     */
    public Spanny append(CharSequence text, ImageSpan span){
        String imgPlaceholder = ".";
        CharSequence img = imgPlaceholder + text;
        append(img);
        setSpan(span, this.length() - img.length(), this.length() - img.length() + imgPlaceholder.length());
        return this;
    }

    @Override
    public Spanny append(CharSequence text) {
        super.append(text);
        return this;
    }

    /**
     * Use {@link Spanny#append(CharSequence)} instead!
     */
    @Deprecated
    public Spanny appendText(CharSequence text){
        return append(text);
    }

    /**
     * one of Spanny.SPAN_* values. Defaults to Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
     */
    public void setFlag(int fl){
        flag = fl;
    }

    private void setSpan(Object span, int start, int end) {
        setSpan(span, start, end, flag);
    }

    /**
     * The search resumes after each match, so matches never overlap: in 'aaaa', finding 'aa' spans
     * 0 to 2 and 2 to 4. get is called once per match to supply a new span object.
     */
    public Spanny findAndSpan(CharSequence find, GetSpan get){
        int start = 0;
        while (start != -1) {
            start = this.toString().indexOf(find.toString(), start);
            if (start != -1) {
                setSpan(get.getSpan(), start, start + find.length());
                start += find.length();
            }
        }
        return this;
    }

    public interface GetSpan{
        Object getSpan();
    }
}
