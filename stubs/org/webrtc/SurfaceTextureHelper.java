/* Stand-in for WebRTC's SurfaceTextureHelper: names the thread a capturer would deliver frames on.
 * This stand-in delivers no frames, so it only keeps that name. */
package org.webrtc;

public class SurfaceTextureHelper {
    public final String threadName;

    private SurfaceTextureHelper(String threadName) {
        this.threadName = threadName;
    }

    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        return new SurfaceTextureHelper(threadName);
    }
}
