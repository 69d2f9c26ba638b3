/*
 * Registers the handlers of five method channels when the activity is created and holds the one
 * state shared with them, a pending permission reply. Downloads, share and player calls go to
 * ActivityCallHandler on this activity, getToken is answered from the messaging token task, and
 * firebase_core goes to CorePlugin.
 */
package co.mobomovies.mobomovies_ca;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import app.channel.ActivityCallHandler;
import app.channel.ResultForwarder;
import app.channel.TokenErrorHandler;

import bridge.ChannelResult;

import firebase.FirebaseMessagingHandle;

import firebasecore.CorePlugin;

import java.io.File;
import java.io.InputStream;

import lang.ObjectChecks;

import platform.MethodChannel;

import text.StringFunctions;

/** The Flutter app's activity: registers the handlers of the Dart side's method channels. */
public class MainActivity extends Activity {
    /** The ensureDownloadsAccess reply that waits for the permission answer. */
    public ChannelResult pendingPermissionResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new MethodChannel("app/downloads").setMethodCallHandler(new ActivityCallHandler(this, 0));
        new MethodChannel("app/share").setMethodCallHandler(new ActivityCallHandler(this, 1));
        new MethodChannel("app/player").setMethodCallHandler(new ActivityCallHandler(this, 2));
        new MethodChannel("app/notifications").setMethodCallHandler((call, result) -> {
            // Only getToken is served; any other name gets notImplemented.
            if (!ObjectChecks.areEqual(call.method, "getToken")) {
                result.notImplemented();
                return;
            }
            // The reply comes from the token task's listeners: success forwards the token, and
            // failure goes to the error handler.
            FirebaseMessagingHandle.getInstance().getToken()
                    .addOnSuccessListener(new ResultForwarder(result))
                    .addOnFailureListener(new TokenErrorHandler(result));
        });
        new MethodChannel("firebase_core").setMethodCallHandler(new CorePlugin(getApplicationContext()));
    }

    /** A content URI counts when the resolver opens it for reading, any other location when it is a file. */
    public boolean isDownloadAvailable(String location) {
        if (StringFunctions.isBlank(location)) {
            return false;
        }
        Uri uri = Uri.parse(location);
        // A plain path like /data/x.txt has no scheme and is checked as a file, so a directory
        // answers false.
        if (!ObjectChecks.areEqual(uri.getScheme(), "content")) {
            return new File(location).isFile();
        }
        // try-with-resources closes the probe at once; if the resolver cannot open the URI, for
        // example after deletion, it throws and the answer is false.
        try (InputStream stream = getContentResolver().openInputStream(uri)) {
            return stream != null;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ChannelResult result = pendingPermissionResult;
        // The reply is cleared before it is answered, so a later ensureDownloadsAccess can wait
        // again; an empty grantResults, as on a cancelled request, answers false.
        if (result != null) {
            pendingPermissionResult = null;
            result.success(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }
}
