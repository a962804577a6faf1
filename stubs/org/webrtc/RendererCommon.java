/* Stand-in for WebRTC's RendererCommon: the renderer's scaling types and its event listener. */
package org.webrtc;

public class RendererCommon {

    public enum ScalingType {
        SCALE_ASPECT_FIT,
        SCALE_ASPECT_FILL
    }

    /** Renderer events; this stand-in reports none. */
    public interface RendererEvents {
    }
}
