/* Stand-in for WebRTC's PeerConnectionFactory: makes peer connections, local streams, sources and
 * tracks; its encoder factory decides the video codecs a connection offers. */
package org.webrtc;

import android.content.Context;

public class PeerConnectionFactory {

    /** There is no native library to load here. */
    public static void initialize(InitializationOptions options) {
    }

    public static class InitializationOptions {

        public static Builder builder(Context context) {
            return new Builder();
        }

        public static class Builder {

            public Builder setFieldTrials(String fieldTrials) {
                return this;
            }

            public InitializationOptions createInitializationOptions() {
                return new InitializationOptions();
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
        public DefaultVideoEncoderFactory encoderFactory;

        /**
         * The options are ignored here, so networkIgnoreMask has no effect; WebRTC applies them to
         * the factory.
         */
        public Builder setOptions(Options options) {
            return this;
        }

        public Builder setVideoEncoderFactory(DefaultVideoEncoderFactory encoderFactory) {
            this.encoderFactory = encoderFactory;
            return this;
        }

        /**
         * The decoder factory is dropped here; WebRTC uses it to decode received video.
         */
        public Builder setVideoDecoderFactory(DefaultVideoDecoderFactory decoderFactory) {
            return this;
        }

        public PeerConnectionFactory createPeerConnectionFactory() {
            return new PeerConnectionFactory(encoderFactory);
        }
    }

    public final DefaultVideoEncoderFactory encoderFactory;

    public PeerConnectionFactory(DefaultVideoEncoderFactory encoderFactory) {
        this.encoderFactory = encoderFactory;
    }

    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration rtcConfig,
            PeerConnection.Observer observer) {
        // This always returns a connection, whereas WebRTC returns null when the native connection
        // cannot be made.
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

    /** Holds nothing native, so there is nothing to free. */
    public void dispose() {
    }
}
