/*
 * Records one text insertion on a PsTextView as an undoable step. On a touch-down, onTouchEvent
 * creates an EditText styled from the container's text configuration, places it at the touch point
 * and adds it to the container. Undo removes that EditText and redo adds it back. canUndo and
 * canRedo read the EditText's current parent, so mIsDone is the only other state.
 */
package com.renlelia.gzb.photo_shop_lib.text;

import android.util.Log;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.renlelia.gzb.photo_shop_lib.conf.PsTextConfiguration;
import com.renlelia.gzb.photo_shop_lib.editor.UnRedoAble;

/**
 * 文本编辑历史
 */
public class PsTextTrackHistory implements UnRedoAble {

    /**
     * View the EditText is added to and removed from; it also supplies the text configuration.
     */
    private final PsTextView mContainer;
    //用户编辑临时载体
    private EditText mEditText;
    /**
     * Stays false until a touch-down has created the EditText; before that, undo and redo do
     * nothing.
     */
    private boolean mIsDone;

    private PsTextTrackHistory(PsTextView container) {
        mContainer = container;
        mIsDone = false;
    }

    /**
     * 构建文本编辑实例
     */
    public static PsTextTrackHistory obtain(PsTextView container) {
        return new PsTextTrackHistory(container);
    }

    protected void release() {

    }

    public void onTouchEvent(MotionEvent event) {
        final float eventX = event.getX();
        final float eventY = event.getY();
        final int action = event.getAction();
        final PsTextConfiguration conf = mContainer.mTextConf;

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // Each touch-down replaces mEditText, so if several downs reach this instance,
                // undo and redo track only the last EditText.
                EditText eT = mEditText = new EditText(mContainer.getContext());
                eT.setTextColor(conf.getTextColor());
                eT.setTextSize(conf.getTextSize());
                eT.setText(conf.getDefaultText());
                eT.setHint(conf.getHint(eT.getContext()));
                eT.setBackgroundDrawable(null);

                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                // The margins put the text's top-left corner at the touch point; e.g. a tap at
                // (120.7, 40.2) gives margins 120 and 40.
                lp.leftMargin = (int) eventX;
                lp.topMargin = (int) eventY;
                eT.setLayoutParams(lp);
                Log.e("PsTextTrackHistory", "addView");
                mContainer.addView(eT);
                mIsDone = true;
                break;
            }
        }
    }

    /**
     * Undo
     */
    @Override
    public void undo() {
        if (!mIsDone)
            return;

        if (canUndo()) {
            Log.e("PsTextTrackHistory", "removeView()");
            mContainer.removeView(mEditText);
        }
    }

    /**
     * redo
     */
    @Override
    public void redo() {
        if (!mIsDone)
            return;

        if (canRedo()) {
            mContainer.addView(mEditText);
        }
    }

    /**
     * 能否Undo
     */
    @Override
    public boolean canUndo() {
        // Undo is possible only while the EditText is attached to this container.
        return mEditText != null && mContainer.equals(mEditText.getParent());
    }

    /**
     * 能否Redo
     */
    @Override
    public boolean canRedo() {
        // Redo is possible only while the EditText has no parent, which is the state undo leaves
        // it in.
        return mEditText != null && mEditText.getParent() == null;
    }
}
