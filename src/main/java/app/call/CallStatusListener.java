/*
 * Watches call records in the database and reacts to each one by its status. New or changed
 * children are parsed into sender and receiver CallState values plus a timestamp, and the
 * fragment's shouldRedial decides whether the record is consumed. Otherwise a DIALING stranger
 * call is announced by broadcast once ICE servers are fetched, while the remaining states remove
 * the record. onChildChanged reenters onChildAdded with a marker tag, so shouldRedial then gets
 * false as its first argument.
 */
package app.call;

import android.content.Context;
import android.content.Intent;

import app.call2.CallSession;
import app.call2.IceServerFetcher;
import app.call2.RtcSession;

import com.drabetec.gestochat.WebRTC.WebCall_Service;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;

public class CallStatusListener implements ChildEventListener {
    public final StrangerCallFragment owner;

    public CallStatusListener(StrangerCallFragment owner) {
        this.owner = owner;
    }

    /**
     * Returns early without a status_sender value. So onChildAdded() is reached from here only for
     * records that have one and pass shouldRedial with false.
     */
    @Override
    public void onChildChanged(DataSnapshot dataSnapshot, String previousKey) {
        Object senderValue = dataSnapshot.child("status_sender").getValue();
        if (senderValue == null) {
            return;
        }
        // valueOf throws IllegalArgumentException if the stored text is not the name of a
        // CallState.
        WebCall_Service.CallState senderStatus = WebCall_Service.CallState.valueOf(senderValue.toString());
        Object receiverValue = dataSnapshot.child("status_receiver").getValue();
        // A missing status_receiver becomes null, and shouldRedial receives it that way.
        WebCall_Service.CallState receiverStatus = receiverValue != null
                ? WebCall_Service.CallState.valueOf(receiverValue.toString()) : null;
        Long timestamp = c.d.d.o.w.c1.o.a_2.b(dataSnapshot.child("timestamp").a.n.getValue(), Long.class);
        if (owner.shouldRedial(false, timestamp, senderStatus, receiverStatus)) {
            // the "kolakola" tag makes onChildAdded() pass false as the first argument of
            // shouldRedial
            onChildAdded(dataSnapshot, "kolakola");
        }
    }

    @Override
    public void onChildAdded(DataSnapshot dataSnapshot, String tag) {
        // Held in a local for the comparisons in the branches below.
        WebCall_Service.CallState callEnded = WebCall_Service.CallState.CALL_ENDED;
        Long timestamp = c.d.d.o.w.c1.o.a_2.b(dataSnapshot.child("timestamp").a.n.getValue(), Long.class);
        Object senderValue = dataSnapshot.child("status_sender").getValue();
        // With no sender status it calls b.removeValue() and stops before any state is parsed.
        if (senderValue == null) {
            dataSnapshot.b.removeValue();
            return;
        }
        WebCall_Service.CallState senderStatus = WebCall_Service.CallState.valueOf(senderValue.toString());
        Object receiverValue = dataSnapshot.child("status_receiver").getValue();
        WebCall_Service.CallState receiverStatus = null;
        if (receiverValue != null) {
            receiverStatus = WebCall_Service.CallState.valueOf(receiverValue.toString());
        }
        // The first argument is true for a fresh child and false only when reentered with the
        // marker. For example, the database passes the previous sibling key as tag, say "abc",
        // which is not the marker, so true is passed; a first child gets a null tag, which is also
        // true.
        if (owner.shouldRedial(tag == null || !tag.equals("kolakola"), timestamp, senderStatus, receiverStatus)) {
            // An empty videosender stops handling after b.removeValue().
            if (dataSnapshot.child("videosender").a.n.isEmpty()) {
                dataSnapshot.b.removeValue();
                return;
            }
            c.d.d.o.w.c1.o.a_2.b(dataSnapshot.child("videosender").a.n.getValue(), Boolean.class).booleanValue();
            String remoteUserId = c.d.d.o.w.c1.o.a_2.b(dataSnapshot.child("userid").a.n.getValue(), String.class);
            Boolean isStrangerCall = c.d.d.o.w.c1.o.a_2.b(dataSnapshot.child("isStrangerCall").a.n.getValue(), Boolean.class);
            dataSnapshot.b.removeValue();
            dataSnapshot.b.removeValue();
        } else if (senderStatus == WebCall_Service.CallState.DIALING && receiverStatus != callEnded) {
            boolean isVideoCall = c.d.d.o.w.c1.o.a_2.b(dataSnapshot.child("videosender").a.n.getValue(), Boolean.class)
                    .booleanValue();
            String remoteUserId = c.d.d.o.w.c1.o.a_2.b(dataSnapshot.child("userid").a.n.getValue(), String.class);
            Context context = owner.context;
            Boolean isStrangerCall = c.d.d.o.w.c1.o.a_2.b(dataSnapshot.child("isStrangerCall").a.n.getValue(), Boolean.class);
            // Unboxing throws NullPointerException if the helper yields null for isStrangerCall.
            // Only stranger calls are announced, and other dialing records are left in place.
            if (isStrangerCall) {
                Integer remoteGender = c.d.d.o.w.c1.o.a_2.b(dataSnapshot.child("sex").a.n.getValue(), Integer.class);
                Long remoteDob = c.d.d.o.w.c1.o.a_2.b(dataSnapshot.child("dob").a.n.getValue(), Long.class);
                Integer remoteMatchPreference = c.d.d.o.w.c1.o.a_2.b(dataSnapshot.child("matchPreference").a.n.getValue(), Integer.class);
                final Intent broadcast = new Intent("ACTION_BROADCAST_STRANGER_CALL");
                // Limiting the broadcast to the own package keeps it inside the app.
                broadcast.setPackage(owner.context.getPackageName());
                // A receiver that uses jumpAction as the service action, as CallIntentReceiver
                // does, will start WebCall_Service with CALL_INCOMING.
                broadcast.putExtra("jumpAction", "CALL_INCOMING");
                broadcast.putExtra("callid", dataSnapshot.getKey());
                broadcast.putExtra("isVideoCall", isVideoCall);
                broadcast.putExtra("isStrangerCall", isStrangerCall);
                broadcast.putExtra("userid", remoteUserId);
                broadcast.putExtra("remoteGender", remoteGender);
                broadcast.putExtra("remoteDob", remoteDob);
                broadcast.putExtra("remoteMatchPreference", remoteMatchPreference);
                // A new fetcher is made for each call. The broadcast goes out only after the ICE
                // data is stored, and the fetcher is then stopped from inside its own callback.
                final IceServerFetcher fetcher = new IceServerFetcher();
                fetcher.start(new CallSession.SignalingListener() {
                    @Override
                    public void onSnapshot(DataSnapshot snapshot) {
                        RtcSession.iceServerConfig = snapshot;
                        owner.context.sendBroadcast(broadcast);
                        fetcher.stop();
                    }
                });
            }
        } else if (senderStatus == callEnded && receiverValue != null) {
            dataSnapshot.b.removeValue();
        } else if (senderStatus == WebCall_Service.CallState.RE_CONNECTING) {
            dataSnapshot.b.removeValue();
        } else {
            dataSnapshot.b.removeValue();
        }
    }

    /**
     * Cancellation is ignored, so a failed listener is neither reported nor reattached.
     */
    @Override
    public void onCancelled(DatabaseError databaseError) {
    }

    @Override
    public void onChildMoved(DataSnapshot dataSnapshot, String previousKey) {
    }

    @Override
    public void onChildRemoved(DataSnapshot dataSnapshot) {
    }
}
