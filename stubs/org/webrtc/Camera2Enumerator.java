/* Stand-in for WebRTC's Camera2Enumerator: supported when the CameraManager lists a camera; it
 * shares Camera1Enumerator's listing of the cameras. */
package org.webrtc;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;

public class Camera2Enumerator extends Camera1Enumerator {

    public Camera2Enumerator(Context context) {
        super(true);
    }

    public static boolean isSupported(Context context) {
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            return manager.getCameraIdList().length > 0;
        } catch (CameraAccessException e) {
            return false;
        }
    }
}
