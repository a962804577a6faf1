/*
 * Robolectric tests that pin down the call rules by driving the app through AppTest's helpers,
 * writing records with ref, reading them back with value and letting Host run the main looper and
 * deliver service intents. Several tests seed the STRANGER_CALL_HISTORY preference before acting.
 * Its entries take the form id>>><<<millis<<>>, or id<<>> with no time. The helpers ringFrom,
 * endCallWith and outgoing produce an incoming call record, the service's terminate broadcast and
 * an outgoing call intent. ringFrom and endCallWith run host before returning, so their effects
 * have settled when the assertions read them.
 */
package com.drabetec.gestochat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.call.StrangerCallFragment;
import app.call2.CallSession;
import app.call2.IceServerFetcher;
import app.call2.RtcSession;
import app.ui.UserSession;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.drabetec.gestochat.DataTypes.UserPrivacyData;
import com.drabetec.gestochat.DataTypes.UserWholeData;
import com.drabetec.gestochat.WebRTC.WebCall_Service;
import com.drabetec.gestochat.WebRTC.WebCall_Service.CallState;

import com.google.firebase.database.DataSnapshot;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;

/**
 * The rules the call jobs rest on: who is redialled, refused or cleaned, the call history, role
 * keys, push keys, the bandwidth line, privacy parsing and the ICE servers.
 */
@RunWith(RobolectricTestRunner.class)
public class CallRulesTest extends AppTest {
    /**
     * One hour in milliseconds, used both to date history entries and to set ages for the ICE
     * update time.
     */
    public static final long HOUR = 3600000L;

    @Test
    public void shouldRedialByDirectionAndStates() {
        // The first argument is the direction, followed by the record's timestamp (which may be
        // null), this side's state and the other side's state.
        StrangerCallFragment fragment = new StrangerCallFragment();
        long now = System.currentTimeMillis();
        // A record with no timestamp counts as old enough to redial.
        assertTrue(fragment.shouldRedial(true, null, CallState.DIALING, null));
        // A record 61 s old is redialled but one of age 0 is not, so the cutoff lies between the
        // two.
        assertTrue(fragment.shouldRedial(true, now - 61000, CallState.DIALING, null));
        assertFalse(fragment.shouldRedial(true, now, CallState.DIALING, null));
        // A busy receiver is redialled even when the record is fresh.
        assertTrue(fragment.shouldRedial(true, now, CallState.RECEIVER_BUSY, null));
        assertFalse(fragment.shouldRedial(true, now, CallState.CALL_ENDED, CallState.RINGING));
        // With the direction flag false, CALL_ENDED with a peer at NOT_ANSWERED brings a redial,
        // while a peer at CONNECTED or a record still DIALING does not.
        assertTrue(fragment.shouldRedial(false, now, CallState.CALL_ENDED, CallState.NOT_ANSWERED));
        assertFalse(fragment.shouldRedial(false, now, CallState.CALL_ENDED, CallState.CONNECTED));
        assertFalse(fragment.shouldRedial(false, now, CallState.DIALING, CallState.RINGING));
    }

    @Test
    public void staleCallRecordsAreRemovedAndLiveOnesKept() {
        // Opening the launcher attaches the screen's handling of this user's web_call node, which
        // the records below reach.
        openLauncher(0);
        String calls = "web_call/" + uid;
        long now = System.currentTimeMillis();
        // Still dialling and two minutes old, well past the 61 s seen above, so this record is
        // expected to be removed.
        ref(calls + "/stale").setValue(map("userid", "a", "videosender", true, "isStrangerCall", false,
                "status_sender", "DIALING", "timestamp", now - 120000));
        // An ended call whose receiver stayed at RINGING carries no timestamp and is removed as
        // well.
        ref(calls + "/ended").setValue(map("userid", "b", "status_sender", "CALL_ENDED", "status_receiver", "RINGING"));
        ref(calls + "/live").setValue(map("userid", "c", "videosender", true, "isStrangerCall", false,
                "status_sender", "DIALING", "timestamp", now));
        // Running the looper lets the database callbacks handle all three records before the
        // checks.
        host.run();
        assertNull(value(calls + "/stale"));
        assertNull(value(calls + "/ended"));
        assertEquals("DIALING", value(calls + "/live/status_sender"));

        // Once the screen is gone, nothing of it handles new records
        closeApp();
        // This record has the same shape as the removed ended record, so finding it untouched
        // shows that closeApp stopped the handling.
        ref(calls + "/late").setValue(map("userid", "d", "status_sender", "CALL_ENDED", "status_receiver", "RINGING"));
        host.run();
        assertEquals("CALL_ENDED", value(calls + "/late/status_sender"));
    }

