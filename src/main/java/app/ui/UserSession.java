/*
 * Resolves the signed-in user's id and parses a profile's privacy settings. getUserId prefers the
 * FirebaseUser held by the default FirebaseAuth, then the user kept by loadCurrentUser, then the
 * last id it returned. readPrivacyData copies each present child of user_privacy into a new
 * UserPrivacyData, leaving absent fields at the object's defaults.
 */
package app.ui;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.drabetec.gestochat.DataTypes.UserPrivacyData;

public class UserSession {

    public static FirebaseUser currentUser;
    public static String cachedUserId;

    /**
     * Each lookup that finds a user refreshes cachedUserId; null is returned only while no source
     * has ever given a user.
     */
    public static String getUserId() {
        FirebaseUser u = FirebaseAuth.getInstance().f;
        String id = u == null ? null : u.getUid();
        if (id != null)
            return cachedUserId = id;
        u = loadCurrentUser();
        return u != null ? (cachedUserId = u.getUid()) : cachedUserId;
    }

    /**
     * The first non-null user is kept in currentUser and returned from then on, since nothing
     * shown here resets it.
     */
    public static FirebaseUser loadCurrentUser() {
        if (currentUser == null)
            currentUser = FirebaseAuth.getInstance().f;
        // FirebaseApp.getInstance() throws IllegalStateException when no default app is
        // initialized; that is swallowed, leaving currentUser null.
        if (currentUser == null) {
            try {
                currentUser = FirebaseAuth.getInstance(FirebaseApp.getInstance()).f;
            } catch (Exception ignored) {
            }
        }
        return currentUser;
    }

    /**
     * Values go through toString then parsing: a stored 1 yields 1, a non-numeric value in an int
     * field throws NumberFormatException, and any text other than "true" (any case) in a boolean
     * field yields false.
     */
    public static UserPrivacyData readPrivacyData(DataSnapshot dataSnapshot) {
        DataSnapshot dSnapshot = dataSnapshot.child("user_privacy");
        UserPrivacyData pData = new UserPrivacyData();
        // A snapshot without user_privacy has no children, so each hasChild check fails and every
        // field keeps its default.
        if (dSnapshot.hasChild("activity_status"))
            pData.activity_status = Integer.parseInt(dSnapshot.child("activity_status").getValue().toString());//Inner dataSnapshot
        if (dSnapshot.hasChild("showmenearby"))
            pData.showMeNearby = Boolean.parseBoolean(dSnapshot.child("showmenearby").getValue().toString());//Inner dataSnapshot
        if (dSnapshot.hasChild("hidemydob"))
            pData.hidemydob = Boolean.parseBoolean(dSnapshot.child("hidemydob").getValue().toString());
        if (dSnapshot.hasChild("hidemygender"))
            pData.hidemygender = Boolean.parseBoolean(dSnapshot.child("hidemygender").getValue().toString());
        if (dSnapshot.hasChild("hidemydistance"))
            pData.hidemydistance = Boolean.parseBoolean(dSnapshot.child("hidemydistance").getValue().toString());
        if (dSnapshot.hasChild("hidemygender"))
            pData.hidemygender = Boolean.parseBoolean(dSnapshot.child("hidemygender").getValue().toString());
        if (dSnapshot.hasChild("profile_picture"))
            pData.profile_picture =
                    Integer.parseInt(dSnapshot.child("profile_picture").getValue().toString());
        if (dSnapshot.hasChild("profile_status"))
            pData.profile_status =
                    Integer.parseInt(dSnapshot.child("profile_status").getValue().toString());
        if (dSnapshot.hasChild("number"))
            pData.number =
                    Integer.parseInt(dSnapshot.child("number").getValue().toString());
        if (dSnapshot.hasChild("location"))
            pData.location =
                    Integer.parseInt(dSnapshot.child("location").getValue().toString());
        return pData;
    }

}
