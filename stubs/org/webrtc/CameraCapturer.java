/* Stand-in for WebRTC's camera capturer: keeps which camera it is on and whether it captures, and
 * tells its video source when capture starts and stops. */
package org.webrtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;

public class CameraCapturer implements CameraVideoCapturer {
    private final CameraEnumerator enumerator;
    public String deviceName;
    public CapturerObserver capturerObserver;
    public boolean capturing;
    public boolean disposed;
    public int width, height, framerate;

    CameraCapturer(CameraEnumerator enumerator, String deviceName) {
        this.enumerator = enumerator;
        this.deviceName = deviceName;
    }

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context,
            CapturerObserver capturerObserver) {
        this.capturerObserver = capturerObserver;
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
        this.width = width;
        this.height = height;
        this.framerate = framerate;
        capturing = true;
        capturerObserver.onCapturerStarted(true);
    }

    @Override
    public void stopCapture() throws InterruptedException {
        capturing = false;
        capturerObserver.onCapturerStopped();
    }

    @Override
    public void dispose() {
        disposed = true;
    }

    @Override
    public boolean isScreencast() {
        return false;
    }

    /** Moves to the next camera in the enumerator's list, or reports that there is none. */
    @Override
    public void switchCamera(final CameraSwitchHandler switchEventsHandler) {
        Handler main = new Handler(Looper.getMainLooper());
        String[] names = enumerator.getDeviceNames();
        if (names.length < 2) {
            main.post(() -> switchEventsHandler.onCameraSwitchError("No camera to switch to."));
            return;
        }
        deviceName = names[(Arrays.asList(names).indexOf(deviceName) + 1) % names.length];
        final boolean front = enumerator.isFrontFacing(deviceName);
        main.post(() -> switchEventsHandler.onCameraSwitchDone(front));
    }
}
