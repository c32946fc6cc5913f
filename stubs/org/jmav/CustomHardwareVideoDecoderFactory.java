// Stand-in for the media engine (a renamed WebRTC build, package org.jmav) that cannot be had here.
// Plain Java, only the members the app calls.
package org.jmav;

import java.util.ArrayList;
import java.util.List;

public class CustomHardwareVideoDecoderFactory implements VideoDecoderFactory {

    private final EglBase.Context mSharedContext;
    private final List<String> mPreferredPrefixes = new ArrayList<>();

    public CustomHardwareVideoDecoderFactory(EglBase.Context sharedContext) {
        mSharedContext = sharedContext;
    }

    /** Codec names starting with this prefix are tried first. */
    public void addPreferredCodecPrefix(String prefix) {
        mPreferredPrefixes.add(prefix);
    }
}
