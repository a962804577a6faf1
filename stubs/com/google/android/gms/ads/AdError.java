/* Stand-in for the Play services ads error (AdError): that something went wrong. AdListener
 * and AdLoadCallback ignore the error, so it carries no message. */
package com.google.android.gms.ads;

public class AdError {
}
