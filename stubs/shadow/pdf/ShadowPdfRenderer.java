// Stand-in for the host's PDF renderer (android.graphics.pdf.PdfRenderer, native pdfium), which
// Robolectric does not run: a Robolectric shadow that reads the page count and each page's size
// (its /MediaBox, else the one of its /Pages parent, in points) from the file's page objects and
// renders every page as a plain white page.
package shadow.pdf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    private static final Pattern OBJECT = Pattern.compile("\\d+\\s+\\d+\\s+obj(.*?)endobj", Pattern.DOTALL);
    private static final Pattern MEDIA_BOX = Pattern.compile("/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s*\\]");

    /** Width and height in points of each page of an open document, in file order. */
    private static final Map<PdfRenderer, List<int[]>> DOCUMENTS = Collections.synchronizedMap(new WeakHashMap<>());

    @RealObject
    private PdfRenderer real;
    private final List<int[]> pages = new ArrayList<>();
    private boolean open;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        String pdf;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(input.getFileDescriptor())) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
        }
        pdf = new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
        if (!pdf.startsWith("%PDF-")) {
            throw new IOException("file not in PDF format or corrupted");
        }
        int[] inherited = {612, 792};
        List<String> pageObjects = new ArrayList<>();
        Matcher m = OBJECT.matcher(pdf);
        while (m.find()) {
            String body = m.group(1);
            if (body.matches("(?s).*/Type\\s*/Pages\\b.*")) {
                int[] size = mediaBox(body);
                if (size != null) {
                    inherited = size;
                }
            } else if (body.matches("(?s).*/Type\\s*/Page\\b.*")) {
                pageObjects.add(body);
            }
        }
        for (String body : pageObjects) {
            int[] size = mediaBox(body);
            pages.add(size != null ? size : inherited);
        }
        open = true;
        DOCUMENTS.put(real, pages);
    }

    private static int[] mediaBox(String body) {
        Matcher box = MEDIA_BOX.matcher(body);
        if (!box.find()) {
            return null;
        }
        return new int[]{
                Math.round(Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1))),
                Math.round(Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2)))};
    }

    @Implementation
    protected int getPageCount() {
        return pages.size();
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        if (!open) {
            throw new IllegalStateException("Already closed");
        }
        if (index < 0 || index >= pages.size()) {
            throw new IllegalArgumentException("Invalid page index");
        }
        try {
            java.lang.reflect.Constructor<PdfRenderer.Page> page = PdfRenderer.Page.class.getDeclaredConstructor(PdfRenderer.class, int.class);
            page.setAccessible(true);
            return page.newInstance(real, index);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected void close() {
        open = false;
        DOCUMENTS.remove(real);
    }

    /** A page of the document: its size from the file, rendered plain white. */
    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        private int[] size;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
            size = DOCUMENTS.get(renderer).get(index);
        }

        @Implementation
        protected int getWidth() {
            return size[0];
        }

        @Implementation
        protected int getHeight() {
            return size[1];
        }

        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
            destination.eraseColor(Color.WHITE);
        }

        @Implementation
        protected void close() {
        }
    }
}
