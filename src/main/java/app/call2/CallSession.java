/*
 * Keeps one call's signaling state in the Firebase Realtime Database under
 * web_call/<peerId>/<sessionKey>, where each side writes its own status under a role key and reads
 * the other side's. startListening watches that node and, on each change, compares the peer's
 * status, video flag and like flag with the last values held in state, and passes only changes to
 * the WebCall_Service behind serviceHandle. handleSignal turns ice and sdp snapshots into WebRTC
 * candidates and session descriptions for that service. peerId, sessionKey and initiator must be
 * set before any method that builds a path.
 */
package app.call2;

import android.content.Intent;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import c.d.d.o.w.c1.o.a_2;
import c.d.d.o.w.v0;

import com.drabetec.gestochat.WebRTC.WebCall_Service;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

public class CallSession {

    /**
     * Receives a single snapshot; IceServerFetcher hands it the chosen ICE server node.
     */
    public interface SignalingListener {
        void onSnapshot(DataSnapshot snapshot);
    }

    public DatabaseReference rootRef;

    public CallServiceHandle serviceHandle;

    /**
     * Decides which role key is local: true makes this side the sender.
     */
    public boolean initiator;
    public boolean isStrangerCall;
    public String sessionKey = null;
    public String peerId;

    public ChildEventListener signalingClient;
    public ValueEventListener valueListener;

    /**
     * Last values read from the peer; all start null, so the first non-null value read counts as a
     * change.
     */
    public CallState state = new CallState();

    /**
     * Incremented for each ice snapshot in handleSignal, whether or not a service is attached.
     */
    public int iceCandidateCount = 0;
    public int offerCount = 0;
    public int answerCount = 0;

    public DatabaseReference peerRef;
    public boolean ended;

    /**
     * Every use in this class casts the handle to WebCall_Service, so any other implementation
     * fails with a ClassCastException.
     */
    public interface CallServiceHandle {

    }

    public class CallState {
        public Boolean remoteLiked;
        public Boolean remoteVideo;
        public WebCall_Service.CallState callStatus;
    }

    /**
     * Every path this class reads or writes lies under the web_call root.
     */
    public CallSession() {
       rootRef  = FirebaseDatabase.getInstance().getReference("web_call");
    }

    /**
     * Example: with initiator true, roleKey(true) gives status_sender and roleKey(false) gives
     * status_receiver; with initiator false the two swap. The video and like keys prefix this,
     * giving videostatus_receiver and like_status_receiver.
     */
    public String roleKey(boolean localFetch){

        String role = (initiator ? localFetch : !localFetch)? "sender" : "receiver";

        return  ("status_"+role);
    }

