/*
 * Controls screen recording during the active SIP call and reads the gbox.enabled flag from the
 * general config.
 */
package com.jm.gzb.call.presenter;

import android.media.projection.MediaProjection;
import android.widget.Toast;

import com.jm.gzb.R;
import com.jm.gzb.base.GzbBasePresenter;
import com.jm.gzb.call.ui.ICallView;
import com.jm.gzb.system.AppDirectory;
import com.jm.gzb.system.GzbApplication;
import com.jm.gzb.utils.FileUtils;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.voiptoolkit.JMVoIPToolkit;
import com.jm.voiptoolkit.entity.SipPhoneCall;
import com.jm.voiptoolkit.recorder.AVRecorder;
import com.jm.voiptoolkit.recorder.ScreenCaptureProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CallPresenter extends GzbBasePresenter<ICallView> {

    public CallPresenter(ICallView view) {
        super(view);
    }

    /**
     * 开始录屏
     */
    public void startRecordScreen(MediaProjection mediaProjection) {
        // Recording starts only with an attached view, a non-null projection and a current call.
        // Otherwise it returns silently.
        if (getAttachView() == null)
            return;
        if (mediaProjection == null) {
            return;
        }
        SipPhoneCall sipPhoneCall = JMVoIPToolkit.instance().getSipCallManager().getCurrentCall();
        if (sipPhoneCall != null) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            Date curDate = new Date(System.currentTimeMillis());
            // The timestamp becomes the file name, so each recording gets a new .mp4 in the video
            // directory.
            String curTime = formatter.format(curDate).replace(" ", "");
            File mp4 = new File(AppDirectory.getVideoDirectory(), curTime + ".mp4");
            ScreenCaptureProvider screenCaptureProvider = new ScreenCaptureProvider(getAttachView().getContext(), mediaProjection);
            sipPhoneCall.startRecordVideo(mp4.getAbsolutePath(), screenCaptureProvider, new AVRecorder.OnRecordListener() {
                @Override
                public void onFinish(String filePath) {
                    Log.i(TAG, "save record finish:" + filePath);
                    // When the recorder finishes, the file is added to the gallery and a save
                    // toast is shown, using the application context.
                    FileUtils.addFileToGallery(GzbApplication.getContext(), new File(filePath));
                    GzbToastUtils.show(GzbApplication.getContext(), R.string.save_photo_suc, Toast.LENGTH_SHORT);
                }
            });
        }
    }

    //停止录屏
    public void stopRecord() {
        // Stops recording on whatever call is current now. If there is no call, it only logs.
        SipPhoneCall sipPhoneCall = JMVoIPToolkit.instance().getSipCallManager().getCurrentCall();
        if (sipPhoneCall == null) {
            Log.e(TAG, "stopRecord:CURRENT CALL IS NULL");
            return;
        }
        sipPhoneCall.stopRecordVideo();
    }

    /**
     * 读取gbox.enabled配置，默认false
     */
    public boolean getGboxEnabled() {
        // The default is false when the key is absent.
        return JMToolkit.instance().getSystemManager().getGeneralConfig("gbox.enabled", false);
    }
}
