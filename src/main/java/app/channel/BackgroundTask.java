/*
 * Runs one of three blocking jobs on a background thread, chosen by kind, with its inputs carried
 * in four untyped fields that run casts back per kind. Kind 0 copies a finished file into the
 * shared Downloads folder and hands the outcome to the UI thread through a PostedTask. Kind 1
 * flushes and releases an AudioTrack, notifies a listener and decrements a release counter shared
 * through AudioOutput. Any other kind, which only the second constructor sets, initializes a
 * Firebase app and completes a TaskCompletionSource.
 */
package app.channel;

import audio.AudioSinkListener;

import firebase.FirebaseAppHandle;
import firebase.FirebaseOptions;

import media.AudioTrackConfig;

import plugin.PluginTask;

import android.content.ContentValues;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import co.mobomovies.mobomovies_ca.MainActivity;

import kotlin.io.ByteStreamsKt;
import kotlin.io.ConstantsKt;

import platform.Preconditions;

import playback.AudioOutput;

import io.flutter.plugins.firebase.core.FlutterFirebasePlugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.URLConnection;

import streams.CloseableUtils;

import files.FileUtils;

import bridge.ChannelResult;

import firebasecore.AppOptions;
import firebasecore.CorePlugin;

import sync.TaskAwaiter;

import tasks.TaskCompletionSource;

/** Runs the off-main-thread work for several background steps, selected by [kind]. */
public final class BackgroundTask implements Runnable {
    /**
     * Chooses the branch in run. The first constructor takes it from the caller; the second always
     * sets 2, which falls to the default branch.
     */
    public final int kind;
    /**
     * The four Object slots change meaning by kind. For kind 0 they hold the source path, file
     * name, activity and channel result. For kind 1 they hold the track, listener, listener
     * handler and config. For kind 2 they hold the app name, plugin, options and completion
     * source.
     */
    public final Object source;
    public final Object fileName;
    public final Object target;
    public final Object callback;

    /** Kind 0 copies a file into Downloads; kind 1 releases an audio track. */
    public BackgroundTask(Object source, Object fileName, Object target, Object callback, int kind) {
        this.kind = kind;
        this.source = source;
        this.fileName = fileName;
        this.target = target;
        this.callback = callback;
    }

    /** Initializes a Firebase app from the given options and completes [tcs] with the result. */
    public BackgroundTask(CorePlugin firebase, AppOptions options, String name, TaskCompletionSource tcs) {
        // This slot assignment must match the casts in the default branch of run.
        this.kind = 2;
        this.fileName = firebase;
        this.target = options;
        this.source = name;
        this.callback = tcs;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                String sourcePath = (String) source;
            String fileName = (String) this.fileName;
            MainActivity activity = (MainActivity) target;
            ChannelResult result = (ChannelResult) callback;
            try {
                File file = new File(sourcePath);
                // isFile is false both for a missing path and for a directory. The exception is
                // caught below and reported like any other failure.
                if (!file.isFile()) {
                    throw new IllegalArgumentException("Downloaded source file does not exist.");
                }
                String absolutePath;
                // Below Android 10 the file is written straight to a subfolder of the public
                // Downloads directory, and the reply is its absolute path.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                    File dir = new File(downloadsDir, "FilmHarbor");
                    File destination = new File(dir, fileName);
                    // Its return value is ignored, so a folder that already exists does not stop
                    // the copy.
                    dir.mkdirs();
                    FileUtils.copyTo(file, destination);
                    absolutePath = destination.getAbsolutePath();
                } else {
                    ContentValues values = new ContentValues();
                    values.put("_display_name", fileName);
                    // The MIME type is guessed from the file name's extension. When no mapping is
                    // found, it falls back to a generic binary type.
                    String contentType = URLConnection.guessContentTypeFromName(fileName);
                    if (contentType == null) {
                        contentType = "application/octet-stream";
                    }
                    values.put("mime_type", contentType);
                    values.put("relative_path", Environment.DIRECTORY_DOWNLOADS + "/FilmHarbor");
                    // Keep the entry hidden until the copy is complete
                    values.put("is_pending", 1);
                    // A null URI means no row was created, so there is nothing to clean up and the
                    // error goes straight to the outer catch.
                    Uri uri = activity.getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
                    if (uri == null) {
                        throw new IllegalStateException("Could not create the Downloads file.");
                    }
                    try {
                        // A null stream is turned into an exception inside this try, so the catch
                        // below deletes the row.
                        OutputStream outputStream = activity.getContentResolver().openOutputStream(uri, "w");
                        try {
                            if (outputStream == null) {
                                throw new IllegalArgumentException("Could not open the Downloads file.");
                            }
                            FileInputStream fileInputStream = new FileInputStream(file);
                            try {
                                // Copies with Kotlin's default 8 KiB buffer. The input is closed
                                // before the output, and each close receives any pending throwable
                                // so that the first error is the one rethrown.
                                ByteStreamsKt.copyTo(fileInputStream, outputStream, ConstantsKt.DEFAULT_BUFFER_SIZE);
                            } catch (Throwable th) {
                                CloseableUtils.closeFinally(fileInputStream, th);
                                throw th;
                            }
                            CloseableUtils.closeFinally(fileInputStream, null);
                        } catch (Throwable th2) {
                            CloseableUtils.closeFinally(outputStream, th2);
                            throw th2;
                        }
                        CloseableUtils.closeFinally(outputStream, null);
                        // Clearing the values first makes the update change only is_pending, which
                        // publishes the finished entry.
                        values.clear();
                        values.put("is_pending", 0);
                        activity.getContentResolver().update(uri, values, null, null);
                        // On this path the reply is the content URI string rather than a file
                        // path.
                        absolutePath = uri.toString();
                    } catch (Exception e) {
                        // Remove the half-written entry before reporting the failure
                        activity.getContentResolver().delete(uri, null, null);
                        throw e;
                    }
                }
                // Success and failure both reach the result through a PostedTask run on the UI
                // thread: kind 0 carries the location and kind 1 carries the exception.
                activity.runOnUiThread(new PostedTask(result, 0, absolutePath));
            } catch (Exception e) {
                activity.runOnUiThread(new PostedTask(result, 1, e));
            }

