// Stand-in for the WebRTC build the media SDK was made with (package com.dallalix.webrtc), which
// cannot be had here. Plain Java, only the members the SDK calls.
package com.dallalix.webrtc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A video track: frames of its source (or, received, of the far side) go to each sink while enabled. */
public class VideoTrack extends MediaStreamTrack {

    private final VideoSource mSource;
    private final List<VideoSink> mSinks = new CopyOnWriteArrayList<>();
    private boolean mMatched;

    private final VideoSink mFromSource = new VideoSink() {
        @Override
        public void onFrame(VideoFrame frame) {
            deliver(frame);
        }
    };

    public VideoTrack(String id, VideoSource source) {
        super(id, VIDEO_TRACK_KIND);
        mSource = source;
        if (source != null) {
            source.addSink(mFromSource);
        }
    }

    /** Hands a frame to the sinks, as the engine does for each decoded or captured frame. */
    public void deliver(VideoFrame frame) {
        if (!enabled()) {
            return;
        }
        for (VideoSink sink : mSinks) {
            sink.onFrame(frame);
        }
    }

    public void addSink(VideoSink sink) {
        if (sink != null && !mSinks.contains(sink)) {
            mSinks.add(sink);
        }
    }

    public void removeSink(VideoSink sink) {
        mSinks.remove(sink);
    }

    /** Whether the SDK has already tied this received track to a remote view. */
    public boolean isMatched() { return mMatched; }

    public void setMatched(boolean matched) { mMatched = matched; }

    @Override
    public void dispose() {
        if (mSource != null) {
            mSource.removeSink(mFromSource);
        }
        mSinks.clear();
        super.dispose();
    }
}
