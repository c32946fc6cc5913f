/*
 * Error results; each constructor sets the error type, and those taking content use the runtime
 * error code unless a code is passed.
 */
package com.velreren.gzbx.channel;

public class ChannelErrorResult extends ChannelResult {

    /**
     * Keeps the base default code of 200 with null content.
     */
    public ChannelErrorResult() {
        this.type = ChannelResult.TYPE_ERROR;
    }

    public ChannelErrorResult(String content) {
        this.type = ChannelResult.TYPE_ERROR;
        this.content = content;
        this.code = CODE_ERROR_RUNTIME;
    }

    public ChannelErrorResult(String method,String content) {
        this.method = method;
        this.type = ChannelResult.TYPE_ERROR;
        this.content = content;
        this.code = CODE_ERROR_RUNTIME;
    }

    public ChannelErrorResult(int code, String method,String content) {
        this.method = method;
        this.type = ChannelResult.TYPE_ERROR;
        this.content = content;
        this.code = code;
    }
}
