package persistence;

import java.util.concurrent.ExecutorService;

/**
 * The single thread on which log lines are appended to the log file, created on first use.
 */
public final class FileExecutor {

    public static ExecutorService executor;

    private FileExecutor() {
    }
}
