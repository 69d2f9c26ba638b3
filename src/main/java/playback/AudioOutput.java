package playback;

import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;

import app.channel.BackgroundTask;

import audio.AudioSinkListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import media.AudioTrackConfig;

/** Releases audio tracks on a shared executor that lives while releases are pending. */
public final class AudioOutput {
    public static final Object releaseExecutorLock = new Object();
    public static ExecutorService releaseExecutor;
    public static int pendingReleaseCount;

    /** The listener is told on the calling thread's looper once [track] is released. */
    public static void releaseAudioTrackAsync(AudioTrack track, AudioSinkListener listener, AudioTrackConfig config) {
        Handler handler = new Handler(Looper.myLooper());
        synchronized (releaseExecutorLock) {
            if (releaseExecutor == null) {
                releaseExecutor = Executors.newSingleThreadExecutor();
            }
            pendingReleaseCount++;
            releaseExecutor.execute(new BackgroundTask(track, listener, handler, config, 1));
        }
    }
}
