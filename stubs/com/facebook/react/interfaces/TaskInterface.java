// Stand-in for React Native's (react-android) result of an asynchronous runtime step.
package com.facebook.react.interfaces;

public interface TaskInterface<T> {
    boolean isCompleted();

    boolean isFaulted();

    T getResult();

    Exception getError();
}
