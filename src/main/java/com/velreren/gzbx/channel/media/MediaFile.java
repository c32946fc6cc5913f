package com.velreren.gzbx.channel.media;

import java.util.HashMap;
import java.util.Locale;

/**
 * Classifies a file by its extension alone: audio, video or image, with its MIME type.
 */
public class MediaFile {

    public static final int FILE_TYPE_UNKNOWN = 0;
    public static final int FIRST_AUDIO_FILE_TYPE = 1;
    public static final int FILE_TYPE_MP3 = 1;
    public static final int FILE_TYPE_M4A = 2;
    public static final int FILE_TYPE_WAV = 3;
    public static final int FILE_TYPE_AMR = 4;
    public static final int FILE_TYPE_AWB = 5;
    public static final int FILE_TYPE_WMA = 6;
    public static final int FILE_TYPE_OGG = 7;
    public static final int FILE_TYPE_AAC = 8;
    public static final int FILE_TYPE_FLAC = 9;
    public static final int LAST_AUDIO_FILE_TYPE = 9;

    public static final int FILE_TYPE_MP4 = 21;
    public static final int FILE_TYPE_3GPP = 23;
    public static final int FILE_TYPE_MKV = 27;

    public static final int FILE_TYPE_JPEG = 31;
    public static final int FILE_TYPE_GIF = 32;
    public static final int FILE_TYPE_PNG = 33;

    public static class MediaFileType {
        public final int fileType;
        public final String mimeType;

        MediaFileType(int fileType, String mimeType) {
            this.fileType = fileType;
            this.mimeType = mimeType;
        }
    }

    private static final MediaFileType UNKNOWN = new MediaFileType(FILE_TYPE_UNKNOWN, null);
    private static final HashMap<String, MediaFileType> TYPES = new HashMap<>();

    private static void add(String extension, int fileType, String mimeType) {
        TYPES.put(extension, new MediaFileType(fileType, mimeType));
    }

    static {
        add("MP3", FILE_TYPE_MP3, "audio/mpeg");
        add("M4A", FILE_TYPE_M4A, "audio/mp4");
        add("WAV", FILE_TYPE_WAV, "audio/x-wav");
        add("AMR", FILE_TYPE_AMR, "audio/amr");
        add("AWB", FILE_TYPE_AWB, "audio/amr-wb");
        add("WMA", FILE_TYPE_WMA, "audio/x-ms-wma");
        add("OGG", FILE_TYPE_OGG, "audio/ogg");
        add("AAC", FILE_TYPE_AAC, "audio/aac");
        add("FLAC", FILE_TYPE_FLAC, "audio/flac");
        add("MP4", FILE_TYPE_MP4, "video/mp4");
        add("3GP", FILE_TYPE_3GPP, "video/3gpp");
        add("MKV", FILE_TYPE_MKV, "video/x-matroska");
        add("JPG", FILE_TYPE_JPEG, "image/jpeg");
        add("JPEG", FILE_TYPE_JPEG, "image/jpeg");
        add("GIF", FILE_TYPE_GIF, "image/gif");
        add("PNG", FILE_TYPE_PNG, "image/png");
    }

    /** The type of the path's extension; an unknown or missing extension gives FILE_TYPE_UNKNOWN. */
    public static MediaFileType getFileType(String path) {
        int dot = path.lastIndexOf('.');
        if (dot < 0) {
            return UNKNOWN;
        }
        MediaFileType type = TYPES.get(path.substring(dot + 1).toUpperCase(Locale.ROOT));
        return type == null ? UNKNOWN : type;
    }

    public static boolean isAudioFileType(int fileType) {
        return fileType >= FIRST_AUDIO_FILE_TYPE && fileType <= LAST_AUDIO_FILE_TYPE;
    }
}
