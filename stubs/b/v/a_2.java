/* Stand-in for androidx's PreferenceManager (b.v.a_2): the default SharedPreferences. */
package b.v;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class a_2 {
    public static SharedPreferences a(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
