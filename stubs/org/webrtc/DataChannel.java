/* Stand-in for WebRTC's DataChannel: a channel made with a label and its settings; nothing is sent
 * on it here. */
package org.webrtc;

public class DataChannel {

    /** Channel settings; the project uses the defaults. */
    public static class Init {
    }
}
