/*
 * Runs detection tasks one after another from a first-in, first-out queue. startNext moves the
 * head into currentTask, marks it last when the queue is then empty, and executes it with a
 * listener whose onComplete destroys it and calls startNext again. That loop continues until the
 * queue drains. The remaining methods forward control, preview and parameter calls to currentTask
 * and do nothing before the first startNext. running becomes true on the first start, and no
 * method here sets it back to false.
 */
package com.didi.safety.god.ui;

import android.net.Uri;

import com.didi.safety.god.event.DetectionTask;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 检测任务管理器
 *
 */
public class TaskManager {

    // 检测任务队列
    public List<DetectionTask> tasks;

    // 当前检测任务
    public DetectionTask currentTask;

    // 是否在运行中
    public boolean running;

    /**
     * Null or empty varargs give an empty queue; the tasks are copied into a LinkedList so that
     * addTask can append later.
     */
    public TaskManager(DetectionTask... tasks) {
        this.tasks = new LinkedList<>();
        if (tasks != null && tasks.length != 0) {
            this.tasks.addAll(Arrays.asList(tasks));
        }
    }

    public void addTask(DetectionTask task) {
        this.tasks.add(task);
    }

    public void startNext() {
        // On an empty queue this returns and leaves currentTask pointing at the previous task.
        if (tasks.isEmpty()) {
            return;
        }

        // 标记为运行中
        running = true;
        currentTask = tasks.remove(0);
        // With three queued tasks, the third call to startNext empties the queue, so only the
        // third task is marked last.
        if (tasks.isEmpty()) {
            // 标记最后一个检测项目
            currentTask.markLastTask();
        }

        // 监听任务执行完成
        currentTask.execute(new DetectionTask.TaskListener() {
            @Override
            public void onComplete() {
                // 结束当前任务
                getCurrentTask(TaskManager.this).destroy();

                // 启动下一个任务
                startNext();
            }
        });
    }

    public String getCurrentTaskName(){
        // Returns an empty string before any task has started.
        return currentTask != null ? currentTask.getName() : "";
    }

    public boolean isRunning() {
        return running;
    }

    public void updateParams(Map<String, Object> params) {
        if (currentTask != null) {
            currentTask.updateParams(params);
        }
    }

    public void startCurrent() {
        if (currentTask != null) {
            currentTask.start();
        }
    }

    public void pauseCurrent() {
        if (currentTask != null) {
            currentTask.pause();
        }
    }

    public void stopCurrent() {
        if (currentTask != null) {
            currentTask.stop();
        }
    }

    /**
     * The current task is destroyed and then cancelled, while queued tasks are only destroyed and
     * never executed; currentTask still refers to the cancelled task afterwards.
     */
    public void cancelAll() {
        if (currentTask != null) {
            currentTask.destroy();
            currentTask.cancel();
        }
        while (tasks.size() > 0) {
            DetectionTask task = tasks.remove(0);
            task.destroy();
        }
    }

    public void deliverUri(Uri uri) {
        if (currentTask != null) {
            currentTask.handleUri(uri);
        }
    }

    public void resumeCurrent() {
        if (currentTask != null) {
            currentTask.resume();
        }
    }

    public void releaseCurrent() {
        if (currentTask != null) {
            currentTask.release();
        }
    }

    public void finishCurrent() {
        if (currentTask != null) {
            currentTask.finish();
        }
    }

    public void onPreviewStarted() {
        if (currentTask != null) {
            currentTask.onPreviewStarted();
        }
    }

    public void onPreviewStopped() {
        if (currentTask != null) {
            currentTask.onPreviewStopped();
        }
    }

    /**
     * Used by the completion listener to reach the task that has just finished.
     */
    public static DetectionTask getCurrentTask(TaskManager manager) {
        return manager.currentTask;
    }

}
