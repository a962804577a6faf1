/* Stand-in for WebRTC's MediaStream: an id with its audio and video tracks. */
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class MediaStream {
    public final String id;
    public final List<AudioTrack> audioTracks = new ArrayList<>();
    public final List<VideoTrack> videoTracks = new ArrayList<>();

    public MediaStream(String id) {
        this.id = id;
    }

    /**
     * This only appends; WebRTC first adds the track to its native stream and can return false.
     */
    public boolean addTrack(AudioTrack track) {
        return audioTracks.add(track);
    }

    public boolean addTrack(VideoTrack track) {
        return videoTracks.add(track);
    }

    public boolean removeTrack(VideoTrack track) {
        return videoTracks.remove(track);
    }
}
