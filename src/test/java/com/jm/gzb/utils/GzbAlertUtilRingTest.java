package com.jm.gzb.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jm.gzb.call.utils.AudioFilePlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Rings and call tones play from the asset files the code names; a name with no asset plays nothing. */
@RunWith(RobolectricTestRunner.class)
public class GzbAlertUtilRingTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void anyOpenedFileIsHalfASecondOfSound() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    @After
    public void stop() {
        GzbAlertUtil.getInstance().stopRingAndVibrate();
    }

    @Test
    public void ringTonesPlayFromAssets() {
        // phone ring, hang-up tone, urgent and default notice rings
        for (String name : new String[]{"ring.mp3", "hangupRing.wav", "ling_ling_ling.mp3", "def_notice_ring.mp3"}) {
            GzbAlertUtil.getInstance().startRingTone(ctx, true, name, null);
            assertTrue(name, GzbAlertUtil.getInstance().isRing());
            GzbAlertUtil.getInstance().stopRingAndVibrate();
        }
        GzbAlertUtil.getInstance().startRingTone(ctx, true, "no_such_ring.mp3", null);
        assertFalse(GzbAlertUtil.getInstance().isRing());
    }

    @Test
    @Config(shadows = com.jm.gzb.Phone.Player.class)
    public void loopingRingLeftAMinuteEndsTheIdleAndStops() {
        GzbAlertUtil.getInstance().startRingTone(ctx, true, "def_notice_ring.mp3", null);
        // a minute of the phone's time: the ring loops on, and the idle ends
        org.robolectric.shadows.ShadowLooper.idleMainLooper(60, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(GzbAlertUtil.getInstance().isRing());
        GzbAlertUtil.getInstance().stopRingAndVibrate();
        assertFalse(GzbAlertUtil.getInstance().isRing());
    }

    @Test
    public void callProbeTonePlaysFromAsset() {
        AudioFilePlayer player = new AudioFilePlayer(ctx, "du.wav");
        player.play();
        assertTrue(player.isPlaying());
        player.stop();
    }
}
