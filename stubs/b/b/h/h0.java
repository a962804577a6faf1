/* Stand-in for androidx's AppCompatToggleButton (b.b.h.h0): the framework's ToggleButton. */
package b.b.h;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

public class h0 extends ToggleButton {
    public h0(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
