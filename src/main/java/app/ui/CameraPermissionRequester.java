/*
 * Dialog answer handler: the positive answer asks the Activity for camera permission with the
 * stored request code, and the negative answer does nothing.
 */
package app.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;

import app.callback.StringChoiceCallback;

public class CameraPermissionRequester implements StringChoiceCallback {

    public final Context context;
    public final Integer requestCode;

    public CameraPermissionRequester(Context context, Integer requestCode) {
        this.context = context;
        this.requestCode = requestCode;
    }

    /**
     * The cast needs context to be an Activity, or it throws ClassCastException;
     * CameraPermissionHelper only builds this for Activity contexts. A null requestCode falls back
     * to 9877.
     */
    @SuppressLint("NewApi")
    @Override
    public void onMessage(String message) {
        ((Activity) context).requestPermissions(
                new String[]{Manifest.permission.CAMERA},
                requestCode != null ? requestCode : 9877);
    }

    @Override
    public void onNegative(String message) {
    }

}
