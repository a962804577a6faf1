/* Stand-in for WebRTC's EglBase: the shared rendering context that the renderers and the video
 * codec factories are given. There is no GPU here, so the context is a plain token object. */
package org.webrtc;

public class EglBase {

    /** The token handed to renderers, capturers and codec factories. */
    public static class Context {
    }

    private final Context context = new Context();
    public boolean released;

    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return context;
    }

    public void release() {
        released = true;
    }
}
