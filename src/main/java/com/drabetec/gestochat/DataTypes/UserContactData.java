/*
 * Serializable record of a user's id, device token, type and anonymous flag.
 */
package com.drabetec.gestochat.DataTypes;

import java.io.Serializable;

public class UserContactData implements Serializable {

    public String user_id;
    public String device_token;
    public int type;
    public boolean isAnonymousUser;

    public UserContactData() {
    }

    /**
     * Copies only user_id, so device_token, type and isAnonymousUser keep their default values.
     */
    public UserContactData(UserContactData contactData) {

        user_id = contactData.user_id;
    }
}
