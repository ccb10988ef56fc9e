/*
 * Checks that `TheOneExecutors` runs work on its two pools after `init`. Each Callable returns the
 * name of the thread it ran on, and the prefixes show whether it ran on the CPU or the IO pool. A
 * latch of two confirms that fire-and-forget jobs ran on both pools. `submitCpuJob` with a result
 * value must yield that value once its empty job ends. Every wait is capped at 5 s, so a stuck
 * pool fails the test instead of hanging it.
 */
package com.didi.sdk.the_one_executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.didi.sdk.the_one_executors.job.Call;
import com.didi.sdk.the_one_executors.job.Job;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TheOneExecutorsTest {

    @Test
    public void submittedTasksRunOnThePoolThreads() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TheOneExecutors.init(context);

        // The cast fixes the lambda's target type to `Callable<String>`, which picks the `Call`
        // built from a value-returning task.
        Future<String> cpu = TheOneExecutors.submitCpuCall(new Call<>((Callable<String>) () -> Thread.currentThread().getName()));
        Future<String> io = TheOneExecutors.submitIOCall(new Call<>((Callable<String>) () -> Thread.currentThread().getName()));
        assertTrue(cpu.get(5, TimeUnit.SECONDS).startsWith("CPU-pool-t-"));
        assertTrue(io.get(5, TimeUnit.SECONDS).startsWith("IO-pool-t-"));

        // A count of 2, one per executed job; `await` returns true only after both jobs count
        // down.
        CountDownLatch ran = new CountDownLatch(2);
        TheOneExecutors.executeIOJob(new Job(ran::countDown));
        TheOneExecutors.executeCpuJob(new Job(ran::countDown));
        assertTrue(ran.await(5, TimeUnit.SECONDS));

        // The job does nothing, so the future's value can only be the 7 passed in.
        Future<Integer> withResult = TheOneExecutors.submitCpuJob(new Job(() -> { }), 7);
        assertEquals(Integer.valueOf(7), withResult.get(5, TimeUnit.SECONDS));
    }
}
