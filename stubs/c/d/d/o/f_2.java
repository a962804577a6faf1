/* Stand-in for the Firebase Realtime Database multi-path update task (c.d.d.o.f_2): applies the
 * parsed update under the reference, then completes the write's task. */
package c.d.d.o;

import c.d.d.o.w.e_2;

import com.google.firebase.database.DatabaseReference;

import java.util.Map;

public class f_2 implements Runnable {

    public final DatabaseReference reference;
    public final e_2 merge;
    public final c.d.d.o.w.c1.f_2 completion;

    /** values is the caller's update before parsing; merge already holds it as nodes. */
    public f_2(DatabaseReference reference, e_2 merge, c.d.d.o.w.c1.f_2 completion,
               Map<String, Object> values) {
        this.reference = reference;
        this.merge = merge;
        this.completion = completion;
    }

    @Override
    public void run() {
        reference.a.update(reference.b, merge);
        completion.a.setResult(null);
    }
}
