// Stand-in for the LibreOffice Android viewer library (org.libreoffice.androidlib), which can't be had here.
package org.libreoffice.androidlib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The office document editor. Without the LibreOffice core it can only show which document it was
 * asked to open.
 */
public class LOActivity extends Activity {
    private static final Set<String> EXTENSIONS = new HashSet<>(Arrays.asList(
            "doc", "docx", "xls", "xlsx", "ppt", "pptx", "odt", "ods", "odp", "rtf", "csv"));

    public static boolean isSupportFile(String ext) {
        return ext != null && EXTENSIONS.contains(ext.toLowerCase(Locale.US));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        String path = getIntent().getStringExtra("filePath");
        text.setText(path != null ? path : String.valueOf(getIntent().getData()));
        setContentView(text);
    }
}
