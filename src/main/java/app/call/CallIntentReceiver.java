/*
 * Receives an incoming-call broadcast and either marks the call busy in the Realtime Database or
 * forwards the same intent to WebCall_Service, rerouted by its jumpAction extra.
 */
package app.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.ui.UserSession;

import com.drabetec.gestochat.WebRTC.WebCall_Service;

import com.google.firebase.database.FirebaseDatabase;

public class CallIntentReceiver extends BroadcastReceiver {
    public final StrangerCallFragment owner;

    public CallIntentReceiver(StrangerCallFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int remoteGender = intent.getIntExtra("remoteGender", -1);
        int remoteMatchPreference = intent.getIntExtra("matchPreference", -1);
        long remoteDob = intent.getLongExtra("dob", -1L);
        String userId = intent.getStringExtra("userid");
        // The received intent is reused, and only its target class and action are rewritten, so
        // the later startService call still carries every original extra.
        intent.setClass(context, WebCall_Service.class);
        intent.setAction(intent.getStringExtra("jumpAction"));
        boolean recentlyCalled = owner.hasRecentlyCalled(context, userId);

        // When the fragment is IDLE or this user was called recently, status_receiver under
        // web_call, then the own user id, then the callid is set to RECEIVER_BUSY and the service
        // is not started.
        if (owner.callState == StrangerCallFragment.CallState.IDLE || recentlyCalled) {
            FirebaseDatabase.getInstance()
                    .getReference("web_call")
                    .child(UserSession.getUserId())
                    .child(intent.getStringExtra("callid"))
                    .child("status_receiver")
                    .setValue(WebCall_Service.CallState.RECEIVER_BUSY);
        } else {
            context.startService(intent);
        }
    }
}
