/*
 * Reads a remote user's profile snapshot for a call. It converts the snapshot to contact data,
 * sets its type, adds privacy settings read from the same snapshot, and stores the combined record
 * in WebCall_Service.remoteUserData and on the CallStateBridge's host. Cancellation or missing
 * data leaves both as they were.
 */
package app.ui;

import app.call.CallStateBridge;
import app.callback.CallEventListener;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.drabetec.gestochat.DataTypes.UserContactData;
import com.drabetec.gestochat.DataTypes.UserPrivacyData;
import com.drabetec.gestochat.DataTypes.UserWholeData;
import com.drabetec.gestochat.WebRTC.WebCall_Service;

import java.util.Objects;

public class UserDataListener implements ValueEventListener {

    public final CallEventListener callback;
    public final String userId;

    public UserDataListener(CallEventListener callback, String userId) {
        this.callback = callback;
        this.userId = userId;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        // The cast and null check throw if callback is not a CallStateBridge or is null; otherwise
        // the error is dropped.
        Objects.requireNonNull((CallStateBridge) callback);
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // The snapshot's raw value is converted to UserContactData; a result without user_id
        // counts as missing data.
        UserContactData data = c.d.d.o.w.c1.o.a_2.b(dataSnapshot.a.n.getValue(), UserContactData.class);
        if (data != null && data.user_id != null) {
            data.type = 1;
            UserPrivacyData privacyData = UserSession.readPrivacyData(dataSnapshot);
            UserWholeData wholeData = new UserWholeData(data, privacyData);
            CallStateBridge bridge = (CallStateBridge) callback;
            Objects.requireNonNull(bridge);
            // Share the loaded remote user with the call service and the bridge's host
            WebCall_Service.remoteUserData = wholeData;
            bridge.host.remoteUser = wholeData;
            return;
        }
        // Without usable data only the callback check runs, so a previously stored remote user
        // stays in place.
        Objects.requireNonNull((CallStateBridge) callback);
    }

}
