/*
 * Shares one lazily created touch listener that logs each ACTION_DOWN and otherwise leaves touch
 * handling to the view.
 */
package com.dallalix.webrtcsdk.component;

import android.view.MotionEvent;
import android.view.View;

import com.dallalix.webrtc.log.Log4jUtils;

public class TouchListener implements View.OnTouchListener {

	private final static String TAG = "keda_TouchListener";
	private static TouchListener onTouchListener = null;	
	
	private TouchListener(){
		
	}
	
	public static TouchListener getInstance(){

		// The instance is created on the first call and reused by every later call.
		if(onTouchListener == null){
			onTouchListener = new TouchListener();
		}
		
	     return  onTouchListener;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {

        if(event.getAction() == MotionEvent.ACTION_DOWN){  
        	Log4jUtils.getInstance().debug("is MotionEvent.ACTION_DOWN.");
        }
		// Returning false leaves the event unconsumed, so the view's own handling still runs.
		return false;
	}

}
