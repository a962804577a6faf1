/* Stand-in for androidx's ViewCompat: hands on to the framework. */
package androidx.core.view;

import android.view.View;

public class ViewCompat {
    public static final int LAYOUT_DIRECTION_LTR = View.LAYOUT_DIRECTION_LTR;

    public static int getLayoutDirection(View view) {
        return view.getLayoutDirection();
    }
}
