/*
 * Wraps one immutable success flag with value-based equality, hashing and a text form.
 */
package com.didi.drn.router.adapter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Result {

    public final boolean success;

    public final boolean getSuccess() {
        return this.success;
    }

    /**
     * Builds a new Result from the argument alone; the current flag is ignored.
     */
    @NotNull
    public final Result copy(boolean success) {
        return new Result(success);
    }

    public Result(boolean success) {
        this.success = success;
    }

    public final boolean isSuccess() {
        return this.success;
    }

    /**
     * A Result equals itself or any Result with the same flag, so two new Result(true) objects
     * compare equal.
     */
    @Override
    public boolean equals(@Nullable Object other) {
        if (this != other) {
            if (other instanceof Result) {
                Result result = (Result) other;
                if (this.success == result.success) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Maps true to 1 and false to 0, so equal results always get equal hashes.
        int value = this.success ? 1 : 0;
        return value;
    }

    @Override
    @NotNull
    public String toString() {
        return "Result(isSuccess=" + this.success + ")";
    }
}
