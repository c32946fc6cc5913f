/*
 * Event carrying one bar color string, null until setBarColor is called; the string's format is
 * not checked here.
 */
package com.jm.gzb.ui.browser.jstoolkit;

/**
 * @brief 红包页面顶部的颜色
 */
public class RedPacketBarColorEvent {
    private String barColor;

    public RedPacketBarColorEvent() {
    }

    public String getBarColor() {
        return barColor;
    }

    public void setBarColor(String barColor) {
        this.barColor = barColor;
    }
}
