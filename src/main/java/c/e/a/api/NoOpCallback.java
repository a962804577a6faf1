package c.e.a.api;

import i.d_2;
import i.f_2;
import i.z;

import okhttp3.ResponseBody;

/**
 * Both callbacks ignore their arguments, so any result or failure is dropped.
 */
public class NoOpCallback implements f_2<ResponseBody> {
    @Override
    public void a(d_2<ResponseBody> call, z<ResponseBody> response) {
        // Nothing, this is a NOOP.
    }

    @Override
    public void b(d_2<ResponseBody> call, Throwable t) {
        // Nothing, this is a NOOP.
    }
}
