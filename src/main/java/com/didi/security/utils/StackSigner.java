/*
 * Keeps one stack of Long values for each thread. pushValue adds a value and popValue removes the
 * top one, dropping the thread's stack once it is empty. getStackValue packs the low four bits of
 * up to 16 stored values into one long, walking the stack from bottom to top. Each push should be
 * matched by a pop on the same thread, or values linger for that thread.
 */
package com.didi.security.utils;

import androidx.annotation.Keep;

import java.util.Objects;
import java.util.Stack;

/**
 * Per-thread stack of sign values that can be packed into a single long.
 */
@Keep
public class StackSigner {
    public static Long SecurityManager_sign_byte = 2L;
    public static Long SecurityLib_sign = 1L;
    // Per-thread stack storage
    private static final ThreadLocal<Stack<Long>> callStack = new ThreadLocal<Stack<Long>>() {
        @Override
        public Stack<Long> initialValue() {
            return new Stack<>();
        }
    };

    public static void popValue() {
        try {
            Stack<Long> stack = callStack.get();
            if (stack != null && !stack.isEmpty()) {
                stack.pop();
            }
            Objects.requireNonNull(stack);
            if (stack.isEmpty()) {
                // Removing the empty stack frees the thread-local entry, and the next get builds a
                // fresh one through initialValue.
                callStack.remove();
            }
        } catch (Throwable ignored) {
            // Ignore all exceptions
        }
    }

    /**
     * Pack up to 16 frames (4 bits each) into one long value.
     */
    @Keep
    public static Long getStackValue() {
        long result = 0;

        try {
            Stack<Long> stack = callStack.get();
            if (stack == null || stack.isEmpty()) {
                callStack.remove();
                return result;
            }
            int count = 0;
            for (Long value : stack) {
                if (count >= 16) break;
                // Each value shifts the earlier ones left by four bits, so pushing 2 and then 1
                // gives 0x21. Only the 16 oldest values fit, since 16 × 4 = 64 bits.
                result = (result << 4) | (value & 0xF);
                count++;
            }
            return result;
        } catch (Throwable ignored) {
        }
        // Reached only after a caught exception.
        return 0x1111111111111111L;
    }

    public static void pushValue(Long sign) {
        try {
            Stack<Long> stack = callStack.get();
            Objects.requireNonNull(stack).push(sign);
        } catch (Throwable ignored) {
            // Ignore push failures.
        }
    }
}
