package c.d.b.c;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

import app.callback.StringChoiceCallback;
import app.ui.ClickCallbackListener;
import app.ui.DismissListener;
import app.ui.StringClickListener;

/**
 * The project's helper: analytics events, the permission dialog, and database nodes.
 */
public class a_2 {

    /**
     * Logs an analytics event with its text.
     */
    public static void I(String event, String text) {
        Log.i("Analytics", event + ": " + text);
    }

    /**
     * Shows a dialog whose positive button reports the positive choice, negative button the
     * negative one, and whose dismissal goes to DismissListener with the code.
     */
    public static void a0(Activity activity, int code, String message, String title, Object unused,
                          StringChoiceCallback callback) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new StringClickListener(callback))
                .setNegativeButton(android.R.string.cancel, new ClickCallbackListener(callback))
                .setOnDismissListener(new DismissListener(code, callback))
                .show();
    }

    /**
     * Turns a plain value into a database node.
     */
    public static c.d.d.o.y.n a(Object value) {
        return new c.d.d.o.y.n(value);
    }
}
