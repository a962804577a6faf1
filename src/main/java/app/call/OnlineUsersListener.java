/*
 * Handles the online-user list. It shows the count when it is above twenty, collects every other
 * user's id, and then, posted with zero delay on the current thread's Handler, picks random
 * candidates until it finds one not called recently. If the fragment is still SEARCHING and no
 * call is in progress, it detaches the call listener, switches to CALL_OUTGOING and fetches ICE
 * servers, whose callback starts the outgoing service.
 */
package app.call;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import app.call2.IceServerFetcher;
import app.ui.UserSession;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.drabetec.gestochat.WebRTC.WebCall_Service;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Random;

public class OnlineUsersListener implements ValueEventListener {
    public final StrangerCallFragment owner;

    public OnlineUsersListener(StrangerCallFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onDataChange(DataSnapshot onlineUsersSnapshot) {
        // The label only changes above 20 users; at 20 or fewer it keeps its earlier visibility
        // and text.
        if (onlineUsersSnapshot.getChildrenCount() > 20L) {
            owner.totalUsersText.setVisibility(View.VISIBLE);
            owner.totalUsersText.setText("Online users: " + onlineUsersSnapshot.getChildrenCount());
        }

        final ArrayList onlineUserIds = new ArrayList<String>();
        for (DataSnapshot userSnap : onlineUsersSnapshot.getChildren()) {
            String userId = userSnap.getKey();
            Context context = owner.context;
            // The own id is excluded, so the user is never picked as their own match.
            if (!userId.equals(UserSession.getUserId())) {
                onlineUserIds.add(userSnap.getKey());
            }
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String remoteUserId = null;

                // pick random users until one was not called recently
                while (onlineUserIds.size() > 0 && remoteUserId == null) {
                    // Example: with ids [a, b, c] and b called recently, drawing b removes it, and
                    // the next draw comes from [a, c].
                    int idx = new Random().nextInt(onlineUserIds.size());
                    remoteUserId = (String) onlineUserIds.get(idx);

                    if (owner.hasRecentlyCalled(owner.context, remoteUserId)) {
                        onlineUserIds.remove(remoteUserId);
                        Objects.requireNonNull(owner);
                        remoteUserId = null;
                    } else {
                        // A chosen candidate ends the loop even if the state is no longer
                        // SEARCHING, and in that case nothing is started.
                        if (owner.callState == StrangerCallFragment.CallState.SEARCHING) {
                            if (owner.callListener != null) {
                                // The stored call listener is detached and cleared before the
                                // outgoing call is set up.
                                owner.strangerRef.removeEventListener(owner.callListener);
                                owner.callListener = null;
                            }

                            if (!WebCall_Service.isCallInProgress(owner.context)) {
                                FragmentActivity activity = owner.getActivity();
                                owner.started = true;

                                String remoteUser = remoteUserId;
                                Intent intent = new Intent(activity, WebCall_Service.class);
                                intent.setAction("CALL_OUTGOING");
                                intent.putExtra("userid", remoteUserId);
                                intent.putExtra("isOffering", true);
                                intent.putExtra("isVideoCall", true);
                                intent.putExtra("isStrangerCall", true);

                                // The state is assigned before updateCallState runs, so the
                                // fragment already holds CALL_OUTGOING.
                                owner.updateCallState(owner.callState = StrangerCallFragment.CallState.CALL_OUTGOING);

                                IceServerFetcher fetcher;
                                // The fetcher is kept on the fragment so that CallStartCallback
                                // can stop it once the ICE data arrives.
                                owner.iceFetcher = fetcher = new IceServerFetcher();

                                fetcher.start(new CallStartCallback(owner, activity, remoteUser, intent));
                            }
                        }
                    }
                }
            }
        }, 0);
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

    }
}
