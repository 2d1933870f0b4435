// Stand-in for Google Play services' GoogleCloudMessaging (com.google.android.gms.gcm;
// play-services-gcm is not served): only the scope a push token is asked for.
package com.google.android.gms.gcm;

public final class GoogleCloudMessaging {

    /** The scope of a token that receives GCM messages. */
    public static final String INSTANCE_ID_SCOPE = "GCM";

    private GoogleCloudMessaging() {
    }
}
