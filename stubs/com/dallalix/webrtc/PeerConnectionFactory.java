// Stand-in for the WebRTC build the media SDK was made with (package com.dallalix.webrtc), which
// cannot be had here. Plain Java, only the members the SDK calls.
// PeerConnectionFactory: must be initialised once per process; makes peer connections, sources
// and tracks with the audio device and codec factories it was built with.
package com.dallalix.webrtc;

import android.content.Context;

import com.dallalix.webrtc.audio.AudioDeviceModule;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class PeerConnectionFactory {

    public static class Options {
        public int networkIgnoreMask;
        public boolean disableEncryption;
        public boolean disableNetworkMonitor;
        public boolean isVoice;
        public Logging.Severity nativeLogLevel = Logging.Severity.LS_NONE;
    }

    public static class InitializationOptions {
        final Context applicationContext;
        final String fieldTrials;
        final boolean enableInternalTracer;

        private InitializationOptions(Context context, String fieldTrials, boolean tracer) {
            this.applicationContext = context;
            this.fieldTrials = fieldTrials;
            this.enableInternalTracer = tracer;
        }

        public static Builder builder(Context applicationContext) {
            return new Builder(applicationContext);
        }

        public static class Builder {
            private final Context context;
            private String fieldTrials = "";
            private boolean tracer;

            Builder(Context context) {
                this.context = context;
            }

            public Builder setFieldTrials(String fieldTrials) {
                this.fieldTrials = fieldTrials;
                return this;
            }

            public Builder setEnableInternalTracer(boolean enable) {
                this.tracer = enable;
                return this;
            }

            public InitializationOptions createInitializationOptions() {
                return new InitializationOptions(context, fieldTrials, tracer);
            }
        }
    }

    public static class Builder {
        private Options options;
        private AudioDeviceModule adm;
        private VideoEncoderFactory encoderFactory;
        private VideoDecoderFactory decoderFactory;

        public Builder setOptions(Options options) {
            this.options = options;
            return this;
        }

        public Builder setAudioDeviceModule(AudioDeviceModule adm) {
            this.adm = adm;
            return this;
        }

        public Builder setVideoEncoderFactory(VideoEncoderFactory factory) {
            this.encoderFactory = factory;
            return this;
        }

        public Builder setVideoDecoderFactory(VideoDecoderFactory factory) {
            this.decoderFactory = factory;
            return this;
        }

        public PeerConnectionFactory createPeerConnectionFactory() {
            if (sInitOptions == null) {
                throw new IllegalStateException("PeerConnectionFactory.initialize was not called before creating a PeerConnectionFactory.");
            }
            return new PeerConnectionFactory(options, adm, encoderFactory, decoderFactory);
        }
    }

    private static volatile InitializationOptions sInitOptions;
    private static FileWriter sTrace;

    public static void initialize(InitializationOptions options) {
        sInitOptions = options;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static synchronized boolean startInternalTracingCapture(String tracingFilename) {
        try {
            sTrace = new FileWriter(new File(tracingFilename));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static synchronized void stopInternalTracingCapture() {
        if (sTrace != null) {
            try {
                sTrace.close();
            } catch (IOException ignored) {
            }
            sTrace = null;
        }
    }

    public static void shutdownInternalTracer() {
        stopInternalTracingCapture();
    }

    private final Options mOptions;
    private final AudioDeviceModule mAdm;
    private final VideoEncoderFactory mEncoderFactory;
    private final VideoDecoderFactory mDecoderFactory;
    private boolean mDisposed;
    private int mAecDumpFd = -1;

    private PeerConnectionFactory(Options options, AudioDeviceModule adm, VideoEncoderFactory enc, VideoDecoderFactory dec) {
        mOptions = options;
        mAdm = adm;
        mEncoderFactory = enc;
        mDecoderFactory = dec;
    }

    private void checkAlive() {
        if (mDisposed) {
            throw new IllegalStateException("PeerConnectionFactory has been disposed.");
        }
    }

    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration config, PeerConnection.Observer observer) {
        checkAlive();
        if (observer == null) {
            return null;
        }
        return new PeerConnection(config, observer);
    }

    public AudioSource createAudioSource(MediaConstraints constraints) {
        checkAlive();
        return new AudioSource(constraints);
    }

    public AudioTrack createAudioTrack(String id, AudioSource source) {
        checkAlive();
        return new AudioTrack(id, source);
    }

    public VideoSource createVideoSource(boolean isScreencast) {
        checkAlive();
        return new VideoSource(isScreencast);
    }

    public VideoTrack createVideoTrack(String id, VideoSource source) {
        checkAlive();
        return new VideoTrack(id, source);
    }

    public boolean startAecDump(int fileDescriptor, int fileSizeLimitBytes) {
        mAecDumpFd = fileDescriptor;
        return fileDescriptor >= 0;
    }

    public void stopAecDump() {
        mAecDumpFd = -1;
    }

    public void dispose() {
        mDisposed = true;
    }
}
