/*
 * Single-method callback that hands back one untyped result, which callers here sometimes pass as
 * null.
 */
package app.callback;

public interface ObjectCallback {
    void onResult(Object result);
}
