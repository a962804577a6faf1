/*
 * Adds a negative branch, so implementers handle both answers of a two-way dialog.
 */
package app.callback;

public interface StringChoiceCallback extends StringCallback {

    void onNegative(String message);

}
