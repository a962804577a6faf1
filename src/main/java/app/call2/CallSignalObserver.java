package app.call2;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;

import org.webrtc.SessionDescription;

public class CallSignalObserver implements ChildEventListener {

    public final CallSession session;

    public CallSignalObserver(CallSession session) {
        this.session = session;
    }

    /**
     * This and onChildAdded() both count the snapshot as an offer and pass it on typed OFFER,
     * whatever it holds; the other callbacks do nothing.
     */
    @Override
    public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {

        session.offerCount += 1;

        session.handleSignal(dataSnapshot, SessionDescription.Type.OFFER);

    }

    @Override
    public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {

        session.offerCount += 1;
        session.handleSignal(dataSnapshot, SessionDescription.Type.OFFER);

    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

    }

    @Override
    public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {

    }

    @Override
    public void onChildRemoved(DataSnapshot dataSnapshot) {
    }
}
