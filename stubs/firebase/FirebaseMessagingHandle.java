package firebase;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import tasks.Task;
import tasks.TaskCompletionSource;

import text.StringFunctions;

/**
 * Stand-in for Firebase Cloud Messaging: the token is made once for this install and kept in the
 * default app's SharedPreferences. No server is asked.
 */
public final class FirebaseMessagingHandle {
    private static final FirebaseMessagingHandle instance = new FirebaseMessagingHandle();

    public static FirebaseMessagingHandle getInstance() {
        return instance;
    }

    /** Fails while no "[DEFAULT]" app is initialized or while its sender id is blank. */
    public synchronized Task getToken() {
        TaskCompletionSource source = new TaskCompletionSource();
        FirebaseAppHandle app;
        synchronized (FirebaseAppHandle.apps) {
            app = FirebaseAppHandle.apps.get("[DEFAULT]");
        }
        if (app == null) {
            source.setException(new IllegalStateException("Default FirebaseApp is not initialized in this process."));
        } else if (app.options.gcmSenderId == null || StringFunctions.isBlank(app.options.gcmSenderId)) {
            source.setException(new IllegalStateException("The messaging sender id is not set."));
        } else {
            SharedPreferences preferences = app.context.getSharedPreferences("firebase_messaging", Context.MODE_PRIVATE);
            String token = preferences.getString("token", null);
            if (token == null) {
                token = app.options.gcmSenderId + ":" + UUID.randomUUID();
                preferences.edit().putString("token", token).apply();
            }
            source.setResult(token);
        }
        return source.task;
    }
}
