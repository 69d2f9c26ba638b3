/*
 * Plays the Dart side from a file of calls. It starts MainActivity under Robolectric and sends
 * each call through a MethodChannel with a Reply. It then idles the main looper until the reply
 * arrives and prints it, followed by any activities the call started. Replies posted to the main
 * looper run only while await idles it.
 */
package co.mobomovies.mobomovies_ca;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import bridge.ChannelResult;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import platform.MethodChannel;

/**
 * The Dart side's part: `mvn -B test -Dtest=ChannelConsole -Dcalls=FILE` starts MainActivity and sends
 * each line of FILE, `channel method {json arguments}`, printing one line a reply.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelConsole {
    /** Keeps the one reply a call gets, as the console prints it. */
    static final class Reply implements ChannelResult {
        /**
         * volatile, since the reply may be written on a different thread from the one polling it
         * in await.
         */
        volatile String line;

        @Override
        public void success(Object result) {
            line = "success " + result;
        }

        @Override
        public void error(Object details, String code, String message) {
            line = "error " + code + " " + message;
        }

        @Override
        public void notImplemented() {
            line = "notImplemented";
        }
    }

    static MainActivity start() {
        // setup() takes the activity through create, start and resume, so onCreate has registered
        // every channel before the first call.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static Reply send(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        // The reply may arrive later, so line can still be null when this returns.
        new MethodChannel(channel).invokeMethod(method, arguments, reply);
        return reply;
    }

    /** Idles the main looper until the reply comes, for ten seconds at most. */
    static String await(Reply reply) throws InterruptedException {
        // Each round idles and then sleeps 10 ms, so 1000 rounds give the limit; with no reply the
        // line is "no reply".
        for (int i = 0; reply.line == null && i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return reply.line == null ? "no reply" : reply.line;
    }

    static String call(String channel, String method, Object arguments) throws InterruptedException {
        return await(send(channel, method, arguments));
    }

    /** JSON objects become Maps and arrays Lists, as Flutter's codec gives them. */
    static Object decode(Object json) {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, decode(object.opt(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(decode(((JSONArray) json).opt(i)));
            }
            return list;
        }
        // JSONObject.NULL becomes null; numbers, strings and booleans pass through unchanged.
        return json == JSONObject.NULL ? null : json;
    }

    @Test
    public void run() throws Exception {
        MainActivity activity = start();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            // The split stops at three parts so that spaces inside the JSON stay; `app/share
            // shareText {"text": "a b"}` splits into the channel, the method and the whole JSON.
            String[] parts = line.trim().split("\\s+", 3);
            // A blank line splits into one empty part and is skipped.
            if (parts.length < 2) {
                continue;
            }
            // Arguments must be a JSON object; with only two parts the call gets null.
            Object arguments = parts.length == 3 ? decode(new JSONObject(parts[2])) : null;
            System.out.println(call(parts[0], parts[1], arguments));
            // Drains every activity the call started; a chooser's wrapped intent is printed under
            // it.
            for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
                System.out.println("started " + started + " " + started.getExtras());
                Intent inner = started.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
                if (inner != null) {
                    System.out.println("  with " + inner + " " + inner.getExtras());
                }
            }
        }
    }
}
