/* Stand-in for WebRTC's AudioSource: the microphone source, made with its processing constraints.
 * No audio is captured here, so it keeps nothing. */
package org.webrtc;

public class AudioSource {

    public AudioSource(MediaConstraints constraints) {
    }

    /** Holds no microphone, so there is nothing to free. */
    public void dispose() {
    }
}
