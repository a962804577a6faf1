/* Stand-in for WebRTC's VideoSource: where a capturer would deliver frames. This stand-in has no
 * frames, so its capturer observer is told of capture starting and stopping and keeps nothing. */
package org.webrtc;

public class VideoSource {

    public final CapturerObserver capturerObserver = new CapturerObserver() {
        @Override
        public void onCapturerStarted(boolean success) {
        }

        @Override
        public void onCapturerStopped() {
        }
    };

    public CapturerObserver getCapturerObserver() {
        return capturerObserver;
    }

    /** Holds no frames, so there is nothing to free. */
    public void dispose() {
    }
}
