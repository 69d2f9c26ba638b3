/*
 * Answers platform channel calls for the activity, with the group of methods chosen by the kind
 * fixed at construction. Download calls check, delete, copy and locate saved files through the
 * activity's content resolver and its storage-permission state. The copy is handed to a
 * BackgroundTask thread that replies later. The permission request stores the result in the
 * activity's pendingPermissionResult field instead of replying. Share and player calls build an
 * ACTION_SEND or ACTION_VIEW intent from the call arguments and show it through a chooser. Each
 * branch that returns normally replies once with success, error or notImplemented, except those
 * two deferred ones.
 */
package app.channel;

import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import bridge.ChannelResult;

import co.mobomovies.mobomovies_ca.MainActivity;

import collections.EmptyReadOnlyMap;

import handlers.MethodCallHandler;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

import lang.ObjectChecks;

import permissions.PermissionUtils;

import platform.MethodCall;

import streams.CloseableUtils;

import text.StringFunctions;

/**
 * Handles method calls from one of the activity's platform channels, chosen by [kind]:
 * 0 for downloads, 1 for sharing text, any other value for opening a player URL.
 */
public final class ActivityCallHandler implements MethodCallHandler {
    /**
     * onMethodCall switches on this value on every call, so one instance only serves one group of
     * methods.
     */
    public final int kind;
    public final MainActivity activity;

