/*
 * Answers firebase_core's initializeApp: it reads the options and the app name, runs the app's
 * creation on the shared Firebase thread pool, and replies once the completion source's task
 * finishes.
 */
package firebasecore;

import android.content.Context;

import app.channel.BackgroundTask;

import bridge.ChannelResult;

import handlers.MethodCallHandler;

import io.flutter.plugins.firebase.core.FlutterFirebasePlugin;

import java.util.HashMap;
import java.util.Map;

import lang.ObjectChecks;

import platform.MethodCall;

import tasks.TaskCompletionSource;

import units.UnitValue;

/** Answers the firebase_core channel: initializeApp makes a Firebase app off the main thread. */
public final class CorePlugin implements MethodCallHandler {
    /** Auth domains by app name, kept for the apps that were given one. */
    public static final HashMap<String, String> customAuthDomains = new HashMap<>();

    public final Context applicationContext;

    public CorePlugin(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    @Override
    public void onMethodCall(MethodCall call, ChannelResult result) {
        // Any other method, such as initializeCore, gets notImplemented.
        if (!ObjectChecks.areEqual(call.method, "initializeApp")) {
            result.notImplemented();
            return;
        }
        TaskCompletionSource source = new TaskCompletionSource();
        AppOptions options = new AppOptions((Map<?, ?>) call.argument("options"));
        // The completion source is passed on so the background work can complete the task that the
        // listeners below watch.
        FlutterFirebasePlugin.cachedThreadPool.execute(new BackgroundTask(this, options, (String) call.argument("appName"), source));
        // Success forwards the response as it is; failure replies initialize_failed with the
        // exception's message, for example "ApiKey must be set.".
        source.task.addOnSuccessListener(response -> {
            result.success(response);
            return UnitValue.INSTANCE;
        }).addOnFailureListener(e -> result.error(null, "initialize_failed", e.getMessage()));
    }
}
