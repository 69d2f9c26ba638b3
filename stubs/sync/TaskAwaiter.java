package sync;

import tasks.Task;

/** Stand-in for the Tasks API's Tasks.await: blocks until the task ends. */
public final class TaskAwaiter {
    /** The task's result; its failure is thrown wrapped in an ExecutionException. */
    public static Object await(Task task) throws Exception {
        return task.future.get();
    }
}
