/* Stand-in for the Firebase Realtime Database write completion (c.d.d.o.w.c1.f_2): field a is the
 * write's task. */
package c.d.d.o.w.c1;

import c.d.b.b.l.g_2;

public class f_2 {

    public final g_2<Void> a = new g_2<>();
}