    public void startListening() {

        // Registers CALL_ENDED as this side's status for the server to write if the connection
        // drops, before any listener is attached.
        setLocalStatus(WebCall_Service.CallState.CALL_ENDED);

        valueListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {

                // Without a peer status nothing else in the snapshot is looked at, including the
                // video and like keys.
                if(snapshot.child(roleKey(false)).getValue() == null) return;

                // valueOf throws IllegalArgumentException for any text that is not a CallState
                // name.
                WebCall_Service.CallState remoteStatus = WebCall_Service.CallState.valueOf(snapshot.child(roleKey(false)).getValue().toString());

                Boolean remoteVideo = a_2.b(snapshot.child("video"+roleKey(false)).a.n.getValue(),Boolean.class);

                Boolean strangerLiked = a_2.b(snapshot.child("like_"+roleKey(false)).a.n.getValue(),Boolean.class);
                // A missing like counts as false; since remoteLiked starts null, the first
                // snapshot always sets isStrangerLikePending.
                if (strangerLiked == null) strangerLiked = false;

                if (remoteVideo != state.remoteVideo){
                    state.remoteVideo = remoteVideo;
                    if (serviceHandle != null) {
                        boolean videoActive = remoteVideo;
                        WebCall_Service service = (WebCall_Service) serviceHandle;
                        WebCall_Service.isVideoCall = videoActive;
                        // While connected, the change is broadcast only inside the app's own
                        // package and setProximityLock gets the new flag; otherwise the service is
                        // only flagged that a video signal arrived.
                        if (WebCall_Service.callState == WebCall_Service.CallState.CONNECTED) {
                            Intent intent = new Intent("LOCAL_CALL_BROADCAST");
                            intent.putExtra("action", "REMOTE_VIDEO_STATUS_CHANGE");
                            intent.putExtra("videoActive", videoActive);
                            intent.setPackage(service.getApplicationContext().getPackageName());
                            service.getBroadcastManager().sendBroadcast(intent);
                            service.setProximityLock(videoActive, false);
                        } else {
                            service.isRemoteVideoSignaled = true;
                        }
                    }
                }

                if (remoteStatus != state.callStatus){
                    // Recorded before the switch, so a repeated status is ignored even when no
                    // service was attached the first time it came.
                    state.callStatus = remoteStatus;
                    if (serviceHandle != null) {
                        WebCall_Service service = (WebCall_Service) serviceHandle;
                        // Branches go by ordinal, so reordering or inserting CallState constants
                        // changes which branch runs.
                        switch (remoteStatus.ordinal()) {
                            case 2:
                                service.updateCallState(remoteStatus);
                                break;
                            case 3:
                                // The service is started with CALL_OUTGOING_ANSWER before it takes
                                // the new state.
                                service.startService(WebCall_Service.createServiceIntent(service.getApplicationContext(),
                                        "CALL_OUTGOING_ANSWER"));
                                service.updateCallState(remoteStatus);
                                break;
                            case 6:
                                service.callSignaling.setLocalStatus(WebCall_Service.CallState.RE_CONNECTING);
                                service.updateCallState(remoteStatus);
                                break;
                            case 7:
                                if (!WebCall_Service.isCallInProgress(service)) {
                                    service.updateCallState(remoteStatus);
                                    break;
                                }
                                // an active call is ended like the statuses below
                            case 8:
                            case 9:
                                // && binds tighter than ||: isOutgoingCall alone, or not RINGING
                                // together with a callSignaling present.
                                if (WebCall_Service.isOutgoingCall
                                        || WebCall_Service.callState != WebCall_Service.CallState.RINGING && service.callSignaling != null) {
                                    service.callSignaling.updateStatus(WebCall_Service.CallState.CALL_ENDED);
                                }
                                service.updateCallState(remoteStatus);
                                // The session is reset only after the service has taken the new
                                // state.
                                service.resetCallSession();
                                break;
                            default:
                                break;
                        }
                    }
                }

                if (strangerLiked!=state.remoteLiked){
                    state.remoteLiked = strangerLiked;
                    if (serviceHandle!=null) ((WebCall_Service) serviceHandle).isStrangerLikePending = strangerLiked;
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        };

        // The node every key in onDataChange is read from, and the one setLocalStatus and
        // updateStatus write under.
        Query ref = rootRef.child(peerId).child(sessionKey);

        ref.b(new v0(ref.a, valueListener, ref.d()));
    }

    /**
     * onDisconnect makes the server store callStatus only when this client loses its connection;
     * nothing is written at the time of the call.
     */
    public void setLocalStatus(WebCall_Service.CallState callStatus) {

        rootRef.child(peerId).child(sessionKey).child(roleKey(true)).onDisconnect().setValue(callStatus);

    }

    /**
     * Writes this side's role key under web_call/<peerId>/<remoteId>; sessionKey is not part of
     * the path and only gates the write, so nothing happens while it is null.
     */
    public void setRemoteStatus(String remoteId, WebCall_Service.CallState callStatus) {

        if (sessionKey != null) {

            rootRef.child(peerId).child(remoteId).child(roleKey(true)).setValue(callStatus);
        }
    }

    /**
     * Unlike setLocalStatus, this writes the status to this side's role key at once.
     */
    public void updateStatus(WebCall_Service.CallState status) {

        rootRef.child(peerId).child(sessionKey).child(roleKey(true)).setValue(status);

    }

    public void handleSignal(DataSnapshot snapshot, SessionDescription.Type type) {

        // Empty snapshots are ignored.
        if (snapshot.getValue() == null) return;

        String sst = snapshot.getKey(); //root child key

        // Keys other than ice and sdp are ignored.
        switch (sst) {
            case "ice":

                // label, candidate and id must all be present and id must be an integer string, or
                // toString or parseInt throws; label becomes the sdpMid and id the m-line index.
                String sepMID = snapshot.child("label").getValue().toString();
                String candidate = snapshot.child("candidate").getValue().toString();
                int sepMLineIndex = Integer.parseInt(snapshot.child("id").getValue().toString());

                IceCandidate iceCandidate = new IceCandidate(sepMID, sepMLineIndex, candidate);

                iceCandidateCount += 1;

                if (serviceHandle != null) {
                    ((WebCall_Service) serviceHandle).webRtcClient.peerConnection.addIceCandidate(iceCandidate);
                }

                break;

            case "sdp":

                // The whole value is the SDP text; its type comes from the caller, not from the
                // snapshot.
                String data = snapshot.getValue().toString();
                if (serviceHandle != null) {
                    SessionDescription sessionDescription = new SessionDescription(type, data);
                    ((WebCall_Service) serviceHandle).handleSessionDescription(sessionDescription, false);
                }
                break;

        }
    }


}
