/*
 * Checks the share and player channels: each successful call starts a chooser whose wrapped intent
 * carries the call's data, and blank text or a blank URL gets an error reply.
 */
package co.mobomovies.mobomovies_ca;

import static co.mobomovies.mobomovies_ca.ChannelConsole.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareAndPlayerTest {
    /**
     * Takes the next started activity, a chooser, and returns the intent it wraps in EXTRA_INTENT.
     */
    private static Intent chosen(MainActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
    }

    @Test
    public void shareTextOpensChooserWithTextAndRefusesBlankText() throws Exception {
        MainActivity activity = ChannelConsole.start();
        assertEquals("success null", call("app/share", "shareText", Map.of("title", "T", "text", "hello")));
        Intent send = chosen(activity);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("hello", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("T", send.getStringExtra(Intent.EXTRA_SUBJECT));

        assertEquals("error empty_text Share text is empty.", call("app/share", "shareText", Map.of("text", " ")));
        // The refused share started no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // openUrl belongs to the player channel; the share channel does not serve it.
        assertEquals("notImplemented", call("app/share", "openUrl", Map.of("url", "https://a.example/v")));
    }

    @Test
    public void openUrlHandsOnHeadersWithoutBlankOnesAndRefusesBlankUrl() throws Exception {
        MainActivity activity = ChannelConsole.start();
        // One header with an empty name and one with a blank value, to check that both are
        // dropped.
        Map<String, String> headers = Map.of("Referer", "https://a.example", "", "x", "Cookie", " ");
        assertEquals("success null", call("app/player", "openUrl", Map.of("url", "https://a.example/v.mp4", "headers", headers)));
        Intent view = chosen(activity);
        assertEquals(Uri.parse("https://a.example/v.mp4"), view.getData());
        assertEquals("video/*", view.getType());
        assertEquals("FilmHarbor", view.getStringExtra(Intent.EXTRA_TITLE));
        // Only Referer survives in the headers bundle the intent carries.
        assertEquals(Set.of("Referer"), view.getBundleExtra("com.android.browser.headers").keySet());

        assertEquals("error empty_url Player URL is empty.", call("app/player", "openUrl", Map.of("url", "")));
    }
}
