/*
 * Bottom-anchored dialog that spans the full screen width and offers six share-target views. A
 * click on any of these views passes the view's id to an OnSharePlatformClick listener. The
 * content is inflated and wired up in the constructor, while gravity and width are set in
 * onCreate.
 */
package com.jm.gzb.share.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.jm.gzb.R;

public class ShareDialog extends Dialog implements View.OnClickListener{

    private OnSharePlatformClick mListener;
    private Context context;

	public ShareDialog( Context context, int theme) {
		super(context, theme);
		View content = getLayoutInflater().inflate(R.layout.dialog_content_share, null);
		content.findViewById(R.id.share_weixin_layout).setOnClickListener(this);
		content.findViewById(R.id.share_cricles_layout).setOnClickListener(this);
		content.findViewById(R.id.share_weibo_layout).setOnClickListener(this);
		content.findViewById(R.id.share_qq_layout).setOnClickListener(this);
		content.findViewById(R.id.share_gzb_layout).setOnClickListener(this);
		content.findViewById(R.id.share_more_layout).setOnClickListener(this);
		setContentView(content);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setGravity(Gravity.BOTTOM);
		WindowManager m = getWindow().getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = getWindow().getAttributes();
		
		// The width in pixels comes from Display.getWidth, so the dialog spans the default
		// display.
		p.width = d.getWidth();
		getWindow().setAttributes(p);
	}
	
	
	public interface OnSharePlatformClick{
		void onPlatformClick(int id);
	}
	
	public void setOnPlatformClickListener(OnSharePlatformClick lis){
		this.mListener = lis;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Clicks that happen before a listener is set are ignored.
		if(mListener != null){
			mListener.onPlatformClick(id);
		}
	}
	

	
}
