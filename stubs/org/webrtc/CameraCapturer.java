/* Stand-in for WebRTC's camera capturer: keeps which camera it is on and tells its video source
 * when capture starts and stops. */
package org.webrtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;

public class CameraCapturer implements CameraVideoCapturer {
    public final CameraEnumerator enumerator;
    public String deviceName;
    public CapturerObserver capturerObserver;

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
        capturerObserver.onCapturerStarted(true);
    }

    @Override
    public void stopCapture() throws InterruptedException {
        capturerObserver.onCapturerStopped();
    }

    /** Holds no camera, so there is nothing to free. */
    @Override
    public void dispose() {
    }

    @Override
    public boolean isScreencast() {
        return false;
    }

    /** Moves to the next camera in the enumerator's list, or reports that this device has one. */
    @Override
    public void switchCamera(final CameraSwitchHandler switchEventsHandler) {
        Handler main = new Handler(Looper.getMainLooper());
        String[] names = enumerator.getDeviceNames();
        if (names.length < 2) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    switchEventsHandler.onCameraSwitchError("This device has a single camera.");
                }
            });
            return;
        }
        deviceName = names[(Arrays.asList(names).indexOf(deviceName) + 1) % names.length];
        final boolean front = enumerator.isFrontFacing(deviceName);
        main.post(new Runnable() {
            @Override
            public void run() {
                switchEventsHandler.onCameraSwitchDone(front);
            }
        });
    }
}
