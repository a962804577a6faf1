/*
 * Reacts to the end of a camera switch by flipping the session's recorded camera state and
 * updating the local preview's mirroring to match. A failed switch is reported as a local
 * broadcast so that UI code in the same app can react.
 */
package app.call2;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.webrtc.CameraVideoCapturer;

public class CameraSwitchListener implements CameraVideoCapturer.CameraSwitchHandler {

    public final RtcSession session;

    public CameraSwitchListener(RtcSession session) {
        this.session = session;
    }

    @Override
    public void onCameraSwitchDone(boolean isFrontCamera) {
        if (session.cameraState == RtcSession.CameraState.FRONT_CAMERA) {
            session.cameraState = RtcSession.CameraState.BACK_CAMERA;
        } else {
            session.cameraState = RtcSession.CameraState.FRONT_CAMERA;
        }
        // Only the front camera is mirrored, so the preview behaves like a mirror for the user.
        // localRenderer is static and must already exist.
        RtcSession.localRenderer.setMirror(session.cameraState == RtcSession.CameraState.FRONT_CAMERA);
    }

    @Override
    public void onCameraSwitchError(String errorDescription) {
        // Receivers listen for the "LOCAL_CALL_BROADCAST" action and read the "action" extra to
        // tell this error apart.
        Intent intent = new Intent("LOCAL_CALL_BROADCAST");
        intent.putExtra("action", "CAMERA_FLIP_ERROR");
        LocalBroadcastManager.getInstance(session.context).sendBroadcast(intent);
    }
}
