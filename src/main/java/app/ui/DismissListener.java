/*
 * Dialog dismiss listener that sends an empty negative answer only when the code given at
 * construction is 5 and a callback is set.
 */
package app.ui;

import android.content.DialogInterface;

import app.callback.StringChoiceCallback;

public class DismissListener implements DialogInterface.OnDismissListener {

    public final int code;
    public final StringChoiceCallback callback;

    public DismissListener(int type, StringChoiceCallback callback) {
        code = type;
        this.callback = callback;
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        // With any other code, or no callback, dismissing the dialog has no effect.
        if (code == 5 && callback != null)
            callback.onNegative("");
    }
}
