/*
 * Result tagged with the asynchronous type, with no method or content.
 */
package com.velreren.gzbx.channel;

public class ChannelAsynResult extends ChannelResult{
    public ChannelAsynResult() {
        this.type = ChannelResult.TYPE_ASYN;
    }
}
