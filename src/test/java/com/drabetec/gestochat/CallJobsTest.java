/*
 * Runs the call flows end to end under Robolectric. The app dials or answers through
 * WebCall_Service, while the test plays the peer by writing the peer's fields into the shared
 * database and running pending work after each write. dialPeer and connect build the common
 * starting state; each test then checks what this side wrote back, what StrangerCallFragment
 * shows, and the service's static state. Scheduled work such as the call timer and the wait
 * timeout is cancelled and run by hand, so no real waiting is needed.
 */
package com.drabetec.gestochat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.call.CallTimerTask;
import app.call.IdleStateListener;
import app.call.StrangerCallFragment;
import app.call2.RtcSession;
import app.ui.AdLoadCallback;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager.ReceiverRecord;

import com.drabetec.gestochat.WebRTC.WebCall_Service;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.webrtc.SurfaceViewRenderer;

/**
 * Jobs 7 to 13: a call between this app and a peer. The peer is the test writing into the shared
 * database what the other device would write.
 */
@RunWith(RobolectricTestRunner.class)
public class CallJobsTest extends AppTest {

    /**
     * A minimal SDP with one audio section and one video section, both sendrecv, each line ending
     * in carriage return and line feed as SDP requires; it serves as the peer's answer.
     */
    public static final String ANSWER = "v=0\r\no=- 2 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n"
            + "m=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=mid:audio\r\na=sendrecv\r\n"
            + "m=video 9 UDP/TLS/RTP/SAVPF 96\r\na=mid:video\r\na=sendrecv\r\n";
    /**
     * The same SDP with origin session id and version 1 instead of 2; it is used when the peer is
     * the caller and sends the offer.
     */
    public static final String OFFER = ANSWER.replace("o=- 2 2", "o=- 1 1");

    public LauncherActivity launcher;
    public StrangerCallFragment fragment;

    /** Opens the stranger screen with the peer online and taps it: the app dials the peer. */
    public String dialPeer(int cameras) {
        launcher = openLauncher(cameras);
        fragment = launcher.mainFragment;
        // The peer must be listed as searching and must have a profile before the tap, so the
        // search finds it and its profile can load. hidemydob and activity_status are written as
        // strings here.
        ref("stranger_call/peer").setValue(map("userid", "peer"));
        ref("user_profile/peer").setValue(map("user_id", "peer", "device_token", "token",
                "user_privacy", map("hidemydob", "TRUE", "activity_status", "2")));
        launcher.findViewById(R.id.tapToStartContainer).performClick();
        host.run();
        // The app created a session under the peer's node; its generated key is taken from the
        // first child only.
        DataSnapshot calls = snapshot("web_call/peer");
        return "web_call/peer/" + calls.getChildren().iterator().next().getKey();
    }

    /** Dials the peer, who rings, answers and sends its answer: the call connects. */
    public String connect(int cameras) {
        String session = dialPeer(cameras);
        // These writes come in the same order as in the outgoing test, which reads the offer once
        // ANSWERED has been written and only then sends the answer.
        peerWrites(session + "/status_receiver", "RINGING");
        peerWrites(session + "/status_receiver", "ANSWERED");
        peerWrites(session + "/answer/sdp", ANSWER);
        return session;
    }

    public void peerWrites(String path, Object value) {
        ref(path).setValue(value);
        // Running pending work after each write lets the app's listeners react before the next
        // write or assertion.
        host.run();
    }

    @Test
    public void outgoingCallConnectsWithTheStranger() {
        String session = dialPeer(2);
        assertEquals("Initiating call", fragment.statusText.getText().toString());
        // Before the peer responds, the caller has already written DIALING and its own user id
        // into the session.
        assertEquals("DIALING", value(session + "/status_sender"));
        assertEquals(uid, value(session + "/userid"));

        peerWrites(session + "/status_receiver", "RINGING");
        peerWrites(session + "/status_receiver", "ANSWERED");
        String offer = (String) value(session + "/offer/sdp");
        // The app has added b=AS:2500, a 2500 kbps limit, directly after the video section's mid
        // line; the SDP constants carry no bandwidth line of their own.
        assertTrue(offer, offer.contains("a=mid:video\r\nb=AS:2500\r\n"));
        assertEquals("video", value(session + "/offer/ice/label"));

        peerWrites(session + "/answer/sdp", ANSWER);
        // Once the answer SDP arrives, this side reports CONNECTED, and the fragment swaps the
        // loading section for the in-call one.
        assertEquals("CONNECTED", value(session + "/status_sender"));
        assertEquals("Connected", fragment.statusText.getText().toString());
        assertEquals(View.VISIBLE, fragment.inCallSection.getVisibility());
        assertEquals(View.GONE, fragment.loadingSection.getVisibility());
    }

