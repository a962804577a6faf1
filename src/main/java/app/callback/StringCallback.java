/*
 * Callback that receives one text message; the dialog listeners here use it as the positive
 * answer.
 */
package app.callback;

public interface StringCallback {

    void onMessage(String message);
}
