/* Stand-in for Retrofit's Call (i.d_2): one HTTP request, sent through okhttp. */
package i;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class d_2<T> {

    public final Call call;
    public final Executor callbackExecutor;

    public d_2(Call call, Executor callbackExecutor) {
        this.call = call;
        this.callbackExecutor = callbackExecutor;
    }

    /**
     * Sends the request asynchronously; the callback runs on the callback executor, or on okhttp's
     * thread without one. The response is closed unread: the project's callback drops it.
     */
    public void a(final f_2<T> callback) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, final IOException e) {
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        callback.b(d_2.this, e);
                    }
                });
            }

            @Override
            public void onResponse(Call c, Response response) {
                response.close();
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        callback.a(d_2.this, new z<T>());
                    }
                });
            }
        });
    }

    public void deliver(Runnable r) {
        if (callbackExecutor != null) {
            callbackExecutor.execute(r);
        } else {
            r.run();
        }
    }
}
