package app.activity;

import android.content.Intent;

/**
 * Body of a successful activity start: the result code (for a start for result, the request code
 * it was started with) and the data, if any.
 */
public final class ActivityResult {
    public final int resultCode;
    public final Intent data;

    public ActivityResult(Builder builder) {
        this.resultCode = builder.resultCode;
        this.data = builder.data;
    }

    public static final class Builder {
        public int resultCode;
        public Intent data;
    }
}
