/*
 * Holds a file's name, size text, path, icon drawable and an icon resource id for one row of a
 * file list. The icon can be replaced later with a bitmap.
 */
package com.jm.gzb.chatting.ui.model;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class FileListItem {
    private String mName;
    private String mSize;
    private String mPath;
    private Drawable mIcon;
    private int mIconID;

    public FileListItem(String name, String size, String path, Drawable icon, int id) {
        mName = name;
        // Size is kept as ready-made text, not as a number.
        mSize = size;
        mPath = path;
        mIcon = icon;
        mIconID = id;
    }

    public String getName() {
        return mName;
    }

    public String getSize() {
        return mSize;
    }

    /**
     * Wraps the bitmap in a BitmapDrawable and replaces the drawable given to the constructor;
     * mIconID is left unchanged.
     */
    public void setIcon(Bitmap icon) {
        Drawable drawable = new BitmapDrawable(icon);
        mIcon = drawable;
    }

    public Drawable getIcon() {
        return mIcon;
    }

    public String getPath() {
        return mPath;
    }

    public void setIconID(int id) {
        this.mIconID = id;
    }

    public int getIconID() {
        return this.mIconID;
    }
}
