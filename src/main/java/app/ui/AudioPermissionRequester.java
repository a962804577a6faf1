/*
 * Dialog answer handler: the positive answer asks for microphone permission with request code
 * 9874, and the negative answer does nothing.
 */
package app.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;

import app.callback.StringChoiceCallback;

public class AudioPermissionRequester implements StringChoiceCallback {

    public final Context context;

    public AudioPermissionRequester(Context context) {
        this.context = context;
    }

    /**
     * requestPermissions exists only from API 23; the lint warning is suppressed, so this class
     * does no API-level check of its own.
     */
    @SuppressLint("NewApi")
    @Override
    public void onMessage(String message) {
        // Only an Activity can request permissions; with any other context the request is skipped,
        // and no permission result will ever arrive.
        if (context instanceof Activity)
            ((Activity) context).requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 9874);
    }

    @Override
    public void onNegative(String message) {
    }
}
