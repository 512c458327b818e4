package tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs a task off the main thread: onPreExecute on the caller's thread, doInBackground on a
 * worker, then onPostExecute (or onError when doInBackground throws) on the main thread. A task
 * cancelled before its result arrives gets onCancelled instead.
 */
public class AsyncLoader {

    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static <R> void execute(DownloadTaskBase<R> task) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        task.onPreExecute();
        task.future = executor.submit(() -> {
            R result;
            try {
                result = task.doInBackground();
            } catch (Throwable t) {
                mainHandler.post(() -> {
                    if (task.isCancelled()) task.onCancelled();
                    else task.onError(t);
                });
                return;
            }
            mainHandler.post(() -> {
                if (task.isCancelled()) task.onCancelled();
                else task.onPostExecute(result);
            });
        });
    }

    public abstract static class DownloadTaskBase<R> {
        private volatile boolean cancelled;
        private Future<?> future;

        public void onPreExecute() {
        }

        public abstract R doInBackground();

        public void onPostExecute(R result) {
        }

        public void onError(Throwable t) {
        }

        public void onCancelled() {
        }

        public boolean isCancelled() {
            return cancelled;
        }

        public void cancel() {
            cancel(false);
        }

        // With true the worker thread is also interrupted.
        public void cancel(boolean interrupt) {
            cancelled = true;
            if (future != null) future.cancel(interrupt);
        }

        public void release() {
            cancel(true);
        }
    }
}
