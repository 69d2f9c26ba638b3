/*
 * Reads the options map that the Dart side sends into eight string fields, one for each key.
 */
package firebasecore;

import java.util.Map;

/** The Firebase options that the Dart side sends with initializeApp. */
public final class AppOptions {
    public final String apiKey;
    public final String appId;
    public final String messagingSenderId;
    public final String projectId;
    public final String authDomain;
    public final String databaseUrl;
    public final String storageBucket;
    public final String trackingId;

    public AppOptions(Map<?, ?> map) {
        // A missing key gives null, as messagingSenderId does when the map holds only apiKey and
        // appId; a value that is not a string throws ClassCastException.
        apiKey = (String) map.get("apiKey");
        appId = (String) map.get("appId");
        messagingSenderId = (String) map.get("messagingSenderId");
        projectId = (String) map.get("projectId");
        authDomain = (String) map.get("authDomain");
        databaseUrl = (String) map.get("databaseUrl");
        storageBucket = (String) map.get("storageBucket");
        trackingId = (String) map.get("trackingId");
    }
}