    public ActivityCallHandler(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onMethodCall(MethodCall call, ChannelResult result) {
        switch (kind) {
            case 0: {
                String method = call.method;
                // Starts true so that only a failed step below sets it false. A blank location, a
                // missing plain file, or a content delete that reports zero rows all reply true.
                boolean deleted = true;
                if (method != null) {
                    switch (method) {
                        case "isDownloadAvailable": {
                            String location = (String) call.argument("location");
                            if (location == null) {
                                location = "";
                            }
                            result.success(this.activity.isDownloadAvailable(location));
                            return;
                        }
                        case "deleteDownload": {
                            String location = (String) call.argument("location");
                            if (location == null) {
                                location = "";
                            }
                            // A blank location counts as already deleted
                            if (!StringFunctions.isBlank(location)) {
                                try {
                                    Uri uri = Uri.parse(location);
                                    // Content URIs go through the content resolver. Any other
                                    // string, including one with a file scheme, is used directly
                                    // as a file path.
                                    if (ObjectChecks.areEqual(uri.getScheme(), "content")) {
                                        // Only a negative row count counts as failure, so deleting
                                        // a URI that matches no row still reports true.
                                        if (activity.getContentResolver().delete(uri, null, null) < 0) {
                                            deleted = false;
                                        }
                                    } else {
                                        File file = new File(location);
                                        // A path that does not exist is not an error: exists()
                                        // short-circuits and deleted stays true.
                                        if (file.exists() && !file.delete()) {
                                            deleted = false;
                                        }
                                    }
                                } catch (Exception e) {
                                    // Exceptions from parsing or deleting become a false reply
                                    // instead of propagating to the channel.
                                    deleted = false;
                                }
                            }
                            result.success(deleted);
                            return;
                        }
                        case "saveToDownloads": {
                            String sourcePath = (String) call.argument("sourcePath");
                            if (sourcePath == null) {
                                sourcePath = "";
                            }
                            String fileNameArg = (String) call.argument("fileName");
                            String fileName = fileNameArg == null ? "" : fileNameArg;
                            if (!StringFunctions.isBlank(sourcePath) && !StringFunctions.isBlank(fileName)) {
                                // The copy runs on a new thread and this method returns without
                                // replying. BackgroundTask kind 0 later replies on the UI thread
                                // with the saved location or the error.
                                new Thread(new BackgroundTask(sourcePath, fileName, activity, result, 0)).start();
                                return;
                            }
                            // Reached when either argument is missing or blank.
                            result.error(null, "invalid_file", "Source path or file name is empty.");
                            return;
                        }
                        case "ensureDownloadsAccess": {
                            // From Android 10 (API 29) access is reported as granted without a
                            // check, which matches the MediaStore route BackgroundTask takes
                            // there. Older versions need the storage permission already granted.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || PermissionUtils.checkStoragePermission(activity) == PackageManager.PERMISSION_GRANTED) {
                                result.success(Boolean.TRUE);
                                return;
                            }
                            // Only one request may be open at a time: a second call while the
                            // field is set is refused rather than overwriting the first result.
                            if (activity.pendingPermissionResult != null) {
                                result.error(null, "permission_pending", "A storage permission request is already open.");
                                return;
                            }
                            // No reply is sent here. While the field stays set, later calls get
                            // permission_pending.
                            activity.pendingPermissionResult = result;
                            PermissionUtils.requestPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
                            return;
                        }
                        case "resolveDownloadLocation": {
                            String location = (String) call.argument("location");
                            if (location == null) {
                                location = "";
                            }
                            String resolved = null;
                            // A location the activity already reports as available is echoed back
                            // unchanged. Below Android 10 no lookup is attempted and the reply is
                            // null.
                            if (activity.isDownloadAvailable(location)) {
                                result.success(location);
                                return;
                            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                result.success(null);
                                return;
                            } else {
                                // Look the file up in MediaStore by its bare file name
                                String afterSlash = StringFunctions.substringAfterLast(location, '/', location);
                                String displayName = StringFunctions.substringAfterLast(afterSlash, '\\', afterSlash);
                                // A blank name, such as one from an empty location or a location
                                // ending in a separator, replies null instead of querying.
                                if (StringFunctions.isBlank(displayName)) {
                                    result.success(null);
                                    return;
                                }
                                // Matches rows by exact display name, newest first, and reads only
                                // the _id column. The resolver may return null, which leaves
                                // resolved null.
                                Cursor cursor = activity.getContentResolver().query(MediaStore.Downloads.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_display_name = ?", new String[]{displayName}, "date_added DESC");
                                if (cursor != null) {
                                    try {
                                        // Only the first, most recently added match is used; with
                                        // no rows, resolved stays null.
                                        if (cursor.moveToFirst()) {
                                            long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                                            // The reply is a content URI string built from the row
                                            // id: id 42 gives the Downloads collection URI ending
                                            // in /42.
                                            resolved = ContentUris.withAppendedId(MediaStore.Downloads.EXTERNAL_CONTENT_URI, id).toString();
                                        }
                                    } catch (Throwable th) {
                                        // On an error the cursor is closed with the throwable
                                        // attached and the error is rethrown, so no reply is sent
                                        // on that path.
                                        CloseableUtils.closeFinally(cursor, th);
                                        throw th;
                                    }
                                    CloseableUtils.closeFinally(cursor, null);
                                }
                                result.success(resolved);
                                return;
                            }
                        }
                        default:
                            break;
                    }
                }
                // A null method name or any unlisted name in the download group ends here.
                result.notImplemented();
                return;
            }
            case 1: {
                if (!ObjectChecks.areEqual(call.method, "shareText")) {
                    result.notImplemented();
                    return;
                }
                String titleArg = (String) call.argument("title");
                // A missing title falls back to a fixed app name. It is used for the chooser
                // heading and for both the title and subject extras.
                String title = titleArg == null ? "FilmHarbor" : titleArg;
                String text = (String) call.argument("text");
                if (text == null) {
                    text = "";
                }
                // Blank text is refused before any intent is built.
                if (StringFunctions.isBlank(text)) {
                    result.error(null, "empty_text", "Share text is empty.");
                    return;
                }
                Intent intent = new Intent("android.intent.action.SEND").setType("text/plain");
                intent.putExtra("android.intent.extra.TITLE", title);
                intent.putExtra("android.intent.extra.SUBJECT", title);
                intent.putExtra("android.intent.extra.TEXT", text);
                // Success is sent right after the chooser is started, not when sharing completes.
                this.activity.startActivity(Intent.createChooser(intent, title));
                result.success(null);
                return;
            }
            default: {
                if (!ObjectChecks.areEqual(call.method, "openUrl")) {
                    result.notImplemented();
                    return;
                }
                String titleArg = (String) call.argument("title");
                String title = titleArg == null ? "FilmHarbor" : titleArg;
                String url = (String) call.argument("url");
                if (url == null) {
                    url = "";
                }
                if (StringFunctions.isBlank(url)) {
                    result.error(null, "empty_url", "Player URL is empty.");
                    return;
                }
                Bundle bundle = new Bundle();
                // Headers arrive as an optional map. A missing one is replaced by an empty
                // read-only map, so the loop below runs zero times.
                Map map = (Map) call.argument("headers");
                if (map == null) {
                    map = EmptyReadOnlyMap.INSTANCE;
                }
                Iterator iterator = map.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    String key = (String) entry.getKey();
                    String value = (String) entry.getValue();
                    // Entries with a blank key or value are dropped, so a map of Referer to an
                    // empty string and Cookie to a=1 adds only Cookie to the bundle.
                    if (!StringFunctions.isBlank(key) && !StringFunctions.isBlank(value)) {
                        bundle.putString(key, value);
                    }
                }
                Intent intent = new Intent("android.intent.action.VIEW").setDataAndType(Uri.parse(url), "video/*");
                intent.putExtra("android.intent.extra.TITLE", title);
                intent.putExtra("com.android.browser.headers", bundle);
                // This flag grants the chosen player read access when the URL is a content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    this.activity.startActivity(Intent.createChooser(intent, title));
                    result.success(null);
                    return;
                } catch (Exception e) {
                    // Any exception from starting the chooser is reported as no_player with the
                    // exception's message.
                    result.error(null, "no_player", e.getMessage());
                    return;
                }
            }
        }
    }
}
