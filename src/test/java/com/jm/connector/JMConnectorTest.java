package com.jm.connector;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The device summary the native core asks the connector for. */
@RunWith(RobolectricTestRunner.class)
public class JMConnectorTest {

    @Test
    public void summaryDescribesThisDevice() {
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        JMConnector.instance().initialize(context);
        JSONObject summary = JSON.parseObject(JMConnector.getClientSummaryInfo());
        assertEquals("9774d56d682e549c", summary.getString("devId"));
        assertEquals(Build.MODEL, summary.getString("devModel"));
        assertEquals("Android_" + Build.VERSION.RELEASE, summary.getString("sys"));
        assertEquals(Build.MANUFACTURER, summary.getString("mfr"));

        // An id of zeros is no id.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "0000000000000000");
        assertEquals("", JSON.parseObject(JMConnector.getClientSummaryInfo()).getString("devId"));
    }
}
