/*
 * Checks the downloads channel end to end through ChannelConsole. It covers saving a temp file,
 * resolving a stale location by file name, probing and deleting entries, the error replies, and
 * the storage permission flow on an older SDK. Each test starts a fresh MainActivity so the
 * channels are registered.
 */
package co.mobomovies.mobomovies_ca;

import static co.mobomovies.mobomovies_ca.ChannelConsole.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    /**
     * A fresh temp file holding "hello", so the saved copy can be read back and compared.
     */
    private static String source() throws Exception {
        File file = File.createTempFile("source", ".txt");
        Files.writeString(file.toPath(), "hello");
        return file.getPath();
    }

    private static String downloads(String method, String location) throws Exception {
        return call("app/downloads", method, Map.of("location", location));
    }

    @Test
    public void savedEntryResolvesByNameReadsBackAndDeletes() throws Exception {
        MainActivity activity = ChannelConsole.start();
        // Without the SDK override, the save answers a content URI, not a path.
        String saved = call("app/downloads", "saveToDownloads", Map.of("sourcePath", source(), "fileName", "saved.txt"));
        assertTrue(saved, saved.startsWith("success content://"));
        Uri uri = Uri.parse(saved.substring("success ".length()));
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            assertEquals("hello", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // mime_type follows the .txt name, and is_pending 0 means the entry was finished and is
        // visible.
        try (Cursor cursor = activity.getContentResolver().query(uri, new String[]{"mime_type", "is_pending"}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("text/plain", cursor.getString(0));
            assertEquals(0, cursor.getInt(1));
        }

        // Only the name after the last separator counts, so a Windows-style path finds the saved
        // entry.
        assertEquals(saved, downloads("resolveDownloadLocation", "C:\\gone\\saved.txt"));
        assertEquals("success true", downloads("isDownloadAvailable", uri.toString()));
        assertEquals("success true", downloads("deleteDownload", uri.toString()));
        // After deletion the resolver can no longer open the URI, so the probe answers false.
        assertEquals("success false", downloads("isDownloadAvailable", uri.toString()));
        assertEquals("success null", downloads("resolveDownloadLocation", "/gone/saved.txt"));
        // A location that ends in a separator has no name and resolves to null.
        assertEquals("success null", downloads("resolveDownloadLocation", "/gone/"));
    }

    @Test
    public void pathsBlanksAndFailures() throws Exception {
        ChannelConsole.start();
        String path = source();
        assertEquals("success " + path, downloads("resolveDownloadLocation", path));
        assertEquals("success true", downloads("isDownloadAvailable", path));
        assertEquals("success true", downloads("deleteDownload", path));
        assertFalse(new File(path).exists());
        assertEquals("success false", downloads("isDownloadAvailable", path));
        assertEquals("success false", downloads("isDownloadAvailable", " "));
        assertEquals("success true", downloads("deleteDownload", ""));

        // The source was deleted above, so the save fails with save_failed.
        assertEquals("error save_failed Downloaded source file does not exist.",
                call("app/downloads", "saveToDownloads", Map.of("sourcePath", path, "fileName", "n.txt")));
        assertEquals("error invalid_file Source path or file name is empty.",
                call("app/downloads", "saveToDownloads", Map.of("sourcePath", source(), "fileName", " ")));
        assertEquals("notImplemented", call("app/downloads", "openUrl", Map.of()));
    }

    @Test
    public void below29CopiesIntoPublicDownloadsAndWaitsForThePermission() throws Exception {
        // Set before start so the activity sees API level 28 from its first call.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        MainActivity activity = ChannelConsole.start();
        Map<String, String> save = Map.of("sourcePath", source(), "fileName", "old.txt");
        String saved = call("app/downloads", "saveToDownloads", save);
        // Below 29 the copy lands in the public Download folder under the app's own subfolder, and
        // the reply is its path.
        assertTrue(saved, saved.endsWith("/Download/FilmHarbor/old.txt"));
        assertEquals("hello", Files.readString(new File(saved.substring("success ".length())).toPath()));
        // The same name a second time fails, since the copy already exists.
        assertTrue(call("app/downloads", "saveToDownloads", save).startsWith("error save_failed "));
        assertEquals("success null", downloads("resolveDownloadLocation", "/gone/old.txt"));

        // send, not call, so this request stays open while the next one is made.
        ChannelConsole.Reply granted = ChannelConsole.send("app/downloads", "ensureDownloadsAccess", null);
        assertEquals("error permission_pending A storage permission request is already open.",
                call("app/downloads", "ensureDownloadsAccess", null));
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals("android.permission.WRITE_EXTERNAL_STORAGE", asked[0]);
        // No answer arrives until the permission result does.
        assertNull(granted.line);
        // The callback is called directly with a grant; request code 1 is the one
        // requestPermissions uses.
        activity.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("success true", granted.line);

        ChannelConsole.Reply denied = ChannelConsole.send("app/downloads", "ensureDownloadsAccess", null);
        // A second request can wait again, which shows the first reply was cleared; a denial
        // answers false.
        activity.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("success false", denied.line);
    }

    @Test
    public void from29AccessNeedsNoPermission() throws Exception {
        ChannelConsole.start();
        // At the default SDK no permission is asked, and the reply comes at once.
        assertEquals("success true", call("app/downloads", "ensureDownloadsAccess", null));
    }
}
