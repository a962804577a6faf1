/* Stand-in for WebRTC's CameraVideoCapturer: a camera capturer that can move to another camera. */
package org.webrtc;

public interface CameraVideoCapturer extends VideoCapturer {

    /** Told on the main looper how a switchCamera call ended. */
    interface CameraSwitchHandler {
        void onCameraSwitchDone(boolean isFrontCamera);

        void onCameraSwitchError(String errorDescription);
    }

    /** Camera events; this stand-in reports none. */
    interface CameraEventsHandler {
    }

    void switchCamera(CameraSwitchHandler switchEventsHandler);
}
