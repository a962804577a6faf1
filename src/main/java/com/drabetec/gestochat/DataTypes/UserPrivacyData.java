/*
 * Serializable set of privacy settings. It holds boolean flags with preset defaults and int levels
 * for individual profile items. setFullPublicPrivacy resets most of the levels in place.
 */
package com.drabetec.gestochat.DataTypes;

import java.io.Serializable;

public class UserPrivacyData implements Serializable {

    /**
     * Show Me Nearby Flag
     */
    public boolean showMeNearby = true;

    /**
     * Match me nearby flag
     */
    public boolean matchMeNearby = false;

    /**
     * hide DOB flag
     */
    public boolean hidemydob = false;

    /**
     * hide distance flag
     */
    public boolean hidemydistance= false;

    /**
     * hide gender flag
     */
    public boolean hidemygender= false;


    /**
     * Unset int levels default to 0.
     */
    public int activity_status;
    public int location;
    public int profile_picture;
    public int profile_status;
    public int number;
    public int anyonefollow;
    public int anyonemessage;
    public int profile_music;

    /**
     * Zeroes seven int levels and returns this; profile_music and the boolean flags keep their
     * values.
     */
    public UserPrivacyData setFullPublicPrivacy() {

        this.activity_status = 0;
        this.location = 0;
        this.profile_picture = 0;
        this.profile_status = 0;
        this.number = 0;
        this.anyonefollow = 0;
        this.anyonemessage = 0;

        return this; // for chaining
    }
}
