package com.jm.gzb.main;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;

import com.jm.gzb.R;
import com.jm.gzb.contact.ui.activity.BindAuthPhoneActivity;
import com.jm.gzb.contact.ui.activity.EditContactAttrActivity;
import com.jm.gzb.system.GzbApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** A7 bind a phone and the attribute editor: their pages come from the bundled assets, no fixed host. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GzbApplication.class)
public class BundledPagesTest {

    @After
    public void tearDown() {
        PeopleApp.shutdown();
    }

    private static String loaded(android.app.Activity a) {
        return Shadows.shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void bindPhoneAndAttributeEditorLoadBundledPages() {
        PeopleApp.login("alice", "alice123");
        ((GzbApplication) org.robolectric.RuntimeEnvironment.getApplication()).setStartFromUser();
        Intent bind = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), BindAuthPhoneActivity.class)
                .putExtra(BindAuthPhoneActivity.MOBILE, "13800000001");
        String url = loaded(Robolectric.buildActivity(BindAuthPhoneActivity.class, bind).setup().get());
        assertTrue(url, url.startsWith("file:///android_asset/dist/bind-phone.html?&theme="));
        Intent edit = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), EditContactAttrActivity.class);
        url = loaded(Robolectric.buildActivity(EditContactAttrActivity.class, edit).setup().get());
        assertTrue(url, url.startsWith("file:///android_asset/dist/text-edit.html?&theme="));
    }
}
