/*
 * Keeps a linear edit history with a cursor and is itself an UnRedoAble. add discards every entry
 * past the cursor before appending. undo reverts the entry at the cursor and steps back, and redo
 * steps forward and reapplies that entry.
 */
package com.renlelia.gzb.photo_shop_lib.editor;

import java.util.LinkedList;
import java.util.List;

public class UnRedoQueue implements UnRedoAble {
    private List<UnRedoAble> mUnRedoAbles;

    /**
     * Index of the last applied entry; -1 means there is nothing to undo, and entries above it can
     * be redone.
     */
    private int mTailPointer;

    public UnRedoQueue() {
        init();
    }

    private void init() {
        mUnRedoAbles = new LinkedList<>();
        mTailPointer = mUnRedoAbles.size() - 1;
    }

    @Override
    public boolean canUndo() {
        return mTailPointer > -1;
    }

    @Override
    public boolean canRedo() {
        return mTailPointer < mUnRedoAbles.size() - 1;
    }

    public void add(UnRedoAble unRedoAble) {
        if (unRedoAble == null) {
            return;
        }

        // With five entries and the cursor at 2, the cursor becomes 3, entries 0 to 2 are kept,
        // and the new entry lands at index 3.
        mTailPointer += 1;

        // drop every entry after the current position before appending
        mUnRedoAbles = mUnRedoAbles.subList(0, mTailPointer);
        if (mUnRedoAbles == null) {
            init();
        }
        mUnRedoAbles.add(mTailPointer, unRedoAble);
    }

    @Override
    public void undo() {
        if (canUndo()) {
            UnRedoAble unRedoAble = mUnRedoAbles.get(mTailPointer);
            try {
                unRedoAble.undo();
            } catch (Throwable e) {
                throw e;
            } finally {
                // Runs even when the entry's undo throws, so the cursor still moves past that
                // entry.
                mTailPointer -= 1;
            }
        }
    }

    @Override
    public void redo() {
        if (canRedo()) {
            mTailPointer += 1;
            UnRedoAble unRedoAble = mUnRedoAbles.get(mTailPointer);
            unRedoAble.redo();
        }
    }
}
