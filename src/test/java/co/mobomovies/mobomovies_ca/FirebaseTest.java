/*
 * Checks the firebase_core and notifications channels: initializeApp's reply and its refusals, and
 * that a messaging token is given only once the default app exists.
 */
package co.mobomovies.mobomovies_ca;

import static co.mobomovies.mobomovies_ca.ChannelConsole.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import firebasecore.CorePlugin;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirebaseTest {
    /**
     * Sends initializeApp with the app name and the options map that AppOptions reads.
     */
    private static String initialize(String name, Map<String, String> options) throws Exception {
        return call("firebase_core", "initializeApp", Map.of("appName", name, "options", options));
    }

    /** The only test that makes the "[DEFAULT]" app, which lives on for the run. */
    @Test
    public void getTokenFailsBeforeTheDefaultAppAndThenAnswersOneToken() throws Exception {
        ChannelConsole.start();
        // Before any default app exists, the token task fails and its message comes back under
        // fcm_token_failed.
        assertEquals("error fcm_token_failed Default FirebaseApp is not initialized in this process.",
                call("app/notifications", "getToken", null));
        String app = initialize("[DEFAULT]", Map.of("apiKey", "k1", "appId", "1:42:android:a1", "messagingSenderId", "42"));
        assertTrue(app, app.startsWith("success {name=[DEFAULT], options={apiKey=k1, appId=1:42:android:a1, messagingSenderId=42,"));
        String token = call("app/notifications", "getToken", null);
        // The token starts with the sender id, 42, and the second call returns the same one.
        assertTrue(token, token.startsWith("success 42:"));
        assertEquals(token, call("app/notifications", "getToken", null));
        assertEquals("notImplemented", call("app/notifications", "deleteToken", null));
    }

    @Test
    public void initializeAppAnswersTheAppAndRefusesBlankKeysAndTakenNames() throws Exception {
        ChannelConsole.start();
        Map<String, String> options = Map.of("apiKey", "k", "appId", "a", "projectId", "p", "authDomain", "p.example");
        // The reply lists all eight option keys in order, with null for those not sent.
        assertEquals("success {name=named, options={apiKey=k, appId=a, messagingSenderId=null, projectId=p,"
                + " authDomain=p.example, databaseUrl=null, storageBucket=null, trackingId=null}}", initialize("named", options));
        assertEquals("p.example", CorePlugin.customAuthDomains.get("named"));
        // The name taken just above is refused.
        assertEquals("error initialize_failed FirebaseApp name named already exists!", initialize("named", options));
        // An empty apiKey is refused first; once apiKey is set, the missing appId is refused.
        assertEquals("error initialize_failed ApiKey must be set.", initialize("other", Map.of("apiKey", "", "appId", "a")));
        assertEquals("error initialize_failed ApplicationId must be set.", initialize("other", Map.of("apiKey", "k")));
        assertEquals("notImplemented", call("firebase_core", "initializeCore", null));
    }
}
