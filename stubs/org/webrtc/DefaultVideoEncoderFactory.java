/* Stand-in for WebRTC's DefaultVideoEncoderFactory: decides the video codecs a connection offers
 * (VP8, plus H.264 High Profile when enabled). */
package org.webrtc;

public class DefaultVideoEncoderFactory {
    public final boolean enableH264HighProfile;

    public DefaultVideoEncoderFactory(EglBase.Context eglContext, boolean enableIntelVp8Encoder,
            boolean enableH264HighProfile) {
        this.enableH264HighProfile = enableH264HighProfile;
    }
}
