package com.jm.gzb.chatting.ui.model;

import android.text.TextUtils;

/**
 * A video of the device gallery: its file, length in milliseconds and the time it was taken.
 */
public class Video {
    private final String path;
    private final long duration;
    private final long dateTaken;

    public Video(String path, long duration, long dateTaken) {
        this.path = path;
        this.duration = duration;
        this.dateTaken = dateTaken;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Video)) {
            return false;
        }
        return TextUtils.equals(path, ((Video) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
