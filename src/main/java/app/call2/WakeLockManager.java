/*
 * Creates a screen, a CPU, a proximity and a Wi-Fi lock once from the given context and acquires
 * or releases them by WakeLockType. None is reference counted, so repeated acquires are undone by
 * one release. ALL_LOCKS takes every lock but has no release branch, so each is released through
 * its own type; SCREEN_ON matches no branch in either method.
 */
package app.call2;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

public class WakeLockManager {

    public PowerManager.WakeLock screenWakeLock;
    public PowerManager.WakeLock cpuWakeLock;
    public ProximityLock proximityLock;
    public WifiManager.WifiLock wifiLock;

    public WakeLockManager(Context context) {

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        // Turns the screen on bright when acquired, and ON_AFTER_RELEASE keeps it lit a little
        // longer after release.
        screenWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "myapp:MyLock");

        cpuWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "myapp:RedPhonePartial");

        proximityLock = new ProximityLock(pm);

        // Keeps the Wi-Fi radio active in its high-performance mode while held.
        wifiLock = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "RedPhone Wifi");

        screenWakeLock.setReferenceCounted(false);
        cpuWakeLock.setReferenceCounted(false);
        wifiLock.setReferenceCounted(false);
    }

    public void acquireLocks(WakeLockType wakeLockType) {

        switch (wakeLockType) {

            case ALL_LOCKS: {
                // Only a FULL_LOCK release or its 10 000 ms timeout ends the screen lock.
                screenWakeLock.acquire(10 * 1000L);
                cpuWakeLock.acquire();
                PowerManager.WakeLock proximityWakeLock = proximityLock.wakeLock;
                // Acquired only if present and not already held.
                if (proximityWakeLock != null && !proximityWakeLock.isHeld()) {
                    proximityLock.wakeLock.acquire();
                }
                wifiLock.acquire();
            }
                // falls through: the screen lock is taken once more
            case FULL_LOCK:
                screenWakeLock.acquire(10 * 1000L);
                break;
            case PROXIMITY_LOCK: {
                PowerManager.WakeLock proximityWakeLock = proximityLock.wakeLock;
                if (proximityWakeLock != null && !proximityWakeLock.isHeld()) {
                    proximityLock.wakeLock.acquire();
                }
                break;
            }
            // The CPU lock has no timeout and lasts until CPU_STAY is released.
            case CPU_STAY:
                cpuWakeLock.acquire();
                break;
            case WIFI_STAY_LOCK:
                wifiLock.acquire();
                break;
        }


    }

    public void releaseLocks(WakeLockType wakeLockType) {

        switch (wakeLockType) {

            case FULL_LOCK:
                screenWakeLock.release();
                break;
            case PROXIMITY_LOCK:
                proximityLock.release();
                break;
            case CPU_STAY:
                cpuWakeLock.release();
                break;
            case WIFI_STAY_LOCK:
                wifiLock.release();
                break;
        }

    }

    public enum WakeLockType {
        ALL_LOCKS,
        SCREEN_ON,
        FULL_LOCK,
        PROXIMITY_LOCK,
        CPU_STAY,
        WIFI_STAY_LOCK
    }

}
