package com.jm.gzb.chatting.ui.model;

/**
 * Transfer progress of a message's file, attached to its wrapper while the file moves. progress
 * and max are on the same scale; finish is set once progress reaches max.
 */
public class ProgressInfo {
    private int progress;
    private int max;
    private boolean finish;

    public ProgressInfo(int progress, int max, boolean finish) {
        this.progress = progress;
        this.max = max;
        this.finish = finish;
    }

    public int getProgress() {
        return progress;
    }

    public int getMax() {
        return max;
    }

    public boolean isFinish() {
        return finish;
    }
}
