package app.ui;

import com.google.firebase.auth.FirebaseAuth;
import com.drabetec.gestochat.DataTypes.UserPrivacyData;

public class UserSession {

    public static c.d.d.l.f_2 currentUser;
    public static String cachedUserId;

    /**
     * Prefers the live signed-in user, then the cached user, then the last id seen, so it can
     * return an older id after sign-out, or null if no id was ever seen.
     */
    public static String getUserId() {
        c.d.d.l.f_2 u = FirebaseAuth.getInstance().f;
        String id = u == null ? null : u.V();
        if (id != null)
            return cachedUserId = id;
        u = loadCurrentUser();
        return u != null ? (cachedUserId = u.V()) : cachedUserId;
    }

    /**
     * Caches the first non-null user and returns it on later calls without checking again.
     */
    public static c.d.d.l.f_2 loadCurrentUser() {
        if (currentUser == null)
            currentUser = FirebaseAuth.getInstance().f;
        if (currentUser == null) {
            // Errors from this lookup are swallowed, and null is returned then.
            try {
                currentUser = FirebaseAuth.getInstance(c.d.d.g_2.c()).f;
            } catch (Exception ignored) {
            }
        }
        return currentUser;
    }

    /**
     * Missing keys keep the UserPrivacyData defaults. Integer fields throw NumberFormatException
     * on non-numeric text; boolean fields read anything but "true" (any case) as false.
     */
    public static UserPrivacyData readPrivacyData(c.d.d.o.c_2 dataSnapshot) {
        c.d.d.o.c_2 dSnapshot = dataSnapshot.a("user_privacy");
        UserPrivacyData pData = new UserPrivacyData();
        if (dSnapshot.f("activity_status"))
            pData.activity_status = Integer.parseInt(dSnapshot.a("activity_status").e().toString());//Inner dataSnapshot
        if (dSnapshot.f("showmenearby"))
            pData.showMeNearby = Boolean.parseBoolean(dSnapshot.a("showmenearby").e().toString());//Inner dataSnapshot
        if (dSnapshot.f("hidemydob"))
            pData.hidemydob = Boolean.parseBoolean(dSnapshot.a("hidemydob").e().toString());
        if (dSnapshot.f("hidemygender"))
            pData.hidemygender = Boolean.parseBoolean(dSnapshot.a("hidemygender").e().toString());
        if (dSnapshot.f("hidemydistance"))
            pData.hidemydistance = Boolean.parseBoolean(dSnapshot.a("hidemydistance").e().toString());
        if (dSnapshot.f("hidemygender"))
            pData.hidemygender = Boolean.parseBoolean(dSnapshot.a("hidemygender").e().toString());
        if (dSnapshot.f("profile_picture"))
            pData.profile_picture =
                    Integer.parseInt(dSnapshot.a("profile_picture").e().toString());
        if (dSnapshot.f("profile_status"))
            pData.profile_status =
                    Integer.parseInt(dSnapshot.a("profile_status").e().toString());
        if (dSnapshot.f("number"))
            pData.number =
                    Integer.parseInt(dSnapshot.a("number").e().toString());
        if (dSnapshot.f("location"))
            pData.location =
                    Integer.parseInt(dSnapshot.a("location").e().toString());
        return pData;
    }

}
