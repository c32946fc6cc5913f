/*
 * Callback that a floating window passes gestures to. Each gesture method does nothing by default.
 */
package com.velreren.gzbx.floatwindow.motion;

public interface MotionEventStrategy {
    int getType();

    default void onLongClickUp(){}

    default void onLongClickDown() {}

    default void onClick() {

    }
}
