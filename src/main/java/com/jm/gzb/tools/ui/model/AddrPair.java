/*
 * Holds a pair of strings, src and dst, that Android can pass through a Parcel: writeToParcel
 * writes src then dst, and the Parcel constructor, reached through CREATOR, reads them back in
 * that order.
 */
package com.jm.gzb.tools.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AddrPair implements Parcelable {
    public String src = "";
    public String dst = "";

    public AddrPair() {
    }

    /**
     * Reads in the same order writeToParcel writes, so changing the order on only one side would
     * swap src and dst after a round trip.
     */
    public AddrPair(Parcel in) {
        src = in.readString();
        dst = in.readString();
    }

    public AddrPair(String src, String dst) {
        this.src = src;
        this.dst = dst;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(src);
        dest.writeString(dst);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AddrPair> CREATOR = new Creator<AddrPair>() {
        @Override
        public AddrPair createFromParcel(Parcel source) {
            return new AddrPair(source);
        }

        @Override
        public AddrPair[] newArray(int size) {
            return new AddrPair[size];
        }
    };

    @Override
    public String toString() {
        return "{src='" + src + "\', dst='" + dst + "\'}";
    }
}
