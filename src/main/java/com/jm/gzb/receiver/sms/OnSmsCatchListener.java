/*
 * Receives the text of a caught SMS message through onSmsCatch.
 */
package com.jm.gzb.receiver.sms;

public interface OnSmsCatchListener<T> {
    void onSmsCatch(String message);
}
