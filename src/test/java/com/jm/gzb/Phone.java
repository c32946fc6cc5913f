package com.jm.gzb;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone both starts run on (LaunchApp, the Flutter build's LaunchFlutterApp): what its user
 * grants, what it holds (mounted storage with a few files, a gallery, a phone book, disk
 * statistics, a rotation setting, location on, a ring volume, a camera profile, a media player),
 * how its display draws a window
 * and how a screen is printed (the activity's name and its visible texts with their view id names).
 */
public final class Phone {
    private Phone() {
    }

    /** Sets the phone up for the app: grants, storage, gallery, disk, settings, the task's top screen. */
    public static void setUp(Application app) throws Exception {
        grantRequestedPermissions(app);
        // one shared storage, mounted: its public folders (Pictures, Download ...) are in it
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // location on: the fused provider too, beside GPS
        Shadows.shadowOf((android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE))
                .setProviderEnabled(android.location.LocationManager.FUSED_PROVIDER, true);
        android.provider.Settings.System.putInt(app.getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION, 1);
        // the ringer's volume a phone comes with (5 of 7): calls and notices ring
        ((android.media.AudioManager) app.getSystemService(android.content.Context.AUDIO_SERVICE)).setStreamVolume(android.media.AudioManager.STREAM_RING, 5, 0);
        // a 64 GB storage, 20 GB of it free (blocks of 4 KB), for the app's data and the shared storage
        for (File dir : new File[]{Environment.getExternalStorageDirectory(), Environment.getDataDirectory(), app.getFilesDir()}) {
            org.robolectric.shadows.ShadowStatFs.registerStats(dir, 16 * 1024 * 1024, 5 * 1024 * 1024, 5 * 1024 * 1024);
        }
        phoneFiles();
        phoneMedia(app);
        phoneContacts();
        topScreen(app);
    }

    /** The app's task as ActivityManager.getRunningTasks tells it: its top screen is the one last resumed. */
    public static void topScreen(Application app) {
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity a) {
                android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
                task.topActivity = a.getComponentName();
                Shadows.shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE))
                        .setTasks(java.util.Collections.singletonList(task));
            }

            @Override public void onActivityCreated(Activity a, android.os.Bundle b) { }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, android.os.Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) { }
        });
    }

    /** A path as the phone names it: /sdcard/... is its shared storage. */
    public static String path(String path) {
        return path.startsWith("/sdcard/") ? new File(Environment.getExternalStorageDirectory(), path.substring(8)).getPath() : path;
    }

    /** What a user grants when the app asks (storage, camera, microphone, location, notifications ...). */
    private static void grantRequestedPermissions(Application app) throws Exception {
        PackageInfo pi = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        List<String> perms = new ArrayList<>();
        if (pi.requestedPermissions != null) {
            for (String p : pi.requestedPermissions) {
                perms.add(p);
            }
        }
        perms.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        perms.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        Shadows.shadowOf(app).grantPermissions(perms.toArray(new String[0]));
        // the per-app "install unknown apps" switch, which a user turns on in the system settings
        if (perms.contains(android.Manifest.permission.REQUEST_INSTALL_PACKAGES)) {
            Shadows.shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        }
    }

    /** A few files in Download and Documents, where a file picker browses. */
    private static void phoneFiles() throws Exception {
        File download = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File documents = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        download.mkdirs();
        documents.mkdirs();
        write(new File(download, "notes.txt"), "Team meeting on Friday at 10:00\nRoom 3, bring the budget plan\n");
        // two pages: A4 portrait (595 x 842 pt) and A4 landscape
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n"
                + "2 0 obj << /Type /Pages /Kids [3 0 R 4 0 R] /Count 2 /MediaBox [0 0 595 842] >> endobj\n"
                + "3 0 obj << /Type /Page /Parent 2 0 R >> endobj\n"
                + "4 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 842 595] >> endobj\n");
        pdf.append("trailer << /Root 1 0 R >>\n%%EOF\n");
        write(new File(download, "report.pdf"), pdf.toString());
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(new FileOutputStream(new File(documents, "plan.docx")))) {
            zip.putNextEntry(new java.util.zip.ZipEntry("word/document.xml"));
            zip.write("<w:document><w:body><w:p><w:r><w:t>Budget plan</w:t></w:r></w:p></w:body></w:document>".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
    }

    private static void write(File file, String text) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * What a phone has: a camera that records 480p and a few pictures in its gallery (Pictures;
     * MediaStore lists the storage's pictures as the phone's media scanner does).
     */
    private static void phoneMedia(Application app) throws Exception {
        org.robolectric.shadows.ShadowCamcorderProfile.addProfile(0, android.media.CamcorderProfile.QUALITY_480P,
                org.robolectric.shadows.ShadowCamcorderProfile.createProfile(10, android.media.CamcorderProfile.QUALITY_480P,
                        android.media.MediaRecorder.OutputFormat.MPEG_4, android.media.MediaRecorder.VideoEncoder.H264, 2000000, 30,
                        640, 480, android.media.MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1));
        phoneCameras();
        // the payment app red packets are paid with (its SDK is the stand-in in stubs/com/alipay)
        android.content.pm.PackageInfo alipay = new android.content.pm.PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        Shadows.shadowOf(app.getPackageManager()).installPackage(alipay);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // what the user granted when the app asked (the manifest's MANAGE_EXTERNAL_STORAGE)
        boolean allFilesAccess = app.checkSelfPermission("android.permission.MANAGE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
        int[] colors = {0xFFCC6633, 0xFF3366CC, 0xFF33AA55};
        for (int i = 0; i < colors.length; i++) {
            android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(640, 480, android.graphics.Bitmap.Config.ARGB_8888);
            b.eraseColor(colors[i]);
            try (FileOutputStream out = new FileOutputStream(new File(dir, "IMG_" + (i + 1) + ".png"))) {
                b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(android.provider.MediaStore.AUTHORITY, new Provider() {
            /** The pictures in the storage (as the media scanner finds them), each column the caller asks for read from the file. */
            @Override
            public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
                android.database.MatrixCursor c = new android.database.MatrixCursor(projection);
                List<File> files = new ArrayList<>();
                pictures(Environment.getExternalStorageDirectory(), files);
                if (uri.toString().startsWith(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())) {
                    for (int i = 0; i < files.size(); i++) {
                        android.graphics.BitmapFactory.Options o = new android.graphics.BitmapFactory.Options();
                        o.inJustDecodeBounds = true;
                        android.graphics.BitmapFactory.decodeFile(files.get(i).getPath(), o);
                        Object[] row = new Object[projection.length];
                        for (int k = 0; k < projection.length; k++) {
                            row[k] = column(projection[k], files.get(i), i + 1, o);
                        }
                        c.addRow(row);
                    }
                }
                return c;
            }

            private Object column(String name, File f, int id, android.graphics.BitmapFactory.Options o) {
                switch (name) {
                    case "_data":
                        return f.getAbsolutePath();
                    case "_id":
                        return id;
                    case "_display_name":
                    case "title":
                        return f.getName();
                    case "date_added":
                    case "date_modified":
                    case "datetaken":
                        return f.lastModified() / 1000;
                    case "_size":
                        return f.length();
                    case "width":
                        return o.outWidth;
                    case "height":
                        return o.outHeight;
                    case "mime_type":
                        return java.net.URLConnection.guessContentTypeFromName(f.getName());
                    case "bucket_display_name":
                        return f.getParentFile().getName();
                    case "bucket_id":
                        return f.getParentFile().getPath().hashCode();
                    default:
                        return null;
                }
            }

            /**
             * Android's rule for a file path (_data) an app gives: taken from an app with all
             * files access (the manifest's MANAGE_EXTERNAL_STORAGE, granted), refused otherwise.
             */
            @Override
            public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
                if (values.containsKey("_data") && !allFilesAccess) {
                    throw new IllegalArgumentException("Mutation of _data is not allowed.");
                }
                return android.content.ContentUris.withAppendedId(uri, System.currentTimeMillis());
            }
        });
    }

    /**
     * The phone book (ContactsContract): a few contacts, one row a number; an app adds one as a raw
     * contact, then its name and numbers as data rows.
     */
    private static void phoneContacts() {
        // raw contact id, name, number
        List<String[]> book = new ArrayList<>();
        book.add(new String[]{"1", "Anna Zhang", "138-0000-1111"});
        book.add(new String[]{"2", "Ben Liu", "+86 139 0000 2222"});
        book.add(new String[]{"3", "Chen Wei", "021 5555 0303"});
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(android.provider.ContactsContract.AUTHORITY, new Provider() {
            @Override
            public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
                boolean raw = uri.toString().startsWith(android.provider.ContactsContract.RawContacts.CONTENT_URI.toString());
                String[] columns = projection != null ? projection : new String[]{"_id", "display_name", "data1", "photo_id", "contact_id", "raw_contact_id"};
                android.database.MatrixCursor c = new android.database.MatrixCursor(columns);
                java.util.Set<String> seen = new java.util.HashSet<>();
                for (String[] row : book) {
                    // the one selection the app makes: display_name = ?
                    if (row[2] == null || selection != null && !row[1].equals(args[0])) {
                        continue;
                    }
                    Object[] values = new Object[columns.length];
                    for (int k = 0; k < columns.length; k++) {
                        switch (columns[k]) {
                            case "_id":
                            case "contact_id":
                            case "raw_contact_id":
                                values[k] = Long.parseLong(row[0]);
                                break;
                            case "display_name":
                                values[k] = row[1];
                                break;
                            case "data1":
                                values[k] = row[2];
                                break;
                            case "version":
                                values[k] = row[2].hashCode();
                                break;
                            case "photo_id":
                                values[k] = 0L;
                                break;
                            default:
                                values[k] = null;
                        }
                    }
                    // raw contacts: one row each; phones: one row a number
                    if (!raw || seen.add(row[0])) {
                        c.addRow(values);
                    }
                }
                return c;
            }

            @Override
            public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
                if (uri.toString().startsWith(android.provider.ContactsContract.RawContacts.CONTENT_URI.toString())) {
                    String id = String.valueOf(book.size() + 1);
                    book.add(new String[]{id, "", null});
                    return android.content.ContentUris.withAppendedId(uri, Long.parseLong(id));
                }
                String id = values.getAsString("raw_contact_id");
                String[] contact = null;
                for (String[] row : book) {
                    contact = row[0].equals(id) ? row : contact;
                }
                if (contact == null) {
                    return null;
                }
                if (android.provider.ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(values.getAsString("mimetype"))) {
                    contact[1] = values.getAsString("data2");
                } else if (contact[2] == null) {
                    contact[2] = values.getAsString("data1");
                } else {
                    book.add(new String[]{id, contact[1], values.getAsString("data1")});
                }
                return android.content.ContentUris.withAppendedId(uri, book.size());
            }
        });
    }

    /** A content provider that holds nothing a subclass does not answer: no types, no changes. */
    public abstract static class Provider extends android.content.ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Another app shares through the system's share sheet, the step of both starts: send:TEXT
     * shares text, sendfiles:NAME,... files (names in the phone's Pictures, or full paths) as its
     * content:// addresses. Prints what it shares; the intent it sends (ACTION_SEND, or
     * ACTION_SEND_MULTIPLE for several files), which the start delivers to the app's share target.
     */
    public static android.content.Intent share(Application app, String step) {
        if (!step.toLowerCase().startsWith("sendfiles:")) {
            System.out.println("another app shares the text \"" + step.substring(5) + "\"");
            return new android.content.Intent(android.content.Intent.ACTION_SEND).setType("text/plain").putExtra(android.content.Intent.EXTRA_TEXT, step.substring(5));
        }
        ArrayList<android.net.Uri> uris = new ArrayList<>();
        for (String name : step.substring(10).split(",")) {
            File f = name.trim().startsWith("/") ? new File(path(name.trim()))
                    : new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name.trim());
            uris.add(android.net.Uri.parse("content://" + OtherAppFiles.AUTHORITY + f.getAbsolutePath()));
            // what the provider's file reads (a ParcelFileDescriptor needs java.io opened to Robolectric)
            Shadows.shadowOf(app.getContentResolver()).registerInputStreamSupplier(uris.get(uris.size() - 1), () -> {
                try {
                    return new java.io.FileInputStream(f);
                } catch (java.io.FileNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
        android.content.pm.ProviderInfo other = new android.content.pm.ProviderInfo();
        other.authority = OtherAppFiles.AUTHORITY;
        org.robolectric.Robolectric.buildContentProvider(OtherAppFiles.class).create(other);
        String type = app.getContentResolver().getType(uris.get(0));
        System.out.println("another app shares " + step.substring(10).trim() + " (" + type + ")");
        return uris.size() == 1 ? new android.content.Intent(android.content.Intent.ACTION_SEND).setType(type).putExtra(android.content.Intent.EXTRA_STREAM, uris.get(0))
                : new android.content.Intent(android.content.Intent.ACTION_SEND_MULTIPLE).setType(type).putParcelableArrayListExtra(android.content.Intent.EXTRA_STREAM, uris);
    }

    /** The sharing app's files, as its content provider names them to the app it shares with. */
    public static final class OtherAppFiles extends Provider {
        static final String AUTHORITY = "com.example.otherapp.files";

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            File f = new File(uri.getPath());
            android.database.MatrixCursor c = new android.database.MatrixCursor(new String[]{android.provider.OpenableColumns.DISPLAY_NAME, android.provider.OpenableColumns.SIZE});
            c.addRow(new Object[]{f.getName(), f.length()});
            return c;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return java.net.URLConnection.guessContentTypeFromName(uri.getPath());
        }
    }

    /** The picture files under dir, by their names (as a media scanner lists them). */
    private static void pictures(File dir, List<File> out) {
        File[] files = dir.listFiles();
        for (File f : files != null ? files : new File[0]) {
            String type = java.net.URLConnection.guessContentTypeFromName(f.getName());
            if (f.isDirectory()) {
                pictures(f, out);
            } else if (type != null && type.startsWith("image/")) {
                out.add(f);
            }
        }
    }

    /**
     * Its two cameras as android.hardware.Camera lists them: 0 at the back (a flash that also
     * lights as a torch), 1 at the front (no flash); both zoom in 10 steps up to 3x. Each camera's
     * driver reports its parameters: Robolectric's camera keeps a camera's parameters from its
     * first open on, so they are given on a first open here.
     */
    private static void phoneCameras() {
        for (int id = 0; id < 2; id++) {
            android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
            info.facing = id == 0 ? android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK : android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT;
            info.orientation = id == 0 ? 90 : 270;
            org.robolectric.shadows.ShadowCamera.addCameraInfo(id, info);
            android.hardware.Camera camera = android.hardware.Camera.open(id);
            android.hardware.Camera.Parameters params = camera.getParameters();
            if (id == 0) {
                params.set("flash-mode-values", "off,auto,on,torch");
                params.setFlashMode(android.hardware.Camera.Parameters.FLASH_MODE_OFF);
            } else {
                params.remove("flash-mode-values");
                params.remove("flash-mode");
            }
            params.set("zoom-supported", "true");
            params.set("max-zoom", 10);
            params.set("zoom-ratios", "100,120,140,160,180,200,220,240,260,280,300");
            params.setZoom(0);
            camera.setParameters(params);
            camera.release();
        }
    }

    /** The phone's camera app takes a photo of width x height, saved as a JPEG at path. */
    public static void photo(String path, int width, int height) throws Exception {
        File file = new File(path(path));
        file.getParentFile().mkdirs();
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF8899AA);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /**
     * The phone's image decoder: a file is decoded from its stream, as Android's BitmapFactory
     * does, so its bounds come with the picture's type (outMimeType), which Robolectric's
     * decodeFile leaves out.
     */
    @org.robolectric.annotation.Implements(android.graphics.BitmapFactory.class)
    public static class ImageDecoder extends org.robolectric.shadows.ShadowBitmapFactory {
        @org.robolectric.annotation.Implementation
        protected static android.graphics.Bitmap decodeFile(String pathName, android.graphics.BitmapFactory.Options opts) {
            try (java.io.InputStream in = new java.io.FileInputStream(pathName)) {
                return android.graphics.BitmapFactory.decodeStream(in, null, opts);
            } catch (java.io.IOException e) {
                return null;
            }
        }
    }

    /**
     * The phone's media player: it plays what it is handed (a file, a raw resource, an asset) for
     * the duration the media itself gives, read from its bytes as a decoder reads them, and prints
     * what starts and stops playing. What it cannot read it refuses, as Robolectric's player does.
     */
    @org.robolectric.annotation.Implements(android.media.MediaPlayer.class)
    public static class Player extends org.robolectric.shadows.ShadowMediaPlayer {
        /** Bit rates (kbit/s) of MPEG audio by bit rate index: MPEG-1 layers I, II, III; MPEG-2 layer I; MPEG-2 layers II and III. */
        private static final int[][] MPEG_KBPS = {
                {0, 32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448},
                {0, 32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384},
                {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320},
                {0, 32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256},
                {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}};
        private String name;

        @org.robolectric.annotation.Implementation
        protected void setDataSource(String path) throws java.io.IOException {
            byte[] media = new File(path).isFile() ? java.nio.file.Files.readAllBytes(new File(path).toPath()) : null;
            know(org.robolectric.shadows.util.DataSource.toDataSource(path), new File(path).getName(), media);
            super.setDataSource(path);
        }

        @org.robolectric.annotation.Implementation
        protected void setDataSource(android.content.Context context, android.net.Uri uri) throws java.io.IOException {
            byte[] media = null;
            String what = uri.getLastPathSegment();
            if (android.content.ContentResolver.SCHEME_ANDROID_RESOURCE.equals(uri.getScheme()) && what != null && what.matches("\\d+")) {
                // android.resource://PACKAGE/ID: a raw resource of the app
                int id = Integer.parseInt(what);
                what = "raw/" + context.getResources().getResourceEntryName(id);
                try (java.io.InputStream in = context.getResources().openRawResource(id)) {
                    media = in.readAllBytes();
                }
            }
            know(org.robolectric.shadows.util.DataSource.toDataSource(context, uri), what, media);
            super.setDataSource(context, uri);
        }

        @org.robolectric.annotation.Implementation
        protected void setDataSource(java.io.FileDescriptor fd, long offset, long length) throws java.io.IOException {
            know(org.robolectric.shadows.util.DataSource.toDataSource(fd, offset, length), null, read(fd, offset, length));
            super.setDataSource(fd, offset, length);
        }

        @org.robolectric.annotation.Implementation
        protected void setDataSource(android.content.res.AssetFileDescriptor afd) throws java.io.IOException {
            know(org.robolectric.shadows.util.DataSource.toDataSource(afd), null, read(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength()));
            super.setDataSource(afd);
        }

        /** length bytes (to the end if unknown) of an open file from offset; null if it cannot be read. */
        private static byte[] read(java.io.FileDescriptor fd, long offset, long length) {
            try {
                // not closed: the file stays the caller's
                java.nio.channels.FileChannel file = new java.io.FileInputStream(fd).getChannel();
                java.nio.ByteBuffer buf = java.nio.ByteBuffer.allocate((int) Math.min(file.size() - offset, length < 0 ? Long.MAX_VALUE : length));
                while (buf.hasRemaining() && file.read(buf, offset + buf.position()) > 0) {
                    // reads on
                }
                return buf.array();
            } catch (java.io.IOException | RuntimeException e) {
                return null;
            }
        }

        /** The player knows the media's duration (ms) when its bytes are of a format it decodes. */
        private void know(org.robolectric.shadows.util.DataSource source, String what, byte[] media) {
            name = what != null ? what : media != null ? named(media) : "a sound";
            int ms = media != null ? duration(media) : -1;
            if (ms >= 0) {
                addMediaInfo(source, new MediaInfo(ms, 0));
            }
        }

        /** The app's asset or raw resource these bytes are (an open file handed over tells no name), else "a sound". */
        private static String named(byte[] media) {
            android.content.Context app = RuntimeEnvironment.getApplication();
            try {
                for (String asset : app.getAssets().list("")) {
                    try (java.io.InputStream in = app.getAssets().open(asset)) {
                        if (java.util.Arrays.equals(media, in.readAllBytes())) {
                            return asset;
                        }
                    } catch (java.io.IOException e) {
                        // a folder
                    }
                }
                for (java.lang.reflect.Field raw : Class.forName(app.getPackageName() + ".R$raw").getFields()) {
                    try (java.io.InputStream in = app.getResources().openRawResource(raw.getInt(null))) {
                        if (java.util.Arrays.equals(media, in.readAllBytes())) {
                            return "raw/" + raw.getName();
                        }
                    }
                }
            } catch (Exception e) {
                // no such resources
            }
            return "a sound";
        }

        /** The duration in ms a decoder reads: AMR frames, WAV/AIFF/AU frames, MPEG audio frames; -1 for a format it does not know. */
        static int duration(byte[] b) {
            String head = new String(b, 0, Math.min(10, b.length), StandardCharsets.ISO_8859_1);
            if (head.startsWith("#!AMR")) {
                // AMR-NB (or -WB): a frame each 20 ms, its size given by the mode in its first byte
                boolean wb = head.startsWith("#!AMR-WB\n");
                int[] size = wb ? new int[]{17, 23, 32, 36, 40, 46, 50, 58, 60, 5, 0, 0, 0, 0, 0, 0} : new int[]{12, 13, 15, 17, 19, 20, 26, 31, 5, 6, 5, 5, 0, 0, 0, 0};
                int frames = 0;
                for (int pos = wb ? 9 : 6; pos < b.length; pos += size[(b[pos] >> 3) & 0x0F] + 1) {
                    frames++;
                }
                return frames * 20;
            }
            try {
                javax.sound.sampled.AudioFileFormat f = javax.sound.sampled.AudioSystem.getAudioFileFormat(new java.io.ByteArrayInputStream(b));
                return (int) (f.getFrameLength() * 1000L / (long) f.getFormat().getFrameRate());
            } catch (javax.sound.sampled.UnsupportedAudioFileException | java.io.IOException e) {
                // not a WAV, AIFF or AU file
            }
            // MPEG audio (MP3): past an ID3v2 tag, frame by frame, each header giving its samples and size
            int pos = head.startsWith("ID3") && b.length >= 10 ? 10 + ((b[6] & 0x7F) << 21 | (b[7] & 0x7F) << 14 | (b[8] & 0x7F) << 7 | b[9] & 0x7F) : 0;
            long us = -1;
            while (pos + 4 <= b.length && (b[pos] & 0xFF) == 0xFF && (b[pos + 1] & 0xE0) == 0xE0) {
                int version = b[pos + 1] >> 3 & 3;
                int layer = b[pos + 1] >> 1 & 3;
                int index = (b[pos + 2] & 0xFF) >> 4;
                int rate = b[pos + 2] >> 2 & 3;
                int[] kbps = MPEG_KBPS[version == 3 ? 3 - layer : layer == 3 ? 3 : 4];
                if (layer == 0 || index == 0 || index == 15 || rate == 3) {
                    break;
                }
                int hz = new int[]{44100, 48000, 32000}[rate] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
                int samples = layer == 3 ? 384 : layer == 1 && version != 3 ? 576 : 1152;
                int padding = b[pos + 2] >> 1 & 1;
                us = Math.max(us, 0) + samples * 1000000L / hz;
                pos += layer == 3 ? (12 * kbps[index] * 1000 / hz + padding) * 4 : samples / 8 * kbps[index] * 1000 / hz + padding;
            }
            return (int) (us < 0 ? -1 : us / 1000);
        }

        @Override
        public void doStart() {
            if (!isReallyPlaying()) {
                System.out.println("player: plays " + name + " (" + seconds(getDurationRaw()) + (isLooping() ? ", looping" : "") + ")");
            }
            super.doStart();
        }

        /**
         * A playing sound's next event (its end) is pending once: Robolectric's player schedules a
         * looping sound's next end when it restarts and again once the restart has run.
         */
        @Override
        public void postEventDelayed(MediaEvent e, long delay) {
            if (getMediaInfo() != null && getMediaInfo().events.containsValue(e)) {
                getHandler().removeMessages(MEDIA_EVENT, e);
            }
            super.postEventDelayed(e, delay);
        }

        @Override
        public void doStop() {
            if (isReallyPlaying()) {
                System.out.println("player: stops " + name + " at " + seconds(Math.min(getCurrentPositionRaw(), getDurationRaw())));
            }
            super.doStop();
        }

        private static String seconds(int ms) {
            return String.format(java.util.Locale.ROOT, "%.1f s", ms / 1000.0);
        }
    }

    private static android.graphics.Bitmap frame;

    /**
     * What the display does each frame: draws the window when something in it changed (views that
     * finish setting up in onDraw, as the image viewer's zoomable picture does, then do).
     */
    public static void draw(View root) {
        if (!root.isDirty() || root.getWidth() <= 0 || root.getHeight() <= 0) {
            return;
        }
        if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight()) {
            frame = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        }
        root.draw(new android.graphics.Canvas(frame));
    }

    /** Prints the screen: the activity's name and the visible texts of root (its window, a dialog or a popup). */
    public static void printScreen(Activity a, View root) {
        System.out.println("== screen: " + a.getClass().getName());
        Application app = RuntimeEnvironment.getApplication();
        android.widget.PopupWindow p = Shadows.shadowOf(app).getLatestPopupWindow();
        boolean popup = p != null && p.isShowing() && p.getContentView() != null;
        Dialog d = ShadowDialog.getLatestDialog();
        if (!popup && d != null && d.isShowing() && d.getWindow() != null) {
            System.out.println("   (dialog on top)");
        }
        if (popup) {
            System.out.println("   (popup menu on top)");
        }
        List<View> all = new ArrayList<>();
        if (root != null) {
            collect(root, all);
        }
        for (View v : all) {
            if (v instanceof android.webkit.WebView && !String.valueOf(Shadows.shadowOf((android.webkit.WebView) v).getLastLoadedUrl()).matches("null|javascript:[\\s\\S]*")) {
                // a web page: its address (what its script reads, such as a conference's id)
                System.out.println("   [" + ownerId(v) + "] page " + Shadows.shadowOf((android.webkit.WebView) v).getLastLoadedUrl());
            }
            if (!(v instanceof TextView)) {
                if (v.getContentDescription() != null && v.getContentDescription().length() > 0) {
                    // an icon button or picture cell: the label a finger finds it by
                    System.out.println("   [" + ownerId(v) + "] icon \"" + v.getContentDescription() + "\"");
                }
                continue;
            }
            TextView tv = (TextView) v;
            String text = String.valueOf(tv.getText());
            String kind = v instanceof EditText ? "field" : (v.isClickable() || isClickableParent(v) ? "button" : "text");
            boolean secret = (tv.getInputType() & android.text.InputType.TYPE_MASK_VARIATION)
                    == android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD;
            if (text.isEmpty()) {
                if (v instanceof android.widget.CompoundButton) {
                    // a switch or check box without a label: its state
                    System.out.println("   [" + ownerId(v) + "] switch " + (((android.widget.CompoundButton) v).isChecked() ? "on" : "off"));
                    continue;
                }
                if (v instanceof EditText) {
                    CharSequence hint = tv.getHint();
                    text = "(empty" + (hint != null ? ", hint \"" + hint + "\"" : "") + ")";
                } else {
                    continue;
                }
            } else {
                text = "\"" + (secret ? text.replaceAll(".", "*") : text.replace('\n', ' ')) + "\"";
            }
            System.out.println("   [" + ownerId(v) + "] " + kind + " " + text);
        }
    }

    /** The shown views under v, v first. */
    public static void collect(View v, List<View> out) {
        if (!v.isShown()) {
            return;
        }
        out.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    public static String idName(View v) {
        if (v.getId() == View.NO_ID || v.getId() <= 0) {
            return null;
        }
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return null;
        }
    }

    /** The nearest id name of the view or its parents (a text inside a custom button). */
    private static String ownerId(View v) {
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            String n = idName(p);
            if (n != null && !n.equals("content") && !n.startsWith("action_bar") && !n.startsWith("decor_")) {
                return n;
            }
        }
        return "-";
    }

    /** A text inside a small clickable view with an id (a custom button) counts as a button. */
    private static boolean isClickableParent(View v) {
        View p = v;
        for (int depth = 0; depth < 3 && p.getParent() instanceof View; depth++) {
            p = (View) p.getParent();
            if (p.isClickable() && idName(p) != null) {
                return !(p instanceof ViewGroup) || countTexts((ViewGroup) p) == 1;
            }
        }
        return false;
    }

    private static int countTexts(ViewGroup g) {
        int n = 0;
        for (int i = 0; i < g.getChildCount(); i++) {
            View c = g.getChildAt(i);
            if (c instanceof TextView) {
                n++;
            } else if (c instanceof ViewGroup) {
                n += countTexts((ViewGroup) c);
            }
        }
        return n;
    }
}
