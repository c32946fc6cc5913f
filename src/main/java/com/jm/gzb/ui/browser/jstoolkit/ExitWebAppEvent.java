/*
 * Event object with no fields; only its type carries meaning, which is to leave a web app.
 */
package com.jm.gzb.ui.browser.jstoolkit;

/**
 * @brief 退出一个webapp
 */
public class ExitWebAppEvent {
    public ExitWebAppEvent() {
    }
}
