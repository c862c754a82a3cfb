/*
 * Adapts Play Services PendingResult callbacks into Bolts tasks, and adds a pass-through
 * continuation that logs task failures. Each result is sorted into cancelled, failed or succeeded,
 * and failures are wrapped in ResultException so callers can still read the status.
 */
package co.jalsabex.athere;

import android.util.Log;

import bolts.AggregateException;
import bolts.Continuation;
import bolts.Task;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;

public class TaskUtils {
    /**
     * Carries the failed Result so handlers can inspect its status, and uses the status message as
     * its own message.
     */
    public static class ResultException extends Exception {
        private Result result;

        public ResultException(Result r) {
            super(r.getStatus().getStatusMessage());
            result = r;
        }

        public Result getResult() {
            return result;
        }
    }

    public static <T extends Result> Task<T> fromPendingResult(
        final PendingResult<T> pendingResult
    ) {
        final Task<T>.TaskCompletionSource tcs = Task.create();

        pendingResult.setResultCallback(new ResultCallback<T>() {
            @Override
            public void onResult(T result) {
                // Cancellation and interruption are checked before success, so they cancel the
                // task rather than fault it.
                if (pendingResult.isCanceled()
                    || result.getStatus().isCanceled() || result.getStatus().isInterrupted()
                ) {
                    // The try setters leave an already completed task as it is instead of
                    // throwing.
                    tcs.trySetCancelled();
                } else if (! result.getStatus().isSuccess()) {
                    tcs.trySetError(new ResultException(result));
                } else {
                    tcs.trySetResult(result);
                }
            }
        });

        return tcs.getTask();
    }

    /**
     * The returned task keeps the same result, error or cancellation, so it can wrap any chain
     * without changing its outcome.
     */
    public static <T> Task<T> logErrors(final Task<T> task) {
        return task.continueWithTask(new Continuation<T, Task<T>>() {
            @Override
            public Task<T> then(Task<T> task) throws Exception {
                if (task.isFaulted()) {
                    Log.e("@here", "Threw an exception", task.getError());
                }

                // An unfaulted task has a null error, so this check is then false; for an
                // aggregate, each inner cause is logged as well.
                if (task.getError() instanceof AggregateException) {
                    AggregateException ex = (AggregateException) task.getError();

                    for (Exception e : ex.getErrors()) {
                        Log.e("@here", "Cause", e);
                    }
                }

                return task;
            }
        });
    }
}