                return;
            }
            case 1: {
                AudioTrack track = (AudioTrack) source;
            AudioSinkListener listener = (AudioSinkListener) fileName;
            Handler listenerHandler = (Handler) target;
            AudioTrackConfig config = (AudioTrackConfig) callback;
            try {
                // The listener notice and the counter update sit in finally, so they happen even
                // if flush or release throws.
                track.flush();
                track.release();
            } finally {
                // The notice is posted only while the handler's looper thread is still alive, so
                // nothing is queued to a finished thread.
                if (listener != null && listenerHandler.getLooper().getThread().isAlive()) {
                    listenerHandler.post(new PostedTask(listener, 14, config));
                }
                // The shared release executor is shut down once no release is pending
                synchronized (AudioOutput.releaseExecutorLock) {
                    // The counter and executor are shared through AudioOutput and guarded by its
                    // lock. With 2 pending this leaves 1 and nothing else happens; with 1 pending
                    // it reaches 0, and the executor is shut down and cleared.
                    int remaining = AudioOutput.pendingReleaseCount - 1;
                    AudioOutput.pendingReleaseCount = remaining;
                    if (remaining == 0) {
                        AudioOutput.releaseExecutor.shutdown();
                        AudioOutput.releaseExecutor = null;
                    }
                }
            }
            return;

            }
            default: {
                AppOptions options = (AppOptions) target;
            TaskCompletionSource tcs = (TaskCompletionSource) callback;
            CorePlugin firebase = (CorePlugin) fileName;
            FirebaseOptions firebaseOptions;
            String authDomain;
            try {
                String apiKey = options.apiKey;
                // A missing or empty API key or application id throws before anything is
                // registered, and the catch below fails tcs.
                Preconditions.checkNotEmpty(apiKey, "ApiKey must be set.");
                String applicationId = options.appId;
                Preconditions.checkNotEmpty(applicationId, "ApplicationId must be set.");
                firebaseOptions = new FirebaseOptions(applicationId, apiKey, options.databaseUrl, options.trackingId, options.messagingSenderId, options.storageBucket, options.projectId);

                try {
                    // Looper.prepare throws on a thread that already has a looper; that is ignored
                    // so the initialization still proceeds.
                    Looper.prepare();
                } catch (Exception ignored) {
                }

                authDomain = options.authDomain;
            } catch (Exception e) {
                tcs.setException(e);
                return;
            }

            String name = (String) source;
            try {
                if (authDomain != null) {
                    // The custom auth domain is stored under the app name before the app is
                    // created. A null domain leaves the map untouched.
                    CorePlugin.customAuthDomains.put(name, authDomain);
                }

                FirebaseAppHandle app = FirebaseAppHandle.initialize(firebaseOptions, firebase.applicationContext, name);
                TaskCompletionSource taskCompletionSource = new TaskCompletionSource();
                // A PluginTask of kind 5 runs on the plugin's cached pool with its own completion
                // source, and this thread blocks in TaskAwaiter.await until it finishes. Its value
                // is passed to tcs, and any exception in this block ends as tcs.setException.
                FlutterFirebasePlugin.cachedThreadPool.execute(new PluginTask(firebase, app, taskCompletionSource, 5));
                tcs.setResult(TaskAwaiter.await(taskCompletionSource.task));
            } catch (Exception e) {
                tcs.setException(e);
            }
            return;

            }
        }
    }
}
