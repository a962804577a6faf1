/* Stand-in for WebRTC's Camera1Enumerator: the cameras android.hardware.Camera reports, named
 * "Camera <index>", facing as their CameraInfo says. */
package org.webrtc;

import android.hardware.Camera;

public class Camera1Enumerator implements CameraEnumerator {

    /** Capturers here deliver no frames, so captureToTexture changes nothing. */
    public Camera1Enumerator(boolean captureToTexture) {
    }

    @Override
    public String[] getDeviceNames() {
        String[] names = new String[Camera.getNumberOfCameras()];
        for (int i = 0; i < names.length; i++) {
            // Names here are just "Camera <index>"; WebRTC's names also give the facing and
            // orientation.
            names[i] = "Camera " + i;
        }
        return names;
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        return facing(deviceName) == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    @Override
    public boolean isBackFacing(String deviceName) {
        return facing(deviceName) == Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    @Override
    public CameraVideoCapturer createCapturer(String deviceName,
            CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        // The events handler is ignored here, unlike in WebRTC.
        return new CameraCapturer(this, deviceName);
    }

    public static int facing(String deviceName) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(Integer.parseInt(deviceName.substring("Camera ".length())), info);
        return info.facing;
    }
}
