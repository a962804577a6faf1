/* Stand-in for WebRTC's AudioSource: the microphone source, kept with its processing constraints. */
package org.webrtc;

public class AudioSource {
    public final MediaConstraints constraints;
    public boolean disposed;

    public AudioSource(MediaConstraints constraints) {
        this.constraints = constraints;
    }

    public void dispose() {
        disposed = true;
    }
}
