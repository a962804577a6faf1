/*
 * Checks camera permission and, when it is missing on API 23 and later, starts a request with code
 * 9877, either behind an explanatory prompt or directly through CameraPermissionRequester.
 */
package app.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.drabetec.gestochat.R;

public class CameraPermissionHelper {

    /**
     * Returns true below API 23 or when the permission is held, and false otherwise, even when
     * context is not an Activity and nothing is requested; a grant arrives later through the
     * Activity's permission result.
     */
    public static boolean checkCameraPermission(Context context, boolean requestPermission) {
        Integer requestCode = 9877;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {//since API 23
            if (context instanceof Activity) {
                CameraPermissionRequester requester = new CameraPermissionRequester(context, requestCode);
                // With requestPermission true, the explanatory strings and the requester go to a
                // helper as its callback; with false, onMessage(null) sends the system request at
                // once.
                if (requestPermission)
                    c.d.b.c.a_2.a0((Activity) context,
                            3,
                            context.getString(R.string.need_camera_permission_for_video_match),
                            context.getString(R.string.require_permissions), null, requester);
                else
                    requester.onMessage(null);
            }
            return false;
        }
        return true;
    }

}
