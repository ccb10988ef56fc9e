// Part of the React Native runtime stand-in: the result of one runtime step, completed once.
package com.facebook.react.runtime;

import com.facebook.react.interfaces.TaskInterface;

final class RuntimeTask<T> implements TaskInterface<T> {
    private boolean completed;
    private T result;
    private Exception error;

    static <T> RuntimeTask<T> done(T result) {
        RuntimeTask<T> task = new RuntimeTask<>();
        task.complete(result, null);
        return task;
    }

    /**
     * Only the first completion is kept; later calls are ignored without error.
     */
    synchronized void complete(T result, Exception error) {
        if (!completed) {
            this.completed = true;
            this.result = result;
            this.error = error;
        }
    }

    @Override
    public synchronized boolean isCompleted() {
        return completed;
    }

    @Override
    public synchronized boolean isFaulted() {
        return error != null;
    }

    @Override
    public synchronized T getResult() {
        return result;
    }

    @Override
    public synchronized Exception getError() {
        return error;
    }
}
