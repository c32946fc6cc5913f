package com.dallalix.webrtcsdk.callback;

import android.os.Bundle;

/**
 * Callbacks the media SDK gives its results and events through.
 */
public class WebrtcCallback {

    /** SDK events: an event number and its values. */
    public interface CompletionCallback {
        void onEvent(int event, Bundle data);
    }

    /** The result of one request (a WSResponse, ConferenceResult, ...). */
    public interface CompletionCallbackWith {
        void onResult(Object result);
    }
}
