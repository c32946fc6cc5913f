// Stand-in for the GIF decoder's native library (libpl_droidsonroids_gif.so) behind
// pl.droidsonroids.gif.GifInfoHandle of android-gif-drawable (GifDrawable, GifImageView): a
// Robolectric shadow of its JNI methods. A GIF is opened from its bytes and its first frame is
// decoded with the host's BitmapFactory; the handle renders that frame, as a one-frame GIF that
// does not go on. Data that is not a GIF is refused as the library refuses it (GifIOException,
// NOT_GIF_FILE), so GifImageView shows it as a plain image.
package shadow.gif;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {

    private static final AtomicLong NEXT = new AtomicLong(1);
    /** The first frame of each open GIF, by the pointer the library hands back. */
    private static final Map<Long, Bitmap> FRAMES = new ConcurrentHashMap<>();

    @Implementation
    protected static void __staticInitializer__() {
        // the native library is not loaded: this shadow answers in its place
    }

    /** A content, resource or file uri: its bytes, opened as the byte-array constructor does. */
    @Implementation
    protected static Object openUri(ContentResolver resolver, Uri uri) throws IOException {
        try (InputStream in = resolver.openInputStream(uri)) {
            if (in == null) {
                throw error("OPEN_FAILED");
            }
            Class<?> handle = Class.forName("pl.droidsonroids.gif.GifInfoHandle");
            Constructor<?> fromBytes = handle.getDeclaredConstructor(byte[].class);
            fromBytes.setAccessible(true);
            return fromBytes.newInstance((Object) readAll(in));
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw e.getCause() instanceof IOException ? (IOException) e.getCause() : new IOException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IOException(e);
        }
    }

    @Implementation
    protected static long openByteArray(byte[] bytes) throws IOException {
        return open(bytes);
    }

    @Implementation
    protected static long openStream(InputStream stream) throws IOException {
        return open(readAll(stream));
    }

    @Implementation
    protected static long openFile(String path) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            return open(readAll(in));
        } catch (java.io.FileNotFoundException e) {
            throw error("OPEN_FAILED");
        }
    }

    @Implementation
    protected static int getWidth(long ptr) {
        Bitmap frame = FRAMES.get(ptr);
        return frame == null ? 0 : frame.getWidth();
    }

    @Implementation
    protected static int getHeight(long ptr) {
        Bitmap frame = FRAMES.get(ptr);
        return frame == null ? 0 : frame.getHeight();
    }

    @Implementation
    protected static int getNumberOfFrames(long ptr) {
        return FRAMES.containsKey(ptr) ? 1 : 0;
    }

    /** Copies the frame into the drawable's buffer; -1: no next frame to wait for. */
    @Implementation
    protected static long renderFrame(long ptr, Bitmap buffer) {
        Bitmap frame = FRAMES.get(ptr);
        if (frame != null && buffer != null) {
            int w = Math.min(frame.getWidth(), buffer.getWidth());
            int h = Math.min(frame.getHeight(), buffer.getHeight());
            int[] pixels = new int[w * h];
            frame.getPixels(pixels, 0, w, 0, 0, w, h);
            buffer.setPixels(pixels, 0, w, 0, 0, w, h);
        }
        return -1;
    }

    @Implementation
    protected static void free(long ptr) {
        FRAMES.remove(ptr);
    }

    private static long open(byte[] bytes) throws IOException {
        // "GIF87a" or "GIF89a", as the decoder's header check
        if (bytes.length < 6 || bytes[0] != 'G' || bytes[1] != 'I' || bytes[2] != 'F' || bytes[3] != '8') {
            throw error("NOT_GIF_FILE");
        }
        Bitmap frame = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (frame == null) {
            throw error("READ_FAILED");
        }
        long ptr = NEXT.getAndIncrement();
        FRAMES.put(ptr, frame);
        return ptr;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) {
            out.write(chunk, 0, n);
        }
        return out.toByteArray();
    }

    /** The library's own exception for a decoder error, by the error's name. */
    private static IOException error(String name) {
        try {
            Class<?> errors = Class.forName("pl.droidsonroids.gif.GifError");
            Object reason = errors.getMethod("valueOf", String.class).invoke(null, name);
            int code = (Integer) errors.getMethod("getErrorCode").invoke(reason);
            Constructor<?> c = Class.forName("pl.droidsonroids.gif.GifIOException").getDeclaredConstructor(int.class, String.class);
            c.setAccessible(true);
            return (IOException) c.newInstance(code, null);
        } catch (ReflectiveOperationException e) {
            return new IOException(name, e);
        }
    }
}
