package tasks;

import android.os.Handler;
import android.os.Looper;

import functions.ValueFunction;

import java.util.concurrent.CompletableFuture;

/** Stand-in for the Tasks API's Task, on a CompletableFuture; listeners run on the main thread. */
public final class Task {
    /**
     * The SDK's Task exposes no future; here completion and awaiting go through this public field.
     */
    public final CompletableFuture<Object> future = new CompletableFuture<>();

    public Task addOnSuccessListener(ValueFunction listener) {
        future.whenComplete((value, error) -> {
            if (error == null) {
                new Handler(Looper.getMainLooper()).post(() -> listener.invoke(value));
            }
        });
        return this;
    }

    public Task addOnFailureListener(FailureListener listener) {
        future.whenComplete((value, error) -> {
            if (error != null) {
                new Handler(Looper.getMainLooper()).post(() -> listener.onFailure((Exception) error));
            }
        });
        return this;
    }
}
