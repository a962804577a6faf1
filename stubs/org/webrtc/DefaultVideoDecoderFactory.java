/* Stand-in for WebRTC's DefaultVideoDecoderFactory: kept by the factory with its shared context. */
package org.webrtc;

public class DefaultVideoDecoderFactory {
    public final EglBase.Context eglContext;

    public DefaultVideoDecoderFactory(EglBase.Context eglContext) {
        this.eglContext = eglContext;
    }
}
