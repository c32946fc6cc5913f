package com.renlelia.gzb.photo_shop_lib.conf;

import com.renlelia.gzb.photo_shop_lib.PsMode;

/**
 * The board's current mode, shared by its views and the tool bar.
 */
public interface PsGlobalConfiguration {

    PsMode getMode();

    /** Sets the mode and returns the previous one (NONE when nothing changed). */
    PsMode changeMode(PsMode mode);

    void setOnPsModeChangedListener(OnPsModeChangedListener l);
}
