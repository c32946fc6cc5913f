package com.renlelia.gzb.photo_shop_lib.paint;

/**
 * What a stroke does: nothing, draw with the pen, or erase.
 */
public enum PsPaintMode {
    NONE,
    PEN,
    ERASER
}
