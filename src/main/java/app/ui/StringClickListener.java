/*
 * Dialog button listener that reports any click, whichever button, as a positive answer with an
 * empty message; a null callback is skipped.
 */
package app.ui;

import android.content.DialogInterface;

import app.callback.StringChoiceCallback;

public class StringClickListener implements DialogInterface.OnClickListener {

    public final StringChoiceCallback callback;

    public StringClickListener(StringChoiceCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (callback != null)
            callback.onMessage("");
    }

}
