/*
 * Base for capturers that feed an RtcVideoSource: it holds the capturer, the source, the texture
 * helper and the app context. Subclasses implement startCapture and set these fields. stopCapture
 * tears them down in this order: stop and dispose the capturer, dispose the helper, dispose the
 * source. Each step has its own try, so one failure does not skip the rest, and all three fields
 * end null. getVideoSource returns null before a start or after a stop.
 */
package com.jm.sdk.jmrtc.video;

import android.content.Context;

import com.jm.sdk.jmrtc.Log;

import org.jmav.SurfaceTextureHelper;
import org.jmav.VideoCapturer;

public abstract class RtcVideoCapturer {
	private static final String TAG = "RtcVideoCapturer";
	protected VideoCapturer mVideoCapturer = null;
	protected RtcVideoSource mVideoSource = null;
	protected SurfaceTextureHelper mSurfaceTextureHelper = null;
	protected Context mAppContext;
	
	public RtcVideoCapturer(Context appContext){	
		this.mAppContext = appContext;
	}
	
	public abstract int startCapture(int width, int height, int fps, RtcVideoSource videoSource);
	
	public void stopCapture() {
		try {
			if(mVideoCapturer != null){
				mVideoCapturer.stopCapture();
				mVideoCapturer.dispose();
			}
		} catch (Exception e) {
			Log.e(TAG, "stopCapture dispose mVideoCapturer FAILED:", e);
		}
		try {
			if (mSurfaceTextureHelper != null){
				mSurfaceTextureHelper.dispose();
			}
		} catch (Exception e) {
			Log.e(TAG, "stopCapture SurfaceTextureHelper FAILED:" + e);
		}

		try {
			if (mVideoSource != null) {
				mVideoSource.dispose();
			}
		} catch (Exception e) {
			Log.e(TAG, "dispose videoSource FAILED:" + e);
		}

		Log.i(TAG, "stopCapture finish");
		mVideoCapturer = null;
		mSurfaceTextureHelper = null;
		mVideoSource = null;
	}
	
	public RtcVideoSource getVideoSource(){
		return mVideoSource;
	}
}
