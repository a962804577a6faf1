/* Stand-in for WebRTC's VideoSource: knows from its capturer whether it is capturing. */
package org.webrtc;

public class VideoSource {
    public boolean capturing;
    public boolean disposed;

    private final CapturerObserver capturerObserver = new CapturerObserver() {
        @Override
        public void onCapturerStarted(boolean success) {
            capturing = success;
        }

        @Override
        public void onCapturerStopped() {
            capturing = false;
        }
    };

    public CapturerObserver getCapturerObserver() {
        return capturerObserver;
    }

    public void dispose() {
        disposed = true;
    }
}