    @Test
    public void incomingCallIsRefusedWhenIdleOrRecentlyCalled() {
        // Before the start tap the screen is idle, so the first ring is refused with
        // RECEIVER_BUSY.
        LauncherActivity launcher = openLauncher(0);
        ringFrom("caller1", "call1");
        assertEquals("RECEIVER_BUSY", value("web_call/" + uid + "/call1/status_receiver"));

        // After the tap the screen is no longer idle, so the second refusal has to come from the
        // history entry written next.
        launcher.findViewById(R.id.tapToStartContainer).performClick();
        host.run();
        // Stamping caller2 with the current time puts it inside the one-hour window.
        prefs(launcher).edit().putString("STRANGER_CALL_HISTORY",
                "caller2>>><<<" + System.currentTimeMillis() + "<<>>").apply();
        // Nulling recentCallers keeps the check from being answered by any earlier value of that
        // field.
        launcher.mainFragment.recentCallers = null;
        ringFrom("caller2", "call2");
        assertEquals("RECEIVER_BUSY", value("web_call/" + uid + "/call2/status_receiver"));
        // After the refusal no call service is running.
        assertNull(host.service);
    }

    /**
     * Writes a dialling stranger-call record from caller under key in this user's web_call node,
     * stamped now, then runs host so the screen answers it.
     */
    public void ringFrom(String caller, String key) {
        ref("web_call/" + uid + "/" + key).setValue(map("userid", caller, "videosender", true,
                "isStrangerCall", true, "status_sender", "DIALING", "timestamp", System.currentTimeMillis()));
        host.run();
    }

    @Test
    public void historyCountsOneHourAndStartsAfreshEachDay() {
        LauncherActivity launcher = openLauncher(0);
        StrangerCallFragment fragment = launcher.mainFragment;
        long now = System.currentTimeMillis();
        // recent is 59 minutes old, old is exactly one hour old and undated has no time. Setting
        // the last insertion to now makes the next call end count as the same day.
        prefs(launcher).edit()
                .putString("STRANGER_CALL_HISTORY", "recent>>><<<" + (now - HOUR + 60000) + "<<>>old>>><<<"
                        + (now - HOUR) + "<<>>undated<<>>")
                .putLong("LAST_STRANGER_CALL_HISTORY_INSERTION", now).apply();
        assertTrue(fragment.hasRecentlyCalled(launcher, "recent"));
        // An entry at exactly the one-hour mark already counts as not recent.
        assertFalse(fragment.hasRecentlyCalled(launcher, "old"));
        assertFalse(fragment.hasRecentlyCalled(launcher, "undated"));

        // A call ending today adds to the history; one ending after a day change starts it afresh
        endCallWith(fragment, "peer1");
        assertTrue(fragment.hasRecentlyCalled(launcher, "recent"));
        assertTrue(fragment.hasRecentlyCalled(launcher, "peer1"));
        // Moving the last insertion back 24 hours makes the next call end drop the old history
        // before adding peer2.
        prefs(launcher).edit().putLong("LAST_STRANGER_CALL_HISTORY_INSERTION", now - 24 * HOUR).apply();
        endCallWith(fragment, "peer2");
        assertFalse(fragment.hasRecentlyCalled(launcher, "recent"));
        assertFalse(fragment.hasRecentlyCalled(launcher, "peer1"));
        assertTrue(fragment.hasRecentlyCalled(launcher, "peer2"));
    }

