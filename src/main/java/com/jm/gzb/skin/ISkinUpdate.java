package com.jm.gzb.skin;

/** Told by SkinManager when the skin changes. */
public interface ISkinUpdate {
    void onThemeUpdate();
}
