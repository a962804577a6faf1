package com.drabetec.gestochat.DataTypes;

/**
 * Contact data plus per-chat settings, privacy values copied from UserPrivacyData, and follow and
 * reputation counters.
 */
public class UserWholeData extends UserContactData {

    /*
    Chat Privacy start
     */
    public int chat_expiretime = 0;                             //Chat message auto delete time
    public long chat_scheduletime = 0;                               //Chat message wait time
    public int not_vibration = 0;                               //Notification vibration
    public int not_light = 0;                                   //Notification Light
    public String not_uri;                                      //Chat Notification Tone
    public long muteTime = 0;                                    //Mute by TimeStamp
    public long callMuteTime = 0;                                 //call Mute by TimeStamp
    public long call_incognito = 0;                               //Incognito call by TimeStamp
    public String ringtone_uri;                                 //Call Notification Tone
    public int blockType = 0;                                   //Blocked state
    public Integer remoteBlock = null;                          //Remote blocked info, null when unknown

    /*
    Chat Privacy end
     */

    /*
    Normal Privacy start
     */
    public int priv_activity_status = 0;                                 //let you see, when last active
    public int priv_location = 0;                                   //enable Location
    public int priv_profile_picture = 0;                                 //Profile image visibility
    public int priv_profile_status = 0;                                 //profile status visibility
    public int priv_number = 0;

    /*
    Normal Privacy End
    */

    /*
    Extended privacy start
     */
    public int priv_follow_privacy;
    public int priv_chat_privacy;
    public int priv_profile_music;
    public boolean priv_hidemydob;
    public boolean priv_hidemydistance;
    public boolean priv_hidemygender;

    /*
    Extended privacy end
     */

    public int likes_amount = 0;
    public int dislikes_amount = 0;
    public int reputation_amount = 0;
    public int followType = 0;                                  //Follow state
    public Integer remoteContact = null;                        //Remote follow info, null when unknown

    /**
     * The object passed to the last mergeUserPrivacy, held by reference. Later edits to it reach
     * the priv_ fields only when merged again.
     */
    public UserPrivacyData privs = null;

    public UserWholeData() {
        super();
    }

    /**
     * Only user_id comes across, and privs stays null until mergeUserPrivacy is called.
     */
    public UserWholeData(UserContactData userContactData) {
        super(userContactData);
    }

    public UserWholeData(UserContactData contactData, UserPrivacyData privsData) {
        super(contactData);

        mergeUserPrivacy(privsData);
    }

    /**
     * privsData must not be null, because it is dereferenced at once. Each call overwrites every
     * priv_ field, booleans included.
     */
    public void mergeUserPrivacy(UserPrivacyData privsData) {

        priv_activity_status = privsData.activity_status;
        priv_location = privsData.location;
        priv_profile_picture = privsData.profile_picture;
        priv_profile_status = privsData.profile_status;
        priv_number = privsData.number;
        priv_follow_privacy = privsData.anyonefollow;
        priv_chat_privacy = privsData.anyonemessage;
        priv_profile_music = privsData.profile_music;
        priv_hidemydob = privsData.hidemydob;
        priv_hidemydistance = privsData.hidemydistance;
        priv_hidemygender = privsData.hidemygender;

        privs = privsData;
    }

    /**
     * Null unless privacy data was merged through the constructor or mergeUserPrivacy.
     */
    public UserPrivacyData getUserPrivacyData() {
        return privs;
    }
}
