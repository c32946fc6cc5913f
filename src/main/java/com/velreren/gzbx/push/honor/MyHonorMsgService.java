/*
 * Receives Honor push SDK callbacks. Incoming data messages are logged field by field, and a null
 * message is logged as an error and dropped. Each new token is stored in mNewToken, which
 * getNewToken returns.
 */
package com.velreren.gzbx.push.honor;

import com.hihonor.push.sdk.HonorMessageService;
import com.hihonor.push.sdk.HonorPushDataMsg;
import com.velreren.gzbx.logger.MyLog;

public class MyHonorMsgService extends HonorMessageService {
    private String TAG = "MyHonorMsgService";
    private String mNewToken;

    public MyHonorMsgService(){
       MyLog.d("MyHonorMsgService","MyHonorMsgService()");
    }

    @Override
    public void onMessageReceived(HonorPushDataMsg message) {
        // 判断消息是否为空
        MyLog.i(TAG, "onMessageReceived is called");
        if (message == null) {
            MyLog.e(TAG, "Received message entity is null!");
            return;
        }
        // 获取消息内容
        MyLog.i(TAG, "getVersion: " + message.getVersion() + "\n getData: "
                + message.getData() + "\n getType: " + message.getType() + "\n getMsgId: " + message.getMsgId());
    }

    @Override
    public void onNewToken(String newToken) {
        MyLog.i(TAG, "onNewToken:" + newToken);
        // Only the latest token is kept, and only in this service instance; getNewToken returns
        // null until onNewToken has run at least once.
        mNewToken=newToken;
    }

    public String getNewToken() {
        return mNewToken;
    }
}
