package com.didi.dimina.container.mina

/**
 * One unit of work for the container's single-thread executor.
 */
interface ITask<T> {
    fun execute(): T
}
