package com.jm.gzb.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The self-update check compares the installed version (the manifest's) with the server's. */
@RunWith(RobolectricTestRunner.class)
public class VersionUtilsTest {
    @Test
    public void upgradeOnlyWhenServerVersionIsHigher() {
        Context ctx = RuntimeEnvironment.getApplication();
        assertEquals("7.6.19", VersionUtils.getAppVersionName(ctx));
        assertTrue(VersionUtils.needUpgrade(ctx, "7.6.20"));
        assertTrue(VersionUtils.needUpgrade(ctx, "7.10.0"));
        assertFalse(VersionUtils.needUpgrade(ctx, "7.6.19"));
        assertFalse(VersionUtils.needUpgrade(ctx, "7.6"));
    }

    @Test
    public void versionPartsAndServerRule() {
        assertEquals(3, VersionUtils.getAppVersionCode("3.2.1 b2")[0]);
        assertEquals(0, VersionUtils.getAppVersionCode("2.1")[0]);
        assertFalse(VersionUtils.compareAppVersion(new int[]{1, 0, 0, 0}, new int[]{1, 6, 0, 9}));
        assertTrue(VersionUtils.compareAppVersion(new int[]{1, 0, 0, 0}, new int[]{1, 6, 1, 0}));
    }
}
