/* Stand-in for Glide's entry point (c.b.a.b_2): the process-wide instance with its request manager retriever s. */
package c.b.a;

import android.content.Context;

import c.b.a.m.p;

public class b_2 {
    public static b_2 instance;

    public final p s = new p();

    public static synchronized b_2 b(Context context) {
        if (instance == null) {
            instance = new b_2();
        }
        return instance;
    }
}
