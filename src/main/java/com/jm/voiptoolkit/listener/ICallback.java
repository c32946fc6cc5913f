/*
 * Base for callbacks that must identify themselves by a class name string.
 */
package com.jm.voiptoolkit.listener;

public interface ICallback {
    String getClassName();
}
