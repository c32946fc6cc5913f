package com.renlelia.gzb.photo_shop_lib.editor;

/**
 * An edit that can be taken back and applied again.
 */
public interface UnRedoAble {
    boolean canUndo();

    boolean canRedo();

    void undo();

    void redo();
}
