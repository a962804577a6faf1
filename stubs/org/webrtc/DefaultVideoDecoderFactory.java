/* Stand-in for WebRTC's DefaultVideoDecoderFactory: handed to the factory with its shared context;
 * nothing is decoded here. */
package org.webrtc;

public class DefaultVideoDecoderFactory {

    public DefaultVideoDecoderFactory(EglBase.Context eglContext) {
    }
}
