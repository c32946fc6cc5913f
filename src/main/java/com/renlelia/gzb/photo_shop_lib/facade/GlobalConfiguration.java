/*
 * Holds the editor's current PsMode and keeps the shared paint configuration's paint mode in step
 * with it. Each real change is reported to one optional listener.
 */
package com.renlelia.gzb.photo_shop_lib.facade;

import com.renlelia.gzb.photo_shop_lib.PsMode;
import com.renlelia.gzb.photo_shop_lib.conf.OnPsModeChangedListener;
import com.renlelia.gzb.photo_shop_lib.conf.PsGlobalConfiguration;
import com.renlelia.gzb.photo_shop_lib.conf.PsPaintConfiguration;
import com.renlelia.gzb.photo_shop_lib.paint.PsPaintMode;

class GlobalConfiguration implements PsGlobalConfiguration {
    PsPaintConfiguration mPaintConf;

    private PsMode mMode;

    private OnPsModeChangedListener mListener;

    /**
     * The starting mode is read from the paint mode: PEN gives COLOR, ERASER gives ERASER, and
     * anything else gives NONE.
     */
    public GlobalConfiguration(PsPaintConfiguration paintConf) {
        mPaintConf = paintConf;
        if (PsPaintMode.PEN.equals(paintConf.getPaintMode())) {
            mMode = PsMode.COLOR;
        } else if (PsPaintMode.ERASER.equals(paintConf.getPaintMode())) {
            mMode = PsMode.ERASER;
        } else {
            mMode = PsMode.NONE;
        }
    }

    @Override
    public PsMode getMode() {
        return mMode;
    }

    @Override
    public PsMode changeMode(PsMode mode) {
        if (mode == null) {
            mode = PsMode.NONE;
        }
        if (!mode.equals(mMode)) {
            PsMode old = mMode;
            mMode = mode;
            onModeChanged(old, mode);
            return old;
        }
        return PsMode.NONE;
    }

    @Override
    public void setOnPsModeChangedListener(OnPsModeChangedListener l) {
        mListener = l;
    }

    /**
     * Only COLOR and ERASER switch the paint mode; other modes leave it unchanged before the
     * listener hears of the change.
     */
    private void onModeChanged(PsMode oldMode, PsMode mode) {
        if (PsMode.COLOR.equals(mode)) {
            mPaintConf.changePaintMode(PsPaintMode.PEN);
        } else if (PsMode.ERASER.equals(mode)) {
            mPaintConf.changePaintMode(PsPaintMode.ERASER);
        }
        if (mListener != null) {
            mListener.onModeChanged(oldMode, mode);
        }
    }
}
