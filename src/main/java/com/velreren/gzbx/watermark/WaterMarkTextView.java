/*
 * Single-line text view whose text is the configured watermark repeated in one long row, with
 * spaces between the copies. refreshWmText changes the text only when the config is enabled and
 * not blank; otherwise the existing text stays.
 */
package com.velreren.gzbx.watermark;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Random;

public class WaterMarkTextView extends AppCompatTextView {

    private static final String TAG = "WaterMarkTextView";

    public WaterMarkTextView(Context context) {
        super(context);
        init();
    }

    public WaterMarkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WaterMarkTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {
        // Keeps the repeated text on one line so it stays a single tilted row.
        setSingleLine(true);
    }


    Random textRandom = null;

    /**
     * 重置文字内容
     */
    public void refreshWmText(WaterMarkCfg cfg) {
        if (null != cfg && cfg.isEnable() && !cfg.isBlankCfg()) {
            if (null == textRandom) {
                textRandom = new Random();
            }
            String origText = cfg.getText();
            CharSequence csq = origText.subSequence(0, origText.length());
            StringBuilder sb = new StringBuilder(csq.toString());
            // Produces eleven copies in all. Example: text "AB" with spaceGapCount 2 gives "AB  AB
            // ... AB" with ten gaps. A gap count of zero or less joins the copies directly.
            for (int i = 0; i < 10; i++) {
                appendGap(cfg, sb);
                sb.append(origText);
            }
            setText(sb.toString());
        }
    }

    private void appendGap(WaterMarkCfg cfg, StringBuilder sb) {
        for (int i = 0; i < cfg.getSpaceGapCount(); i++) {
            sb.append(" ");
        }
    }
}
