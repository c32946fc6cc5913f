package com.renlelia.gzb.photo_shop_lib.conf;

import com.renlelia.gzb.photo_shop_lib.PsMode;

public interface OnPsModeChangedListener {
    void onModeChanged(PsMode from, PsMode to);
}
