// Stand-in for the vivo push SDK (vendor library), which can't be had here. There is no vivo push service on this device.
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
