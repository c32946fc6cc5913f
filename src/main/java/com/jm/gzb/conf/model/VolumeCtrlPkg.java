/*
 * Builds one VolumeCtrl per volume level from a list of integers; all of them share the package's
 * interval, and the package is tagged with a version. The list is created once and its getter
 * returns it directly, so callers see and can change the same list.
 */
package com.jm.gzb.conf.model;

import java.util.ArrayList;
import java.util.List;

public class VolumeCtrlPkg {
    List<VolumeCtrl> mVolumeCtrlList = new ArrayList<>();
    int interval;
    long version;

    /**
     * Keeps the order of volumeList, and an empty list gives an empty control list. A null list
     * throws NullPointerException, and so does a null element when it is unboxed to int.
     */
    public VolumeCtrlPkg(List<Integer> volumeList, int interval, long version) {
        for (int volume : volumeList) {
            mVolumeCtrlList.add(new VolumeCtrl(volume, interval));
        }
        this.interval = interval;
        this.version = version;
    }

    public int getInterval() {
        return interval;
    }

    public long getVersion() {
        return version;
    }

    public List<VolumeCtrl> getVolumeCtrlList() {
        return mVolumeCtrlList;
    }

    @Override
    public String toString() {
        return "VolumeCtrlPkg{" +
                "mVolumeCtrlList=" + mVolumeCtrlList +
                ", interval=" + interval +
                ", version=" + version +
                '}';
    }

    /**
     * One volume step, with the interval copied from its package.
     */
    public static class VolumeCtrl {
        int volume;
        int interval;

        public VolumeCtrl(int volume, int interval) {
            this.volume = volume;
            this.interval = interval;
        }

        public int getVolume() {
            return volume;
        }

        public int getInterval() {
            return interval;
        }

        @Override
        public String toString() {
            return "VolumeCtrl{" +
                    "volume=" + volume +
                    ", interval=" + interval +
                    '}';
        }
    }
}
