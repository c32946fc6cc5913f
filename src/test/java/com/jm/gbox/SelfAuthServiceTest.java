package com.jm.gbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSONObject;
import com.jm.gbox.selfAuth.SelfAuthService;
import com.jm.gbox.selfAuth.ServerInterface;
import com.jm.gbox.selfAuth.bean.BaseErrorBean;
import com.jm.gbox.selfAuth.bean.BaseResultBean;
import com.jm.gbox.selfAuth.bean.GBox;
import com.jm.gbox.selfAuth.bean.Message;
import com.jm.gbox.selfAuth.bean.MessageSyncGBoxExtras;
import com.jm.gzb.data.LocalConfigs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import gbox.standin.GBoxServer;

/**
 * The selfAuth.device client against the box service stand-in: lookups by screen code, errors,
 * and the retry on the other server address after a network failure.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfAuthServiceTest {
    private Context context;
    private int port;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        port = GBoxStandIns.start();
        GBoxServer.instance().reset();
        GBoxServer.instance().registerBox("box-1", "Meeting room TV", "123456");
        GBoxStandIns.pointServerAt(context, port, port);
    }

    private static <T> T await(CountDownLatch latch, AtomicReference<T> ref) throws InterruptedException {
        assertTrue("no answer", latch.await(20, TimeUnit.SECONDS));
        return ref.get();
    }

    @Test
    public void screenCodeFindsBoxAndUnknownCodeIsAnError() throws Exception {
        final AtomicReference<Object> got = new AtomicReference<>();
        final CountDownLatch[] latch = {new CountDownLatch(1)};
        ServerInterface.GetGBoxCallBack cb = new ServerInterface.GetGBoxCallBack() {
            @Override
            public void onGetGBoxSuccess(GBox gBox) {
                got.set(gBox);
                latch[0].countDown();
            }

            @Override
            public void onGetGBoxError(BaseErrorBean baseErrorBean) {
                got.set(baseErrorBean);
                latch[0].countDown();
            }

            @Override
            public void onGetGBoxFail() {
                got.set("fail");
                latch[0].countDown();
            }
        };
        SelfAuthService.getInstance(context).getGBox("123456", cb);
        GBox box = (GBox) await(latch[0], got);
        assertEquals("box-1", box.getDeviceId());
        assertEquals("Meeting room TV", box.getDeviceName());

        latch[0] = new CountDownLatch(1);
        SelfAuthService.getInstance(context).getGBox("999999", cb);
        BaseErrorBean error = (BaseErrorBean) await(latch[0], got);
        assertEquals(404, error.getCode());
    }

    @Test
    public void networkFailureRetriesOnceOnTheOtherAddress() throws Exception {
        int closed;
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        // inner address unreachable, outer address is the service
        GBoxStandIns.pointServerAt(context, closed, port);
        final AtomicReference<Object> got = new AtomicReference<>();
        final CountDownLatch latch = new CountDownLatch(1);
        SelfAuthService.getInstance(context).getProjectionUser("box-1", new ServerInterface.GetProjectionUserCallBack() {
            @Override
            public void onGetProjectionUserSuccess(BaseResultBean baseResultBean) {
                got.set(baseResultBean);
                latch.countDown();
            }

            @Override
            public void onGetProjectionUserError(BaseErrorBean baseErrorBean) {
                got.set(baseErrorBean);
                latch.countDown();
            }

            @Override
            public void onGetProjectionUserFail() {
                got.set("fail");
                latch.countDown();
            }
        });
        BaseResultBean result = (BaseResultBean) await(latch, got);
        assertEquals("", JSONObject.parseObject(result.result).getString("userId"));

        // a push gets no retry: with both addresses down it fails at once
        GBoxStandIns.pointServerAt(context, closed, closed);
        final CountDownLatch pushLatch = new CountDownLatch(1);
        Message message = new Message();
        message.setType("syncGboxState");
        message.setExtras(new MessageSyncGBoxExtras());
        SelfAuthService.getInstance(context).pushMessageToGBox("box-1", message, new ServerInterface.PushMessageToGBoxCallBack() {
            @Override
            public void onPushMessageToGBoxSuccess(BaseResultBean baseResultBean) {
                got.set(baseResultBean);
                pushLatch.countDown();
            }

            @Override
            public void onPushMessageToGBoxError(BaseErrorBean baseErrorBean) {
                got.set(baseErrorBean);
                pushLatch.countDown();
            }

            @Override
            public void onPushMessageToGBoxFail() {
                got.set("fail");
                pushLatch.countDown();
            }
        });
        assertEquals("fail", await(pushLatch, got));
    }
}
