/*
 * Runs an input through operators gathered by a builder, each receiving the previous one's output
 * in add order; with none added, process returns the input unchanged.
 */
package com.didi.aoe.extensions.support.common

/**
 * @brief Process the data in the order of added processes
 */
open class SequentialProcessor<T : Any>(
    builder: Builder<T>
) : Processor<T> {
    /**
     * Shares the builder's list, so later add calls still change this processor.
     */
    private val operators = builder.operators

    override fun process(o: T): T {
        var result = o
        for (operator in operators) {
            result = operator.apply(result)
        }
        return result
    }

    open class Builder<T : Any> {
        private val _operators = ArrayList<Operator<T>>()
        fun add(op: Operator<T>): Builder<T> {
            _operators.add(op)
            return this
        }

        open fun build() = SequentialProcessor(this)
        val operators: ArrayList<Operator<T>>
            get() = _operators
    }
}
