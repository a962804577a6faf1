package app.call2;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;

import org.webrtc.SessionDescription;

public class AnswerSignalObserver implements ChildEventListener {

    public final CallSession config;


    public AnswerSignalObserver(CallSession session) {
        this.config = session;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

    }


    @Override
    public void onChildChanged(DataSnapshot dataSnapshot, String s) {
        // Snapshots whose getValue() is null are skipped and not counted.
        if (dataSnapshot.getValue() == null) return;

        config.answerCount++;
        config.handleSignal(dataSnapshot, SessionDescription.Type.ANSWER);
    }

    @Override
    public void onChildMoved(DataSnapshot dataSnapshot, String s) {

    }

    @Override
    public void onChildAdded(DataSnapshot dataSnapshot, String s) {
        // Routed through onChildChanged so both callbacks count and handle the snapshot the same
        // way.
        onChildChanged(dataSnapshot, s);
    }

    @Override
    public void onChildRemoved(DataSnapshot dataSnapshot) {

    }
}
