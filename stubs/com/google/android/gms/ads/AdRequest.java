/* Stand-in for the Play services ads request (AdRequest), made from its builder; the app sets
 * nothing on it. */
package com.google.android.gms.ads;

public class AdRequest {
    public AdRequest(Builder builder) {
    }

    public static class Builder {
    }
}
