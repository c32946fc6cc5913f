/*
 * Shows a passed-in string full screen with emoticon codes drawn as images, and closes with a
 * zoom-out animation on a tap or back press. The text arrives in the intent extra keyed by TEXT
 * and is read in onCreate, then rendered in initViews. initViews must run before setListeners,
 * because the listener is set on the view that initViews finds.
 */
package com.jm.gzb.system.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.view.View;
import android.widget.TextView;

import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.chatting.utils.GzbSmileUtils;

public class ShowTextActivity extends GzbBaseActivity {

    private TextView  mShowTextView;
    private String mText;
    private static String TEXT = "TEXT";

    public static void startActivity(Activity activity, String text){
        Intent intent = new Intent(activity, ShowTextActivity.class);
        intent.putExtra(TEXT, text);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_text);

        mText = getIntent().getStringExtra(TEXT);

        initToolBar();
        initViews();
        setListeners();
    }

    public void initViews() {
        mShowTextView = findViewById(R.id.show_text);
        // The current text size in pixels is used as both the width and the height of the inline
        // smiley images, so they are sized like the surrounding text.
        int size = (int) mShowTextView.getTextSize();
        Spannable spannable = GzbSmileUtils.getSmiledText(this, mText, size, size);
        mShowTextView.setText(spannable);
    }

    public void setListeners() {
        mShowTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // Called right after finish so closing plays the zoom exit animation with no
                // entering animation.
                overridePendingTransition(0, R.anim.zoom_exit);
            }
        });
    }

    protected void initToolBar() {
        setStatusBarColor(getResources().getColor(R.color.white_ffffffff));
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, R.anim.zoom_exit);
    }
}
