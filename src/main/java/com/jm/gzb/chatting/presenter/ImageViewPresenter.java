/*
 * Loads up to 10,000 messages of type 3 from one session, oldest first, and hands the list
 * unchanged to the image viewer on the UI thread. A failure is only logged, with its error code.
 */
package com.jm.gzb.chatting.presenter;

import com.jm.gzb.base.GzbBasePresenter;
import com.jm.gzb.chatting.ui.IImageViewer;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.manager.message.entity.BaseMessage;
import com.jm.toolkit.manager.message.param.LoadMessageParam;

import java.util.List;

public class ImageViewPresenter extends GzbBasePresenter<IImageViewer> {

    public ImageViewPresenter(IImageViewer view) {
        super(view);
    }

    /**
     * No view check is made before the request. The view is checked only once results arrive, so a
     * viewer that detached in the meantime receives nothing.
     */
    public void loadImages(String session) {
        LoadMessageParam param = new LoadMessageParam();
        param.setSession(session);
        param.setType(3);
        param.setCount(10000);
        param.setIsAsc(true);
        JMToolkit.instance().getMessageManager().loadMessages(param, new IJMCallback<List<BaseMessage>, JMResult>() {
            @Override
            public void onSuccess(final List<BaseMessage> messageList) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getAttachView() != null) {
                            getAttachView().onLoadImageMessages(messageList);
                        }
                    }
                });
            }

            @Override
            public void onError(JMResult error) {
                Log.e(TAG, "can not load image messages:" + error.getCode());
            }
        });
    }
}
