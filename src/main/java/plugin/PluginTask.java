/*
 * Builds the initializeApp reply for a Firebase app that has been made. It copies the app's
 * options back under the same keys that AppOptions reads, then completes the source's task with
 * the app name and these values.
 */
package plugin;

import firebase.FirebaseAppHandle;
import firebase.FirebaseOptions;

import firebasecore.CorePlugin;
import firebasecore.InitializeResponse;

import java.util.LinkedHashMap;
import java.util.Map;

import tasks.TaskCompletionSource;

/** A step of the Firebase plugin run on its pool; kind 5 completes [source] with the app's InitializeResponse. */
public final class PluginTask implements Runnable {
    public final CorePlugin plugin;
    public final FirebaseAppHandle app;
    public final TaskCompletionSource source;
    public final int kind;

    public PluginTask(CorePlugin plugin, FirebaseAppHandle app, TaskCompletionSource source, int kind) {
        this.plugin = plugin;
        this.app = app;
        this.source = source;
        this.kind = kind;
    }

    @Override
    public void run() {
        FirebaseOptions options = app.options;
        // Insertion order is kept, so the reply prints apiKey, appId, messagingSenderId and the
        // rest in this order.
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("apiKey", options.apiKey);
        values.put("appId", options.applicationId);
        values.put("messagingSenderId", options.gcmSenderId);
        values.put("projectId", options.projectId);
        // The auth domain comes from CorePlugin's map by app name; an app given none gets null.
        values.put("authDomain", CorePlugin.customAuthDomains.get(app.name));
        values.put("databaseUrl", options.databaseUrl);
        values.put("storageBucket", options.storageBucket);
        values.put("trackingId", options.gaTrackingId);
        source.setResult(new InitializeResponse(app.name, values));
    }
}
