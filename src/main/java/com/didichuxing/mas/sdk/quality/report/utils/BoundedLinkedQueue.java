package com.didichuxing.mas.sdk.quality.report.utils;

import java.util.concurrent.ConcurrentLinkedDeque;

/**
 * Deque that keeps at most maxSize elements: adding past it drops the oldest. getLast gives null
 * when empty.
 */
public class BoundedLinkedQueue<E> extends ConcurrentLinkedDeque<E> {

    private final int maxSize;

    public BoundedLinkedQueue(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public boolean add(E e) {
        addLast(e);
        while (size() > maxSize) {
            pollFirst();
        }
        return true;
    }

    @Override
    public E getLast() {
        return peekLast();
    }
}