    @Test
    public void incomingStrangerCallIsAnsweredAutomatically() {
        launcher = openLauncher(1);
        fragment = launcher.mainFragment;
        // Tapping starts the search; the incoming call is then written straight into this user's
        // own web_call node under a fixed key.
        launcher.findViewById(R.id.tapToStartContainer).performClick();
        host.run();
        String session = "web_call/" + uid + "/call1";
        // A stranger call from "caller" in the DIALING state; this side answers it with no tap
        // from the user.
        peerWrites(session, map("userid", "caller", "videosender", true, "isStrangerCall", true,
                "status_sender", "DIALING", "timestamp", System.currentTimeMillis()));
        assertEquals("ANSWERED", value(session + "/status_receiver"));

        peerWrites(session + "/offer/sdp", OFFER);
        String answer = (String) value(session + "/answer/sdp");
        // The answer to the peer's offer carries the same 2500 kbps video limit.
        assertTrue(answer, answer.contains("a=mid:video\r\nb=AS:2500\r\n"));

        // The caller's CONNECTED moves the service's static state to CONNECTED.
        peerWrites(session + "/status_sender", "CONNECTED");
        assertEquals(WebCall_Service.CallState.CONNECTED, WebCall_Service.callState);
        assertEquals("Connected", fragment.statusText.getText().toString());
    }

    @Test
    public void inCallShowsTheStrangerAndSendsTheToggles() {
        connect(2);
        // The string fields written by dialPeer come back typed: "TRUE" as true and "2" as 2.
        assertEquals("peer", fragment.remoteUser.user_id);
        assertTrue(fragment.remoteUser.priv_hidemydob);
        assertEquals(2, fragment.remoteUser.priv_activity_status);
        // Each renderer is placed as the first child of its container.
        assertSame(RtcSession.localRenderer, fragment.localContainer.getChildAt(0));
        assertSame(RtcSession.remoteRenderer, fragment.remoteContainer.getChildAt(0));

        // What the duration timer posts after 65 s of call
        fragment.durationTimer.cancel();
        // The real timer has been cancelled, so only this tick runs. A start time 65000 ms in the
        // past shows as 01:05, minutes and seconds with two digits each.
        new CallTimerTask(fragment, System.currentTimeMillis() - 65000).run();
        host.run();
        assertEquals("01:05", fragment.durationText.getText().toString());

        fragment.muteButton.performClick();
        host.run();
        assertTrue(WebCall_Service.isMicMuted);
        // Mute shows up both in the static flag and on the local audio track, which ends up
        // disabled.
        assertFalse(host.service.get().webRtcClient.audioTrack.enabled);

        // The speaker toggle flips the current state, so the test reads it first and expects the
        // opposite in both the flag and AudioManager.
        boolean speaker = fragment.speakerButton.isChecked();
        fragment.speakerButton.performClick();
        host.run();
        assertEquals(!speaker, WebCall_Service.isSpeakerOn);
        assertEquals(!speaker, audioManager().isSpeakerphoneOn());

        // With two cameras the flip button is enabled, and flipping away from front camera 0
        // leaves the session on the back camera.
        assertTrue(fragment.cameraFlipButton.isEnabled());
        fragment.cameraFlipButton.performClick();
        host.run();
        assertEquals(RtcSession.CameraState.BACK_CAMERA, host.service.get().webRtcClient.cameraState);
    }

