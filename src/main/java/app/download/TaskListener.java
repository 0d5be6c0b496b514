package app.download;

/**
 * Callback through which a running task queues itself and asks whether it is already queued or
 * paused.
 */
public interface TaskListener {
    void enqueue(BaseTask.RunningTask task);

    boolean isQueued(BaseTask.RunningTask task);

    boolean isPaused(BaseTask.RunningTask task);
}
