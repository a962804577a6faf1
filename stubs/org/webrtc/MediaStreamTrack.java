/* Stand-in for WebRTC's MediaStreamTrack: a track with an id that can be switched on and off. */
package org.webrtc;

public abstract class MediaStreamTrack {
    public final String id;
    public boolean enabled = true;

    protected MediaStreamTrack(String id) {
        this.id = id;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
