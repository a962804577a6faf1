/* Stand-in for Retrofit's Call (i.d_2): one HTTP request, sent through okhttp. */
package i;

import java.io.IOException;
import java.util.concurrent.Executor;

import f.i0;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class d_2<T> {

    private final Call call;
    private final Executor callbackExecutor;

    d_2(Call call, Executor callbackExecutor) {
        this.call = call;
        this.callbackExecutor = callbackExecutor;
    }

    /** Sends the request asynchronously; the callback runs on the callback executor, or on okhttp's thread without one. */
    public void a(f_2<T> callback) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliver(() -> callback.b(d_2.this, e));
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onResponse(Call c, Response response) {
                try (ResponseBody body = response.body()) {
                    z<T> result = new z<>(response.code(), (T) new i0(body.bytes()));
                    deliver(() -> callback.a(d_2.this, result));
                } catch (IOException e) {
                    onFailure(c, e);
                }
            }
        });
    }

    private void deliver(Runnable r) {
        if (callbackExecutor != null) {
            callbackExecutor.execute(r);
        } else {
            r.run();
        }
    }
}