    @Test
    public void cameraFacingNeitherWayGivesNoLocalVideo() {
        // A camera that reports neither front nor back facing, as an external one may
        Camera.CameraInfo external = new Camera.CameraInfo();
        // 2 is neither CAMERA_FACING_BACK (0) nor CAMERA_FACING_FRONT (1).
        external.facing = 2;
        ShadowCamera.addCameraInfo(0, external);
        // connect(0) adds no cameras of its own, so this one is the only camera; the call still
        // connects, with no local video track.
        connect(0);
        RtcSession session = host.service.get().webRtcClient;
        assertEquals(WebCall_Service.CallState.CONNECTED, WebCall_Service.callState);
        assertEquals(RtcSession.CameraState.NONE, session.cameraState);
        assertTrue(session.localStream.videoTracks.isEmpty());
    }

    @Test
    public void cameraFlipWithoutSecondCameraShowsTheError() {
        connect(1);
        assertFalse(fragment.cameraFlipButton.isEnabled());
        // With one camera the button is disabled, so the flip is sent to the service directly
        // instead of clicked; the service answers with the error toast, and the button stays
        // disabled.
        fragment.sendServiceAction("CALL_VIDEO_FLIP", true);
        host.run();
        assertEquals("ACTION_CAMERA_FLIP_ERROR", ShadowToast.getTextOfLatestToast());
        assertFalse(fragment.cameraFlipButton.isEnabled());
    }

    @Test
    public void exitEndsTheCallOnBothSidesAndKeepsTheHistory() {
        String session = connect(1);
        // Kept in locals so the checks below look at this call's renderers, which must both lose
        // their EGL context.
        SurfaceViewRenderer local = RtcSession.localRenderer, remote = RtcSession.remoteRenderer;
        launcher.findViewById(R.id.exitCallButton).performClick();
        host.run();
        assertNull(local.eglContext);
        assertNull(remote.eglContext);
        assertEquals("CALL_ENDED", value(session + "/status_sender"));
        assertEquals("Call ended", fragment.statusText.getText().toString());
        assertEquals(View.VISIBLE, fragment.landingSection.getVisibility());
        // The service is gone once the call has ended.
        assertNull(host.service);
        // The fragment's list is dropped first, so the peer is expected to be found through the
        // context passed to hasRecentlyCalled.
        fragment.recentCallers = null;
        assertTrue(fragment.hasRecentlyCalled(launcher, "peer"));
    }

