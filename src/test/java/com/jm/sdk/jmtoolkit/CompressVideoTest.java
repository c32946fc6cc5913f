package com.jm.sdk.jmtoolkit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jm.sdk.jmtoolkit.media.CompressVideoInterface;
import com.jm.sdk.jmtoolkit.media.CompressVideoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * compressVideo(taskId, in, out) blocks until the transcoder is done. Robolectric's media
 * extractor finds no track the transcoder must touch in the video the test makes, so the video is
 * passed through: the output is the input, unchanged.
 */
@RunWith(RobolectricTestRunner.class)
public class CompressVideoTest {

    private File makeVideo() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // an ISO-BMFF header (ftyp box) and a few bytes of media data
            out.write(new byte[]{0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
                    'i', 's', 'o', 'm', 'm', 'p', '4', '1'});
            out.write(new byte[256]);
        }
        return f;
    }

    /** Runs the blocking call on a worker, as the plugin's caller does, while the main looper turns. */
    private boolean compressOnWorker(String taskId, String in, String out) throws Exception {
        AtomicReference<Boolean> result = new AtomicReference<>();
        Thread worker = new Thread(() -> result.set(JMToolkit.instance().compressVideo(taskId, in, out)));
        worker.start();
        for (int i = 0; i < 1000 && worker.isAlive(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            worker.join(10);
        }
        assertFalse("compressVideo did not return", worker.isAlive());
        return result.get();
    }

    @Test
    public void compressWritesTheOutputAndFailsOnAnUnwritableOne() throws Exception {
        JMToolkit.instance().init(RuntimeEnvironment.getApplication());
        File in = makeVideo();
        File out = new File(in.getParentFile(), "clip-small.mp4");
        assertTrue(compressOnWorker("t1", in.getAbsolutePath(), out.getAbsolutePath()));
        assertArrayEquals(Files.readAllBytes(in.toPath()), Files.readAllBytes(out.toPath()));

        // an output that can't be written is a failure; the queue goes on with the next task
        File bad = new File(in, "nested/out.mp4");
        List<String> seen = new CopyOnWriteArrayList<>();
        CompressVideoManager.getInstance().compressVideo("t2", in.getAbsolutePath(), bad.getAbsolutePath(),
                new CompressVideoInterface() {
                    @Override public void onStart(String id) { seen.add("start " + id); }
                    @Override public void onSuccess(String id, String path) { seen.add("success " + id); }
                    @Override public void onFailure(String id, String error) { seen.add("failure " + id); }
                    @Override public void onProgress(String id, float p) { }
                    @Override public void onCancelled(String id) { seen.add("cancelled " + id); }
                });
        for (int i = 0; i < 500 && seen.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
        assertEquals("failure t2", seen.get(0));
    }

    @Test
    public void missingPathsOrContextAreRefused() throws Exception {
        JMToolkit.instance().init(RuntimeEnvironment.getApplication());
        assertFalse(compressOnWorker("t3", "", "/tmp/x.mp4"));
        JMToolkit.instance().init(null);
        assertFalse(JMToolkit.instance().compressVideo("t4", makeVideo().getAbsolutePath(), "/tmp/x.mp4"));
    }
}
