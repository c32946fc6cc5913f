package com.jm.sdk.jmtoolkit;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The README's example: the caller's part of the video compressor. It makes a clip, compresses
 * it and prints the output's size, then queues a second task behind the first and cancels it.
 */
@RunWith(RobolectricTestRunner.class)
public class CompressVideoExample {
    public static void main(String[] args) {
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        Result r = JUnitCore.runClasses(CompressVideoExample.class);
        r.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.out.println("CompressVideoExample: " + (r.wasSuccessful() ? "OK" : "FAILED"));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    /** compressVideo blocks until its task ends, so each runs on a worker, as the plugin's caller does. */
    private static Thread compress(String taskId, File in, File out, AtomicReference<Boolean> result) throws Exception {
        Thread worker = new Thread(() -> result.set(JMToolkit.instance().compressVideo(taskId, in.getPath(), out.getPath())));
        worker.start();
        while (worker.getState() != Thread.State.WAITING && worker.isAlive()) {
            Thread.sleep(5);
        }
        return worker;
    }

    @Test
    public void run() throws Exception {
        JMToolkit.instance().init(RuntimeEnvironment.getApplication());
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File clip = new File(dir, "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            // an MP4 header (ftyp box) and 4 KB of media data
            out.write(new byte[]{0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
                    'i', 's', 'o', 'm', 'm', 'p', '4', '1'});
            out.write(new byte[4096]);
        }
        System.out.println("made " + clip.getName() + " (" + clip.length() + " bytes)");
        File small = new File(dir, "clip-small.mp4");
        File second = new File(dir, "clip-second.mp4");
        AtomicReference<Boolean> first = new AtomicReference<>();
        AtomicReference<Boolean> next = new AtomicReference<>();
        Thread firstTask = compress("task-1", clip, small, first);
        Thread secondTask = compress("task-2", clip, second, next);
        // task-2 waits in the queue behind task-1: cancel it there
        JMToolkit.instance().cancelCompressVideo("task-2");
        System.out.println("cancelCompressVideo(task-2)");
        for (int i = 0; i < 1000 && (firstTask.isAlive() || secondTask.isAlive()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            firstTask.join(5);
            secondTask.join(5);
        }
        System.out.println("compressVideo(task-1) = " + first.get() + ", " + small.getName() + ": "
                + (small.exists() ? small.length() + " bytes" : "not written"));
        System.out.println("compressVideo(task-2) = " + next.get() + ", " + second.getName() + ": "
                + (second.exists() ? second.length() + " bytes" : "not written"));
    }
}
