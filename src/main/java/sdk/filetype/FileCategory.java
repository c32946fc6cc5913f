/*
 * Groups file extensions into audio, video, image and archive categories. Each category is a
 * shared static instance whose constructor fills its extensions set. Entries are lowercase and
 * have no leading dot.
 */
package sdk.filetype;

import java.util.HashSet;

public class FileCategory {
    /**
     * Created once when FileCategory is initialized and then shared; the sets are public and
     * mutable, so a change to one is seen everywhere it is used.
     */
    public static final AudioCategory audio = new AudioCategory();
    public static final VideoCategory video = new VideoCategory();
    public static final ArchiveCategory archive = new ArchiveCategory();
    public static final ImageCategory image = new ImageCategory();
    /**
     * Each instance has its own set, and a duplicate add is ignored.
     */
    public HashSet extensions = new HashSet<>();

    public FileCategory() {
    }

    /**
     * The type label is discarded, so no category keeps its name. This constructor can be called
     * only from within FileCategory, which includes the nested subclasses.
     */
    private FileCategory(String type) {
        this();
    }

    public static final class AudioCategory extends FileCategory {
        public AudioCategory() {
            super("audio");
            this.extensions.add("wav");
            this.extensions.add("mp3");
            this.extensions.add("wma");
            this.extensions.add("amr");
            this.extensions.add("aac");
            this.extensions.add("flac");
            this.extensions.add("mid");
            this.extensions.add("mp2");
            this.extensions.add("ac3");
            this.extensions.add("ogg");
            this.extensions.add("ape");
            this.extensions.add("m4a");
        }
    }

    public static final class VideoCategory extends FileCategory {
        public VideoCategory() {
            super("video");
            this.extensions.add("mp4");
            this.extensions.add("avi");
            this.extensions.add("mpg");
            this.extensions.add("mov");
            this.extensions.add("swf");
            this.extensions.add("3gp");
            this.extensions.add("flv");
            this.extensions.add("wmv");
            this.extensions.add("vob");
            this.extensions.add("rmvb");
            this.extensions.add("rm");
            this.extensions.add("mkv");
        }
    }

    public static final class ImageCategory extends FileCategory {
        public ImageCategory() {
            super("image");
            this.extensions.add("jpg");
            this.extensions.add("gif");
            this.extensions.add("png");
            this.extensions.add("jpeg");
            this.extensions.add("bmp");
            this.extensions.add("webp");

            // Only the three-letter tif form is listed, so tiff is not in this set.
            this.extensions.add("tif");
            this.extensions.add("tga");
            this.extensions.add("ico");

            //heif
            this.extensions.add("heic");
            this.extensions.add("heif");
        }
    }

    public static final class ArchiveCategory extends FileCategory {
        public ArchiveCategory() {
            // This label is dropped like the others, even though it differs from the category's
            // name.
            super("application");
            this.extensions.add("rar");
            // A lookup matches only these exact strings, so an extension such as "ZIP" is not in
            // this category.
            this.extensions.add("zip");
            this.extensions.add("z");
            this.extensions.add("7z");
        }
    }
}
