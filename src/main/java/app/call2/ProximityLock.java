/*
 * Wraps a proximity wake lock, which turns the screen off while something is near the sensor, and
 * releases it so the screen stays off until the object moves away. The lock is null where the
 * level is unsupported or creation fails, and release checks for that.
 */
package app.call2;

import android.os.Build;
import android.os.PowerManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ProximityLock {

    public PowerManager.WakeLock wakeLock;

    public final Method releaseMethod;

    public ProximityLock(PowerManager pManager) {

        Method releaseMethod = null;

        try {
            // Looked up once; stays null where WakeLock has no release(int).
            releaseMethod = PowerManager.WakeLock.class.getDeclaredMethod("release", Integer.TYPE);
        } catch (NoSuchMethodException e) {
        }

        this.releaseMethod = releaseMethod;

        // From API 21 the lock is made only if the device reports support for the level; before
        // that creation is tried and any failure leaves it null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            if (pManager.isWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK)) {
                wakeLock = pManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "myapp:FML Proximity Lock");
            }

        } else {
            try {
                wakeLock = pManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "myapp:RedPhone Incall");
            } catch (Throwable e) {
            }
        }


        if (wakeLock != null) {
            // Not reference counted, so one release ends any number of acquires.
            wakeLock.setReferenceCounted(false);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            pManager.isWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK);
        }

    }

    public void release() {

        // Does nothing when the lock is missing or not held.
        if (wakeLock!=null && wakeLock.isHeld()) {

            if (Build.VERSION.SDK_INT >= 21) {
                wakeLock.release(PowerManager.RELEASE_FLAG_WAIT_FOR_NO_PROXIMITY);
            } else {
                // older releases only reach release(int) through reflection; plain release() is the fallback

                boolean success = false;
                if (releaseMethod != null) {
                    try {
                        releaseMethod.invoke(wakeLock, PowerManager.RELEASE_FLAG_WAIT_FOR_NO_PROXIMITY);
                        success = true;
                    } catch (IllegalAccessException | InvocationTargetException e) {
                    }
                }

                if (!success) {
                    wakeLock.release();
                }
            }
        }
    }
}
