package com.jm.gzb.keda.recordscreen;

/**
 * Callbacks from the floating view when it is clicked or removed.
 */
public interface MagnetViewListener {

    /**
     * 点击
     *
     * @param magnetView 当前点击的 view
     */
    void onClick(FloatingMagnetView magnetView);

    /**
     * 移除
     *
     * @param magnetView 当前移除的 view
     */
    void onRemove(FloatingMagnetView magnetView);
}
