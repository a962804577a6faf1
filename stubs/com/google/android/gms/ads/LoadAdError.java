/* Stand-in for the Play services ads load error (LoadAdError): that an ad did not load. */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
