/* Stand-in for Retrofit's Platform (i.w): what the current runtime offers the client. */
package i;

import java.util.concurrent.Executor;

import android.os.Handler;
import android.os.Looper;

public class w {

    /** The current platform. */
    public static final w c = new w();

    /** The runtime has Java 8 types, so the client adds their adapter and converter factories. */
    public final boolean a = true;

    /** Posts callbacks to the main looper when there is one (Android, Robolectric); null on the plain JVM. */
    public Executor a() {
        Looper main = Looper.getMainLooper();
        if (main == null) {
            return null;
        }
        final Handler handler = new Handler(main);
        return new Executor() {
            @Override
            public void execute(Runnable command) {
                handler.post(command);
            }
        };
    }
}
