package app.download;

import com.liulishuo.filedownloader.message.MessageSnapshot;
import com.liulishuo.filedownloader.IDownloadSpeed;

/**
 * Adds task control to the speed lookup. The so-far and total counts are byte counts.
 */
public interface DownloadTask extends IDownloadSpeed.Lookup {
    /**
     * Each handler method takes one MessageSnapshot of the matching kind and returns a boolean
     * result.
     */
    public interface MessageHandler {
        boolean handlePending(MessageSnapshot message);

        boolean handleProgress(MessageSnapshot message);

        boolean handleError(MessageSnapshot message);

        boolean handleCompleted(MessageSnapshot message);

        TaskHandle getTask();

        /**
         * Turns a Throwable into a MessageSnapshot, the same type handleError takes.
         */
        MessageSnapshot toErrorSnapshot(Throwable throwable);
    }
    public interface Starter {

        /**
         * Start to execute task.
         */
        void start();
    }


    /**
     * Start downloading the task.
     */
    void start();

    /**
     * Pause the task.
     *
     * @return {@code true} if the pause operation works.
     */
    boolean pause();

    /**
     * Get task id.
     *
     * @return Task id.
     */
    int getId();


    /**
     * Get current task status.
     *
     * @return Task's status.
     */
    byte getStatus();

    /**
     * Check whether the task is running.
     *
     * @return {@code true} if the task is running.
     */
    boolean isRunning();

    /**
     * @return {@code null} if the task has no error.
     */
    Throwable getErrorCause();

    /**
     * @return Has downloaded byte bytes count.
     */
    long getSoFarBytes();

    /**
     * @return total byte bytes count.
     */
    long getTotalBytes();

    /**
     * Reset the task.
     */
    void reset();
}
