/*
 * Gives each Robolectric test a clean process. Before each test it clears the three database nodes
 * the app uses, drops the signed-in user and cached ids, resets the static call, audio, ICE and
 * presence state, and creates a new Host. After the test it tears down any live activity and
 * service. Helpers sign in, open the launcher with a chosen number of cameras and the permissions
 * granted, and read database values synchronously by idling the main looper.
 */
package com.drabetec.gestochat;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.os.Looper;

import app.call.StrangerCallFragment;
import app.call2.RtcSession;
import app.ui.PresenceUpdater;
import app.ui.UserSession;

import com.drabetec.gestochat.WebRTC.WebCall_Service;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowCamera;

/**
 * Common ground of the app's tests: one process-wide database and signed-in user per test, the
 * app's static call state reset, and a Host that plays the system.
 */
public abstract class AppTest {
    public Host host;
    public String uid;

    @Before
    public void resetApp() {
        // Static fields outlive a single test in the same process, so every one that a previous
        // call may have set is put back here; a field left out would carry a call state or a user
        // into the next test.
        FirebaseDatabase db = FirebaseDatabase.getInstance();
        for (String node : new String[]{"web_call", "stranger_call", "user_profile"}) {
            db.getReference(node).removeValue();
        }
        FirebaseAuth.getInstance().f = null;
        UserSession.currentUser = null;
        UserSession.cachedUserId = null;
        StrangerCallFragment.audioManager = null;
        WebCall_Service.audioManager = null;
        WebCall_Service.callState = WebCall_Service.CallState.IDLE;
        WebCall_Service.remoteUserId = null;
        WebCall_Service.remoteUserData = null;
        WebCall_Service.callStartTime = -1;
        RtcSession.iceServerConfig = null;
        PresenceUpdater.Heartbeat.handler = null;
        PresenceUpdater.lastUpdate = 0;
        // A fresh Host, so no activity or service from the last test is followed.
        host = new Host();
    }

    @After
    public void closeApp() {
        // host.activity is null when nothing was started, as after timeOut has reset the host.
        if (host.activity != null && !host.activity.get().isDestroyed()) {
            host.activity.pause().stop().destroy();
        }
        if (host.service != null) host.service.destroy();
    }

    public String signIn() {
        FirebaseAuth.getInstance().signInAnonymously();
        // Keeps the id reported by the session in uid, for the tests that build database paths
        // from it.
        return uid = UserSession.getUserId();
    }

    /** Signs in, grants camera and microphone, and opens the stranger screen. */
    public LauncherActivity openLauncher(int cameras) {
        signIn();
        // Camera 0 faces front and any later ones face back: 2 gives one of each, and 0 registers
        // none.
        for (int i = 0; i < cameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = i == 0 ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
            ShadowCamera.addCameraInfo(i, info);
        }
        // Granted before the activity starts, so no permission prompt appears.
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE);
        return host.start(LauncherActivity.class);
    }

    public static DatabaseReference ref(String path) {
        return FirebaseDatabase.getInstance().getReference(path);
    }

    public static Object value(String path) {
        final Object[] seen = new Object[1];
        ref(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                seen[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The listener fires on the main looper, so idling it delivers the value before returning;
        // the result is null if the node is absent or the listener never ran.
        shadowOf(Looper.getMainLooper()).idle();
        return seen[0];
    }

    public static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        // Expects key, value pairs: map("a", 1, "b", 2) gives {a=1, b=2}. An odd count throws
        // ArrayIndexOutOfBoundsException, and a key that is not a String throws
        // ClassCastException.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
