/* Stand-in for WebRTC's DataChannel: a labelled channel made with its settings. */
package org.webrtc;

public class DataChannel {

    /** Channel settings; the project uses the defaults. */
    public static class Init {
    }

    public final String label;
    public final Init init;

    DataChannel(String label, Init init) {
        this.label = label;
        this.init = init;
    }
}
