/*
 * Shows a chat text message full screen and closes it when the user taps anywhere. Before showing
 * the text it measures it at the 23sp preview size and switches the view to start alignment when
 * that single-line width reaches the screen width less the margin on both sides. Otherwise the
 * layout's own gravity is kept. Taps are recognised in dispatchTouchEvent by comparing the down
 * and up positions against the system touch slop.
 */
package com.jm.gzb.chatting.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.toolkit.Log;

public class TextMessagePreviewActivity extends GzbBaseActivity {
    /**
     * The content is passed as a CharSequence extra, so styled text such as spans can reach the
     * preview.
     */
    public static void startActivity(Context context,CharSequence previewContent){
        Intent intent =new  Intent(context,TextMessagePreviewActivity.class);
        intent.putExtra("DATA",previewContent);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_message_preview);
        initViews();
    }

    private void initViews() {
        TextView tv_content  =  findViewById(R.id.tv_content);
        dynamicAddView(tv_content, "textColor", R.color.color_maintext);
        CharSequence data=  getIntent().getCharSequenceExtra("DATA");
        // Width of the whole text laid out on one line, not the wrapped width.
        int textWidth =getTextWidth(data);
        int offsetMargin = getResources().getDimensionPixelSize(R.dimen.dim_20_dp);
        Display defaultDisplay =getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics= new DisplayMetrics();
        defaultDisplay.getRealMetrics(outMetrics);
        // For example, a 1080 px wide screen with a 60 px margin gives a 960 px limit; text
        // measuring 960 px or more is start-aligned.
        if(textWidth>=outMetrics.widthPixels-offsetMargin*2){
            tv_content.setGravity(Gravity.START);
        }
        Log.d(TAG,"outMetrics-->"+outMetrics.widthPixels);
        Log.d(TAG,"textWidth-->"+textWidth);

        tv_content.setText(data);

    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The down position is kept in dx and dy so the matching up event can measure how far the
        // finger moved.
        if(ev.getAction()== MotionEvent.ACTION_DOWN){
            dx =ev.getX();
            dy =ev.getY();
        }else if(ev.getAction() == MotionEvent.ACTION_UP){
            float mx = Math.abs(ev.getX()-dx);
            float my = Math.abs(ev.getY()-dy);
            int touchSlop= ViewConfiguration.get(this).getScaledTouchSlop();
            // Compares squared distances to avoid a square root; with a slop of 24 px, a move of
            // 10 by 20 gives 500, which is within 576, so it counts as a tap.
            boolean flag = Math.pow(mx,2)+Math.pow(my,2) <= Math.pow(touchSlop,2);
                if(flag)
                    finish();
        }
        // The event is still dispatched after finish, so views inside also receive the touch.
        return super.dispatchTouchEvent(ev);
    }

     float dx =0;
     float dy =0;
    /**
     * Rounds each character's width up before summing, so the total can slightly exceed the
     * paint's own measured width; null or empty text gives 0.
     */
    private int getTextWidth(CharSequence str) {
        int iRet = 0;
        Paint paint = new Paint();
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.dim_23_sp));
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            paint.getTextWidths(str, 0, str.length(), widths);
            for (int j = 0; j < len; j++) {
                iRet += (int)Math.ceil(widths[j]);
            }
        }
        return iRet;
    }
}
