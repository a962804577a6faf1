/* Stand-in for WebRTC's VideoSink: receives what a video track shows. There are no decoded frames
 * here, so a frame is the track itself in its current state. */
package org.webrtc;

public interface VideoSink {
    void onFrame(VideoTrack track);
}
