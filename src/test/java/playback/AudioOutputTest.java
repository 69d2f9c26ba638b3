/*
 * Checks that releaseAudioTrackAsync releases tracks on its worker, tells a listener only through
 * the caller's looper, and drops the executor once nothing is pending.
 */
package playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import media.AudioTrackConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioOutputTest {
    private static AudioTrack track() {
        return new AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT, 4096, AudioTrack.MODE_STREAM);
    }

    @Test
    public void releasesOffThreadAndTellsTheListenerOnTheCallersLooper() throws Exception {
        AudioTrack told = track();
        AudioTrack silent = track();
        AudioTrackConfig config = new AudioTrackConfig();
        List<AudioTrackConfig> released = new ArrayList<>();
        // The method reference serves as the listener; the second release has none and must still
        // go through.
        AudioOutput.releaseAudioTrackAsync(told, released::add, config);
        AudioOutput.releaseAudioTrackAsync(silent, null, config);
        // Polls the count under the lock up to 500 times, 10 ms apart.
        for (int i = 0; i < 500; i++) {
            synchronized (AudioOutput.releaseExecutorLock) {
                if (AudioOutput.pendingReleaseCount == 0) {
                    break;
                }
            }
            Thread.sleep(10);
        }
        // The listener is posted to the main looper, which has not run yet.
        assertTrue(released.isEmpty());
        // Idling runs the posted call on this thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(config), released);
        assertEquals(AudioTrack.STATE_UNINITIALIZED, told.getState());
        assertEquals(AudioTrack.STATE_UNINITIALIZED, silent.getState());
        synchronized (AudioOutput.releaseExecutorLock) {
            assertEquals(0, AudioOutput.pendingReleaseCount);
            // Once the last pending release is done, the executor is expected back at null.
            assertNull(AudioOutput.releaseExecutor);
        }
    }
}
