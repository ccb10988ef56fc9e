/*
 * Runs DetectionTask objects one at a time in the order they were queued. startNext takes the head
 * of the queue, marks it as the last task when nothing remains behind it, and runs it with a
 * listener whose onComplete releases it and starts the next, so the chain advances by itself. Each
 * lifecycle method forwards only to currentTask and does nothing before the first task starts.
 * cancelAll stops the current task and releases every queued task without running it.
 */
package com.didi.safety.god2020.ui;

import android.net.Uri;

import com.didi.safety.god2020.task.DetectionTask;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TaskManager {

    /**
     * Set to true by startNext; nothing in this class sets it back to false.
     */
    public boolean running;
    public DetectionTask currentTask;
    public List<DetectionTask> taskQueue = new LinkedList<>();

    /**
     * A null or empty varargs array leaves the queue empty, and startNext then does nothing.
     */
    public TaskManager(DetectionTask... tasks) {
        if (tasks == null || tasks.length == 0) {
            return;
        }
        taskQueue.addAll(Arrays.asList(tasks));
    }

    public void addTask(DetectionTask task) {
        taskQueue.add(task);
    }

    public void startNext() {
        if (taskQueue.isEmpty()) {
            return;
        }
        running = true;
        // remove(0) on the LinkedList takes the head cheaply and keeps first-in, first-out order.
        currentTask = taskQueue.remove(0);
        // The check runs after the removal, so with tasks A and B, A is run normally and B, taken
        // when the queue becomes empty, is flagged as the last one.
        if (taskQueue.isEmpty()) {
            //最后一个子算法
            currentTask.setLast();
        }
        currentTask.run(new DetectionTask.TaskListener() {
            @Override
            public void onComplete() {
                // The finished task is released before the next starts; after the final task
                // completes, startNext returns early and currentTask still refers to that released
                // task.
                currentTask.release();
                startNext();
            }
        });
    }

    public String getCurrentTaskName() {
        if (currentTask != null) {
            return currentTask.getName();
        }
        return "";
    }

    public boolean isRunning() {
        return running;
    }

    public void updateParams(Map<String, Object> list) {
        if (currentTask != null) {
            currentTask.updateParams(list);
        }
    }

    public void pause() {
        if (currentTask != null) {
            currentTask.pause();
        }
    }

    public void resume() {
        if (currentTask != null) {
            currentTask.resume();
        }
    }

    public void stop() {
        if (currentTask != null) {
            currentTask.stop();
        }
    }

    public void cancelAll() {
        //取消当前的
        if (currentTask != null) {
            // Release comes before cancel, and currentTask is not cleared afterwards.
            currentTask.release();
            currentTask.cancel();
        }
        //取消后续的
        while (taskQueue.size() > 0) {
            taskQueue.remove(0).release();
        }
    }

    public void onUriReceived(Uri uri) {
        if (currentTask != null) {
            currentTask.onUriReceived(uri);
        }
    }

    public void start() {
        if (currentTask != null) {
            currentTask.start();
        }
    }

    public void reset() {
        if (currentTask != null) {
            currentTask.reset();
        }
    }

    public void refresh() {
        if (currentTask != null) {
            currentTask.refresh();
        }
    }

    public void suspend() {
        if (currentTask != null) {
            currentTask.suspend();
        }
    }

    public void restore() {
        if (currentTask != null) {
            currentTask.restore();
        }
    }
}
