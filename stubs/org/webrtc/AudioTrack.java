/* Stand-in for WebRTC's AudioTrack: disabling it mutes what it sends. source is null for a remote
 * track. */
package org.webrtc;

public class AudioTrack extends MediaStreamTrack {

    public AudioTrack(String id, AudioSource source) {
        super(id);
    }
}
