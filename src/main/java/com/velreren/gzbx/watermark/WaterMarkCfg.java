/*
 * Holds watermark settings parsed from JSON: the text, font size, spacing, angle, two alternating
 * colors, alpha, the number of spaces between repeats and an enabled flag. isBlankCfg lets callers
 * skip drawing when a required value is missing.
 */
package com.velreren.gzbx.watermark;

import android.text.TextUtils;

/**
 *    desc   : water mark json bean configuration
 */
public class WaterMarkCfg {

    /**
     * Read from JSON in dp; WaterMarkUtils.getWaterMarkConfig replaces it with pixels right after
     * parsing.
     */
    private float space;
    private int angle;
    private String darkColor, colorLight;
    private float fontSize;
    private float alpha;
    private int spaceGapCount;
    private String text;
    private boolean enable;



    /**
     * True when fontSize or alpha is zero, or when either color or the text is null or empty.
     * space, angle, spaceGapCount and enable are not checked, so a disabled config can still count
     * as non-blank.
     */
    public boolean isBlankCfg() {
        return (fontSize == 0 || TextUtils.isEmpty(darkColor) || TextUtils.isEmpty(colorLight) || alpha == 0 || TextUtils.isEmpty(text));
    }

    public float getAlpha() {
        return alpha;
    }

    public int getAngle() {
        return angle;
    }

    public String getColorLight() {
        return colorLight;
    }

    public String getDarkColor() {
        return darkColor;
    }

    public float getFontSize() {
        return fontSize;
    }

    public float getSpace() {
        return space;
    }

    public int getSpaceGapCount() {
        return spaceGapCount;
    }

    public String getText() {
        return text;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public void setColorLight(String colorLight) {
        this.colorLight = colorLight;
    }

    public void setDarkColor(String darkColor) {
        this.darkColor = darkColor;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public void setSpace(float space) {
        this.space = space;
    }

    public void setSpaceGapCount(int spaceGapCount) {
        this.spaceGapCount = spaceGapCount;
    }

    public void setText(String text) {
        this.text = text;
    }
}
