/* Stand-in for the Firebase Realtime Database write completion (c.d.d.o.w.c1.f_2): field a is the
 * write's task. */
package c.d.d.o.w.c1;

import com.google.android.gms.tasks.Task;

public class f_2 {

    public final Task<Void> a = new Task<>();
}
