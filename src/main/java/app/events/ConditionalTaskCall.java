/*
 * Callable that, when enabled, hands a ClientTask built from the client and request to the
 * client's own executor, wrapped in a TaskRunnable with a fresh TaskCompletionSource.
 */
package app.events;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import requests.Request;

import tasks.ClientTask;
import tasks.TaskClient;
import tasks.TaskExecutor;
import tasks.TaskRunnable;

public final class ConditionalTaskCall implements Callable {
    public final TaskClient client;
    public final boolean enabled;
    public final Request request;

    public ConditionalTaskCall(boolean enabled, TaskClient taskClient, Request request) {
        this.enabled = enabled;
        this.client = taskClient;
        this.request = request;
    }

    @Override
    public final Object call() throws Exception {
        // When enabled is false nothing is submitted.
        if (this.enabled) {
            TaskClient taskClient = this.client;
            Request request = this.request;
            Executor executor = taskClient.executor;
            ClientTask clientTask = new ClientTask(taskClient, request);
            ExecutorService executorService = TaskExecutor.executor;
            TaskCompletionSource taskCompletionSource = new TaskCompletionSource<>();
            executor.execute(new TaskRunnable(clientTask, taskCompletionSource));
            // The task is fetched but not awaited, so call returns null right after submitting,
            // whatever the outcome.
            taskCompletionSource.getTask();
        }
        return null;
    }
}
