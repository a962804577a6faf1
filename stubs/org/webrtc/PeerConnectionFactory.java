/* Stand-in for WebRTC's PeerConnectionFactory: makes peer connections, local streams, sources and
 * tracks, keeping the options and codec factories it was built with. */
package org.webrtc;

import android.content.Context;

public class PeerConnectionFactory {

    /** What initialize was last given. */
    public static InitializationOptions initializationOptions;

    public static void initialize(InitializationOptions options) {
        initializationOptions = options;
    }

    public static class InitializationOptions {
        public final Context context;
        public final String fieldTrials;

        private InitializationOptions(Context context, String fieldTrials) {
            this.context = context;
            this.fieldTrials = fieldTrials;
        }

        public static Builder builder(Context context) {
            return new Builder(context);
        }

        public static class Builder {
            private final Context context;
            private String fieldTrials = "";

            private Builder(Context context) {
                this.context = context;
            }

            public Builder setFieldTrials(String fieldTrials) {
                this.fieldTrials = fieldTrials;
                return this;
            }

            public InitializationOptions createInitializationOptions() {
                return new InitializationOptions(context, fieldTrials);
            }
        }
    }

    public static class Options {
        public int networkIgnoreMask;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private Options options = new Options();
        private DefaultVideoEncoderFactory encoderFactory;
        private DefaultVideoDecoderFactory decoderFactory;

        private Builder() {
        }

        public Builder setOptions(Options options) {
            this.options = options;
            return this;
        }

        public Builder setVideoEncoderFactory(DefaultVideoEncoderFactory encoderFactory) {
            this.encoderFactory = encoderFactory;
            return this;
        }

        public Builder setVideoDecoderFactory(DefaultVideoDecoderFactory decoderFactory) {
            this.decoderFactory = decoderFactory;
            return this;
        }

        public PeerConnectionFactory createPeerConnectionFactory() {
            return new PeerConnectionFactory(options, encoderFactory, decoderFactory);
        }
    }

    public final Options options;
    public final DefaultVideoEncoderFactory encoderFactory;
    public final DefaultVideoDecoderFactory decoderFactory;
    public boolean disposed;

    private PeerConnectionFactory(Options options, DefaultVideoEncoderFactory encoderFactory,
            DefaultVideoDecoderFactory decoderFactory) {
        this.options = options;
        this.encoderFactory = encoderFactory;
        this.decoderFactory = decoderFactory;
    }

    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration rtcConfig,
            PeerConnection.Observer observer) {
        return new PeerConnection(this, rtcConfig, observer);
    }

    public MediaStream createLocalMediaStream(String label) {
        return new MediaStream(label);
    }

    public AudioSource createAudioSource(MediaConstraints constraints) {
        return new AudioSource(constraints);
    }

    public AudioTrack createAudioTrack(String id, AudioSource source) {
        return new AudioTrack(id, source);
    }

    /** Screencasts and cameras make the same kind of source here. */
    public VideoSource createVideoSource(boolean isScreencast) {
        return new VideoSource();
    }

    public VideoTrack createVideoTrack(String id, VideoSource source) {
        return new VideoTrack(id, source);
    }

    public void dispose() {
        disposed = true;
    }
}
