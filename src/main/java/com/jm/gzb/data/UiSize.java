/*
 * Holds two mutable float scales, font scale and view proportion, both starting at 1 and reachable
 * through fields or accessors.
 */
package com.jm.gzb.data;

public class UiSize {

	public float fontScale = 1;
	public float viewProportion = 1;

	public float getFontScale() {
		return fontScale;
	}

	public void setFontScale(float fontScale) {
		this.fontScale = fontScale;
	}

	public float getViewProportion() {
		return viewProportion;
	}

	public void setViewProportion(float viewProportion) {
		this.viewProportion = viewProportion;
	}

}