    /** The service's CALL_TERMINATE broadcast after a call with the given user. */
    public void endCallWith(StrangerCallFragment fragment, String userId) {
        // Sets the fragment up as after a finished call with userId, which the CALL_TERMINATE
        // broadcast then adds to the history.
        fragment.remoteUser = new UserWholeData();
        fragment.remoteUser.user_id = userId;
        fragment.callEnded = true;
        // The action travels as the "action" extra of a LOCAL_CALL_BROADCAST intent, not as the
        // intent's own action.
        LocalBroadcastManager.getInstance(host.app).sendBroadcast(new Intent("LOCAL_CALL_BROADCAST").putExtra("action", "CALL_TERMINATE"));
        host.run();
    }

    public static SharedPreferences prefs(LauncherActivity launcher) {
        // The history lives in the default shared preferences of the launcher's context.
        return PreferenceManager.getDefaultSharedPreferences(launcher);
    }

    @Test
    public void callerAndCalleeWriteUnderOppositeRoleKeys() {
        // Flipping initiator swaps which of status_sender and status_receiver each roleKey
        // argument yields, so the two sides of a call write under opposite keys.
        CallSession session = new CallSession();
        session.initiator = true;
        assertEquals("status_sender", session.roleKey(true));
        assertEquals("status_receiver", session.roleKey(false));
        session.initiator = false;
        assertEquals("status_receiver", session.roleKey(true));
        assertEquals("status_sender", session.roleKey(false));
    }

