/*
 * Keeps the capacity largest elements seen, as ordered by the comparator, by bounding add. The
 * other Queue methods pass straight through to the wrapped PriorityQueue, so offer and addAll are
 * not limited by capacity.
 */
package com.didi.sec.algo.toolkit;

import androidx.annotation.NonNull;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.PriorityQueue;
import java.util.Queue;

public class FixedSizePriorityQueue<E> implements Queue<E> {

    public PriorityQueue<E> queue;
    public int capacity;

    public FixedSizePriorityQueue(int capacity, Comparator<? super E> comparator) {
        this.capacity = capacity;
        // PriorityQueue rejects an initial capacity below 1 with IllegalArgumentException, so
        // capacity must be at least 1.
        queue = new PriorityQueue<>(capacity, comparator);
    }

    @Override
    public boolean add(E e) {
        if (queue.size() < capacity) {
            return queue.add(e);
        }
        // When full, the head is the smallest element, and a newcomer replaces it only if strictly
        // greater; ties and a null comparator leave the queue unchanged and return false. Example
        // with natural ints and capacity 2: after adding 5 and 1, adding 3 evicts 1, leaving
        // {3,5}; adding 2 then returns false.
        E peek = queue.peek();
        Comparator<? super E> comparator = queue.comparator();
        if (comparator != null && comparator.compare(e, peek) > 0) {
            queue.poll();
            return queue.add(e);
        }
        return false;
    }

    @Override
    public boolean addAll(@NonNull Collection<? extends E> c) {
        return queue.addAll(c);
    }

    @Override
    public void clear() {
        queue.clear();
    }

    @Override
    public boolean contains(Object o) {
        return queue.contains(o);
    }

    @Override
    public boolean containsAll(@NonNull Collection<?> c) {
        return queue.containsAll(c);
    }

    @Override
    public E element() {
        return queue.element();
    }

    @Override
    public boolean isEmpty() {
        return queue.isEmpty();
    }

    @NonNull
    @Override
    public Iterator<E> iterator() {
        return queue.iterator();
    }

    @Override
    public boolean offer(E e) {
        return queue.offer(e);
    }

    @Override
    public E peek() {
        return queue.peek();
    }

    @Override
    public E poll() {
        return queue.poll();
    }

    @Override
    public boolean remove(Object o) {
        return queue.remove(o);
    }

    @Override
    public boolean removeAll(@NonNull Collection<?> c) {
        return queue.removeAll(c);
    }

    @Override
    public boolean retainAll(@NonNull Collection<?> c) {
        return queue.retainAll(c);
    }

    @Override
    public int size() {
        return queue.size();
    }

    @NonNull
    @Override
    public Object[] toArray() {
        return queue.toArray();
    }

    @Override
    public E remove() {
        return queue.remove();
    }

    @NonNull
    @Override
    public <T> T[] toArray(@NonNull T[] a) {
        return queue.toArray(a);
    }
}
