/* Stand-in for the Firebase Realtime Database on-disconnect removal task (c.d.d.o.m): registers
 * removal of the handle's path on disconnect, then completes the write's task. */
package c.d.d.o;

import c.d.d.o.w.c1.f_2;

import com.google.firebase.database.OnDisconnect;

public class m implements Runnable {

    public final OnDisconnect onDisconnect;
    public final f_2 completion;

    public m(OnDisconnect onDisconnect, f_2 completion) {
        this.onDisconnect = onDisconnect;
        this.completion = completion;
    }

    @Override
    public void run() {
        onDisconnect.a.setOnDisconnect(onDisconnect.b, c.d.d.o.y.n.EMPTY);
        completion.a.setResult(null);
    }
}
