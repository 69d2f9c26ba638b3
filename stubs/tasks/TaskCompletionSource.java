package tasks;

/** Stand-in for the Tasks API's TaskCompletionSource: the side that completes its [task]. */
public final class TaskCompletionSource {
    public final Task task = new Task();

    public void setResult(Object result) {
        task.future.complete(result);
    }

    public void setException(Exception e) {
        task.future.completeExceptionally(e);
    }
}
