/*
 * Dialog button listener that reports any click, whichever button, as a negative answer with an
 * empty message; a null callback is skipped.
 */
package app.ui;

import android.content.DialogInterface;

import app.callback.StringChoiceCallback;

public class ClickCallbackListener implements DialogInterface.OnClickListener {

    public final StringChoiceCallback callback;

    public ClickCallbackListener(StringChoiceCallback callback) {
        this.callback = callback;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (callback != null)
            callback.onNegative("");
    }
}