    @Test
    public void swipingUpEndsTheCallAndSearchesAgain() {
        String session = connect(1);
        // The peer's searching entry is removed so the next search does not match it again.
        ref("stranger_call/peer").removeValue();
        View swipe = fragment.swipeView;
        long now = SystemClock.uptimeMillis();
        // Released short of the threshold: nothing stays held at the drag offset
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 400, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 390, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 390, 0));
        // A 10 px move released short of the threshold leaves no animation on the loading section,
        // and 500 ms later the call is still connected.
        assertNull(fragment.loadingSection.getAnimation());
        host.advance(Duration.ofMillis(500));
        assertEquals(WebCall_Service.CallState.CONNECTED, WebCall_Service.callState);

        // A right-to-left device swipes up the same way
        host.app.getApplicationInfo().flags |= ApplicationInfo.FLAG_SUPPORTS_RTL;
        launcher.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        host.run();
        assertEquals(View.LAYOUT_DIRECTION_RTL, fragment.inCallSection.getLayoutDirection());
        now = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 400, 0));
        // A 400 px move upward within 50 ms passes the threshold, so the call ends and a new
        // search begins.
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, 0, 0));
        host.advance(Duration.ofMillis(500));
        assertEquals("CALL_ENDED", value(session + "/status_sender"));
        assertEquals("Searching...", fragment.statusText.getText().toString());
        // The next search starts 3 s after the call ends and publishes this user's stranger_call
        // entry holding only its id.
        host.advance(Duration.ofSeconds(3));
        assertEquals(map("userid", uid), value("stranger_call/" + uid));
    }

    @Test
    public void peerEndingTheCallEndsItHere() {
        String session = connect(1);
        peerWrites(session + "/status_receiver", "CALL_ENDED");
        // The peer's CALL_ENDED tears down the service and returns this side to IDLE, showing the
        // search state with the controls and duration hidden.
        assertNull(host.service);
        assertEquals(WebCall_Service.CallState.IDLE, WebCall_Service.callState);
        assertEquals("Searching...", fragment.statusText.getText().toString());
        assertFalse(fragment.controlSection.isShown());
        assertFalse(fragment.durationText.isShown());

        // Stopped before the next search starts, 3 s later: the user stays unavailable
        launcher.findViewById(R.id.stopStrangerCall_cross).performClick();
        host.advance(Duration.ofSeconds(3));
        assertNull(value("stranger_call/" + uid));
        assertNull(fragment.callListener);
    }

    @Test
    public void unansweredCallTimesOutAsMissedOrNotAnswered() {
        // Without RINGING this side records MISSED, and with it NOT_ANSWERED; both are followed by
        // CALL_ENDED.
        assertEquals(Arrays.asList("DIALING", "MISSED", "CALL_ENDED"), timeOut(false));
        assertEquals(Arrays.asList("DIALING", "NOT_ANSWERED", "CALL_ENDED"), timeOut(true));
    }

    /** Dials, lets the peer ring or not, and fires the wait timeout; returns what this side wrote. */
    public List<String> timeOut(boolean ringing) {
        String session = dialPeer(1);
        final List<String> statuses = new ArrayList<>();
        ValueEventListener recorder = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                Object status = snapshot.child("status_sender").getValue();
                // Fires on every change to the session; a status already in the list is skipped,
                // so the list keeps each value once, in the order it first appeared.
                if (!statuses.contains(status)) statuses.add((String) status);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        };
        ref(session).b(new c.d.d.o.w.v0(ref(session).a, recorder, ref(session).d()));
        if (ringing) peerWrites(session + "/status_receiver", "RINGING");
        WebCall_Service service = host.service.get();
        long delay = service.timeoutTask.getDelay(TimeUnit.MILLISECONDS);
        // The timeout was scheduled for 10 s when the call was dialed and a little time has passed
        // since, so the remaining delay lies above 9000 and at most 10000 ms.
        assertTrue(String.valueOf(delay), delay > 9000 && delay <= 10000);
        // What the timeout executor runs when the 10 s are up
        service.timeoutTask.cancel(false);
        // The scheduled task is cancelled and a new one is run by hand, so exactly one timeout
        // fires, with no waiting.
        service.new CallTimeoutTask().run();
        host.run();
        ref(session).removeEventListener(recorder);
        // Closed and reset here so that the second timeOut call in the same test starts from clean
        // state.
        closeApp();
        resetApp();
        return statuses;
    }

    @Test
    public void interstitialLogsViewAndClickThenResumesTheSearch() {
        connect(1);
        // The call is ended first, so the ad load runs after a finished call, as it does in the
        // app.
        fragment.endCall(true, false);
        host.run();
        // The log is cleared so the checks below see only the ad's entries.
        ShadowLog.clear();
        // As CALL_TERMINATE loads it after a call
        InterstitialAd.load(launcher, fragment.getString(R.string.interstitial1Id),
                new AdRequest(new AdRequest.Builder()),
                new AdLoadCallback(launcher, new IdleStateListener(fragment), launcher));
        host.run();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        // a_2.I logs under the tag Analytics as "event: text", so viewing the ad gives "Ad View:
        // <uid> viewed an Ad".
        assertTrue(logged("Ad View: " + uid + " viewed an Ad"));
        ViewGroup adView = (ViewGroup) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0);
        // Clicking the first child logs the click; clicking the second one leads back to a new
        // search, as the status text then shows.
        adView.getChildAt(0).performClick();
        assertTrue(logged("Ad Click: " + uid + " clicked an Ad"));
        adView.getChildAt(1).performClick();
        host.run();
        assertEquals("Searching...", fragment.statusText.getText().toString());
    }

    public static boolean logged(String message) {
        // Only the Analytics tag is searched, and a message must match exactly.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            if (item.msg.equals(message)) return true;
        }
        return false;
    }

    @Test
    public void headsetAndBluetoothReRouteTheAudio() {
        PowerManager power = (PowerManager) host.app.getSystemService(Context.POWER_SERVICE);
        // Proximity wake locks are declared supported before the call starts, because the test
        // later checks the proximity lock held by the call's service.
        shadowOf(power).setIsWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, true);
        connect(1);
        assertTrue(audioManager().isSpeakerphoneOn());
        // The speaker is on when the call starts, and the button is checked to match before the
        // headset changes it.
        fragment.speakerButton.setChecked(true);
        host.run();

        // A state of 1 means plugged in; audio then leaves the loudspeaker and the button is
        // unchecked.
        host.app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        host.run();
        assertFalse(audioManager().isSpeakerphoneOn());
        assertFalse(fragment.speakerButton.isChecked());

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_CONNECTED);
        // With the headset profile connected, the broadcast turns Bluetooth SCO on and shows the
        // Bluetooth button, checked.
        host.app.sendBroadcast(new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED));
        host.run();
        assertTrue(audioManager().isBluetoothScoOn());
        assertEquals(View.VISIBLE, fragment.bluetoothButton.getVisibility());
        assertTrue(fragment.bluetoothButton.isChecked());
        shadowOf(adapter).setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_DISCONNECTED);
        // Disconnecting reverses it: SCO goes off and the button is hidden.
        host.app.sendBroadcast(new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED));
        host.run();
        assertFalse(audioManager().isBluetoothScoOn());
        assertEquals(View.GONE, fragment.bluetoothButton.getVisibility());

        // The proximity lock holds while the loudspeaker is off in an audio call, not with it on
        PowerManager.WakeLock proximity = host.service.get().powerLockManager.proximityLock.wakeLock;
        // Both hold flags are cleared so the speaker action alone decides the lock: speaker off
        // holds it, speaker on releases it.
        WebCall_Service.isAudioProximityHeld = WebCall_Service.isVideoProximityHeld = false;
        fragment.sendServiceAction("CALL_SPEAKER_MODE", false);
        host.run();
        assertTrue(proximity.isHeld());
        fragment.sendServiceAction("CALL_SPEAKER_MODE", true);
        host.run();
        assertFalse(proximity.isHeld());
    }

    @Test
    public void strangerLikesAreWrittenAndBroadcast() {
        String session = connect(1);
        Intent like = WebCall_Service.createServiceIntent(launcher, "ACTION_STRANGER_CALL_LIKE");
        // The like is delivered to the service as an intent and written to this side's
        // like_status_sender.
        host.deliver(like.putExtra("like", true));
        assertEquals(Boolean.TRUE, value(session + "/like_status_sender"));

        final List<Intent> heard = new ArrayList<>();
        listen(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("ACTION_STRANGER_CALL_LIKE".equals(intent.getStringExtra("action"))) heard.add(intent);
            }
        });
        peerWrites(session + "/like_status_receiver", true);
        // The peer likes back and then ends the call; exactly one like broadcast was heard, naming
        // the peer.
        peerWrites(session + "/status_receiver", "CALL_ENDED");
        assertEquals(1, heard.size());
        assertEquals("peer", heard.get(0).getStringExtra("targetUserId"));
    }

    /** Registers a receiver of the app's local call broadcasts, as StrangerCallFragment does. */
    public void listen(BroadcastReceiver receiver) {
        // The receiver is inserted directly into LocalBroadcastManager's tables instead of being
        // registered. mActions must already hold a LOCAL_CALL_BROADCAST list, which the fragment's
        // own registration creates; otherwise get returns null.
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(launcher);
        ReceiverRecord record = new ReceiverRecord(new IntentFilter("LOCAL_CALL_BROADCAST"), receiver);
        manager.mReceivers.put(receiver, new ArrayList<>(Arrays.asList(record)));
        manager.mActions.get("LOCAL_CALL_BROADCAST").add(record);
    }

    public AudioManager audioManager() {
        // The same AudioManager the app routes audio through, read from the application context.
        return (AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE);
    }

    public static DataSnapshot snapshot(String path) {
        // Like value, but it returns the snapshot itself, so callers can walk its children and
        // keys; it is null only if the listener never ran.
        final DataSnapshot[] seen = new DataSnapshot[1];
        ref(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                seen[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return seen[0];
    }
}
