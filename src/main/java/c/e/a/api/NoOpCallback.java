package c.e.a.api;

import f.i0;

import i.d_2;
import i.f_2;
import i.z;

/**
 * Both callbacks ignore their arguments, so any result or failure is dropped.
 */
public class NoOpCallback implements f_2<i0> {
    @Override
    public void a(d_2<i0> call, z<i0> response) {
        // Nothing, this is a NOOP.
    }

    @Override
    public void b(d_2<i0> call, Throwable t) {
        // Nothing, this is a NOOP.
    }
}
