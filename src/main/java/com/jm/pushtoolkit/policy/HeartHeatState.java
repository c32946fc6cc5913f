package com.jm.pushtoolkit.policy;

/**
 * Names two heartbeat phases: exploring, then stabilized.
 */
public enum HeartHeatState {
    /**
     * 探索
     */
    EXPLORE,
    /**
     * 稳定
     */
    STABILIZATION
}