    @Test
    public void pushKeysSortInCreationOrder() throws Exception {
        // Three outgoing calls are started and ended in turn, and each session key is captured
        // before the terminate intent.
        signIn();
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            host.deliver(outgoing("peer"));
            keys.add(host.service.get().callSignaling.sessionKey);
            host.deliver(WebCall_Service.createServiceIntent(host.app, "CALL_TERMINATE"));
            // The first pair of keys gets no pause, so keys made within one millisecond must still
            // sort in order; the 2 ms pause afterwards separates the later creation times.
            Thread.sleep(i == 0 ? 0 : 2);
        }
        // Each key is 20 characters, the length of a push key.
        for (int i = 0; i < 3; i++) assertEquals(20, keys.get(i).length());
        assertTrue(keys.toString(), keys.get(0).compareTo(keys.get(1)) < 0);
        assertTrue(keys.toString(), keys.get(1).compareTo(keys.get(2)) < 0);
    }

    public Intent outgoing(String peer) {
        // The intent for an outgoing video stranger call to peer, used by the tests in place of a
        // tap.
        return WebCall_Service.createServiceIntent(host.app, "CALL_OUTGOING")
                .putExtra("userid", peer).putExtra("isVideoCall", true).putExtra("isStrangerCall", true);
    }

    @Test
    public void bandwidthLineIsAddedOnlyWhereNoneExists() {
        signIn();
        host.deliver(outgoing("peer"));
        WebCall_Service service = host.service.get();
        // The service writes its offer under the peer's web_call node and the current session key.
        String offerPath = "web_call/peer/" + service.callSignaling.sessionKey + "/offer/sdp";
        // Here audio already has a b=AS:64 line and video has none. The offer is expected to be
        // written unchanged, both with CRLF line ends and with bare line feeds.
        String withAudioLimit = "m=audio 9 RTP 111\r\na=mid:audio\r\nb=AS:64\r\nm=video 9 RTP 96\r\na=mid:video\r\n";
        service.handleSessionDescription(new SessionDescription(SessionDescription.Type.OFFER, withAudioLimit), true);
        assertEquals(withAudioLimit, value(offerPath));
        String bareLineFeeds = "m=video 9 RTP 96\na=mid:video\n";
        service.handleSessionDescription(new SessionDescription(SessionDescription.Type.OFFER, bareLineFeeds), true);
        assertEquals(bareLineFeeds, value(offerPath));
    }

    @Test
    public void privacyKeepsDefaultsForMissingKeysAndParsesThePresentOnes() {
        // The privacy values are stored as strings: "false", the mixed-case "True" and "7" become
        // false, true and 7. hidemydob and location are absent and keep false and 0.
        ref("user_profile/p").setValue(map("user_id", "p", "user_privacy", map("showmenearby", "false",
                "hidemygender", "True", "number", "7")));
        UserPrivacyData read = UserSession.readPrivacyData(CallJobsTest.snapshot("user_profile/p"));
        assertFalse(read.showMeNearby);
        assertTrue(read.hidemygender);
        assertEquals(7, read.number);
        assertFalse(read.hidemydob);
        assertEquals(0, read.location);

        ref("user_profile/p/user_privacy").removeValue();
        // With no user_privacy node at all, showMeNearby keeps its default of true.
        assertTrue(UserSession.readPrivacyData(CallJobsTest.snapshot("user_profile/p")).showMeNearby);

        // A non-numeric location is not caught inside readPrivacyData, so the
        // NumberFormatException reaches the caller.
        ref("user_profile/p/user_privacy/location").setValue("near");
        try {
            UserSession.readPrivacyData(CallJobsTest.snapshot("user_profile/p"));
            throw new AssertionError("non-numeric location parsed");
        } catch (NumberFormatException expected) {
        }
    }

    @Test
    public void iceServersFallBackAfterSixHoursAndNeedAUsername() {
        String turn = "app_info/turn_servers";
        // The ages below overwrite the stored update time, so the original value is saved here and
        // written back in the finally block.
        Object saved = value(turn + "/last_ice_server_update");
        try {
            List<String> chosen = new ArrayList<>();
            // An update 7 hours old is expected to select fallback_ice_server and one 1 hour old
            // ice_server, which puts the cutoff between them.
            for (long age : new long[]{7 * HOUR, HOUR}) {
                ref(turn + "/last_ice_server_update").setValue(System.currentTimeMillis() - age);
                final List<DataSnapshot> told = new ArrayList<>();
                IceServerFetcher fetcher = new IceServerFetcher();
                fetcher.start(new CallSession.SignalingListener() {
                    @Override
                    public void onSnapshot(DataSnapshot snapshot) {
                        told.add(snapshot);
                    }
                });
                host.run();
                chosen.add(told.get(0).getKey());
                // The fetcher also stores the chosen snapshot in the static
                // RtcSession.iceServerConfig, which peer connections read later.
                assertEquals(told.get(0).getKey(), RtcSession.iceServerConfig.getKey());
            }
            assertEquals("[fallback_ice_server, ice_server]", chosen.toString());
        } finally {
            ref(turn + "/last_ice_server_update").setValue(saved);
        }

        // The second server has an empty username and is expected to be left out of the peer
        // connection's list.
        ref(turn + "/test_servers").setValue(map("0", map("uri", "turn:localhost:1", "username", "u", "password", "p"),
                "1", map("uri", "turn:localhost:2", "username", "", "password", "p")));
        // The snapshot is taken before the node is removed, so initPeerConnection can only work
        // from the snapshot.
        RtcSession.iceServerConfig = CallJobsTest.snapshot(turn + "/test_servers");
        ref(turn + "/test_servers").removeValue();
        RtcSession session = new RtcSession(host.app);
        session.initPeerConnection();
        List<PeerConnection.IceServer> servers = session.peerConnection.config.iceServers;
        assertEquals(1, servers.size());
        assertEquals("turn:localhost:1", servers.get(0).uri);
    }
}
