/*
 * Share kinds with fixed integer codes that ShareItem.shareType is compared against.
 */
package com.velreren.gzbx.share.model;

public enum ShareItemType {
    unknown(0),
    text(1),
    image(2),
    video(3),
    file(4),
    vcard(5);

    public int index;

    ShareItemType(int index){
        this.index = index;
    }
}
