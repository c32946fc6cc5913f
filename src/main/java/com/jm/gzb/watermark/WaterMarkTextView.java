package com.jm.gzb.watermark;

import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.widget.AppCompatTextView;

/** One line of watermark text: the WaterMarkConfig content repeated along the row. */
public class WaterMarkTextView extends AppCompatTextView {
    /** Copies of the content on one row, and spaces between them. */
    private static final int REPEAT = 10;
    private static final int GAP = 8;

    public WaterMarkTextView(Context context) {
        super(context);
        setSingleLine(true);
    }

    /** Sets the text from WaterMarkConfig's content; the placeholder or no content leaves it. */
    public void refreshWmText() {
        CharSequence content = WaterMarkConfig.getContent();
        if (TextUtils.isEmpty(content) || WaterMarkConfig.DEFAULT_VALUE.equals(content)) {
            return;
        }
        StringBuilder sb = new StringBuilder(content);
        for (int i = 0; i < REPEAT; i++) {
            for (int g = 0; g < GAP; g++) {
                sb.append(' ');
            }
            sb.append(content);
        }
        setText(sb.toString());
    }
}
