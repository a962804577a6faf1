/* Stand-in for WebRTC's SurfaceTextureHelper: would run the thread a capturer delivers frames on.
 * This stand-in delivers no frames, so it keeps nothing. */
package org.webrtc;

public class SurfaceTextureHelper {

    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        return new SurfaceTextureHelper();
    }

    /** Runs no thread, so there is nothing to stop. */
    public void dispose() {
    }
}
