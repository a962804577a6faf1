/*
 * Stand-in for Glide's request manager retriever (c.b.a.m.p): hands out a request manager for the
 * application or a fragment. Nothing loads images, and StrangerCallFragment drops what it is
 * handed, so a request manager is new each time and holds nothing.
 */
package c.b.a.m;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class p {
    public final ActivityHook s = new ActivityHook();

    /** The application's request manager. */
    public RequestManager b(Context context) {
        return new RequestManager();
    }

    /** The request manager for the fragment. */
    public RequestManager g(Context context, FragmentManager childManager, Fragment fragment,
                            boolean isParentVisible) {
        return new RequestManager();
    }

    /** Would load images for its owner; none are loaded here. */
    public static class RequestManager {
    }

    /** Told of the activity a fragment's request manager is made for; nothing here waits on it. */
    public static class ActivityHook {
        public void a(Activity activity) {
        }
    }
}
