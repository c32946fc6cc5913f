/*
 * Shows a scanned text result in one text view under a toolbar whose back action closes the
 * screen. Callers build the launching intent with createIntent, and onCreate reads the result from
 * the same extra key before filling the view.
 */
package com.jm.gzb.tools.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syvitec.utils.ViewUtils;
import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.ui.view.GzbToolbar;

public class ScannerResultActivity extends GzbBaseActivity{

    /**
     * Extra key shared by createIntent and onCreate; both sides must use it.
     */
    private static final String TEXT_RESULT = "result";         //文本扫描结果

    private TextView mShowTextView;

    /**
     * 扫描结果
     */
    private String text;

    /**
     * Activity启动方法
     * @param aty Context
     * @param result 扫描结果
     * @return Intent<ScannerResultActivity>
     */
    public static Intent createIntent(Context aty, String result){
        Intent intent = new Intent(aty, ScannerResultActivity.class);
        intent.putExtra(TEXT_RESULT, result);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner_result);

        // Null when the extra is absent, in which case the text view ends up empty.
        text = getIntent().getStringExtra(TEXT_RESULT);

        initViews();
        // Runs after initViews; each one looks up only its own views, so the order between them
        // does not matter.
        initToolBar();
    }

    protected void initViews() {
        mShowTextView = (TextView) findViewById(R.id.show_text);
        mShowTextView.setText(text);
    }

    protected void initToolBar() {

        GzbToolbar mHeadView = (GzbToolbar) ViewUtils.findViewById(this, R.id.toolbar);
        // 设置标题栏背景颜色
        mHeadView.setBackgroundColor(mBackgroundColor);
        mHeadView.getTextLeftAction().setVisibility(View.VISIBLE);
        mHeadView.getTextLeftAction().setText(getResources().getString(R.string.scan_result));

        // 设置返回按钮点击事件
        mHeadView.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
