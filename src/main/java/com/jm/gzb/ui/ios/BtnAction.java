package com.jm.gzb.ui.ios;

import android.view.View;

/** One button of an IOSDialog: its text, size (sp), colour and click listener. */
public class BtnAction extends UIAction {
    public String text;
    public float textSize = 17;
    public int textColor = 0xFF007AFF;
    public View.OnClickListener clickListener;

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
