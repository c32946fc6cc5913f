package com.jm.gzb.utils.operation.interf;

import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Receives the node found by the preceding action in a chain.
 */
public interface ITransmit {
    void transmitNode(AccessibilityNodeInfo node);
}
