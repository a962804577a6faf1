/* Stand-in for WebRTC's EglBase: the shared rendering context that the renderers and the video
 * codec factories are given. There is no GPU here, so the context is a plain token object. */
package org.webrtc;

public class EglBase {

    /** The token handed to renderers, capturers and codec factories. */
    public static class Context {
    }

    public final Context context = new Context();

    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return context;
    }

    /** Holds no GPU context, so there is nothing to release. */
    public void release() {
    }
}
