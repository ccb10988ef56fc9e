package com.didi.security.diface.behavior;

import java.io.Serializable;
import java.util.ArrayDeque;

/**
 * Thread-safe queue of bounded size. Adding to a full queue drops the oldest element.
 */
public class FixedSizeQueue<T> implements Serializable {

    private final int maxSize; // max limit
    private final ArrayDeque<T> deque;

    public FixedSizeQueue(int maxSize) {
        // Zero or negative sizes are refused, so isFull can compare with == and a full queue
        // always has a head to drop.
        if (maxSize <= 0) {
            throw new IllegalArgumentException("Queue size must be positive");
        }
        this.maxSize = maxSize;
        deque = new ArrayDeque<>(maxSize);
    }

    public synchronized boolean add(T element) {
        // Size never exceeds maxSize, so == is enough. With maxSize 3, adding a fourth element
        // removes the first. This always returns true, and a null element throws from ArrayDeque.
        if (isFull()) {
            // Remove the head element
            deque.removeFirst();
        }
        // Add the new element to the tail
        deque.addLast(element);
        return true;
    }

    public synchronized void clear() {
        deque.clear();
    }

    public synchronized ArrayDeque<T> copy() {
        // The clone lets callers iterate without holding the lock while other threads keep adding.
        return deque.clone();
    }

    public synchronized boolean isEmpty() {
        return deque.isEmpty();
    }

    public synchronized boolean isFull() {
        return deque.size() == maxSize;
    }
}
