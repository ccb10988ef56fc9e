/*
 * Runs detection tasks strictly one after another from a FIFO queue and forwards host events to
 * whichever task is current. startNextTask takes the head of pendingTasks, marks it as last when
 * nothing remains, and starts it with a listener whose onComplete quits that task and starts the
 * next. The other methods forward to currentTask and do nothing while it is null, which holds
 * until the first startNextTask call.
 */
package com.didi.safety.shannon.ui;

import android.net.Uri;

import com.didi.safety.shannon.task.DetectionTask;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TaskManager {
    /**
     * running is set when a task starts; callers check it through isRunning before stopping or
     * pausing.
     */
    public boolean running;
    public DetectionTask currentTask;
    public List<DetectionTask> pendingTasks = new LinkedList<>();

    public TaskManager(DetectionTask... args) {
        // A null or empty varargs array leaves the queue empty, and tasks can still be added later
        // with addTask.
        if (args != null && args.length != 0) {
            pendingTasks.addAll(Arrays.asList(args));
        }
    }

    public void addTask(DetectionTask task) {
        pendingTasks.add(task);
    }

    /**
     * 功能：从任务列表中取出下一个任务并启动，任务完成后继续执行后续任务
     */
    public void startNextTask() {
        // On an empty queue nothing changes, including currentTask and running.
        if (pendingTasks.isEmpty()) {
            return;
        }

        running = true;
        // With the queue [A, B, C], A starts and [B, C] remain. When C is taken the queue is
        // empty, so only C is marked as the last task.
        currentTask = pendingTasks.remove(0);
        if (pendingTasks.isEmpty()) {
            currentTask.markLastTask();      // 最后一项
        }

        currentTask.start(new DetectionTask.TaskListener() {
            // 一个任务结束
            @Override
            public void onComplete() {
                // currentTask still refers to the finishing task at this point; startNextTask
                // replaces it on the next line.
                currentTask.onQuit();
                startNextTask();
            }
        });

    }

    public String getCurrentTaskName() {
        return currentTask != null ? currentTask.getCardName() : "";
    }

    public boolean isRunning() {
        return running;
    }

    public void dispatchTraceParams(Map<String, Object> traceParams) {
        if (currentTask != null) {
            currentTask.fillTraceParams(traceParams);
        }
    }

    public void requestFocusTask() {
        if (currentTask != null) {
            currentTask.onTaskStart();
        }
    }

    public void pauseTask() {
        if (currentTask != null) {
            currentTask.onResumeCamera();
        }
    }

    public void stopTask() {
        if (currentTask != null) {
            currentTask.onPauseCamera();
        }
    }

    /**
     * The current task is quit and released. Pending tasks, which never started, get only onQuit
     * and are removed one by one until the queue is empty.
     */
    public void release() {
        if (currentTask != null) {
            currentTask.onQuit();
            currentTask.release();
        }
        while (pendingTasks.size() > 0) {
            pendingTasks.remove(0).onQuit();
        }
    }

    /**
     * 获取到图库返回信息后会执行该方法.
     * @param uri 图库中某个文件的uri
     */
    public void handleActivityResult(Uri uri) {
        if (currentTask != null) {
            currentTask.onPictureSelected(uri);
        }
    }

    public void notifyPaused() {
        if (currentTask != null) {
            currentTask.onPause();
        }
    }

    public void cancelTask() {
        if (currentTask != null) {
            currentTask.onStop();
        }
    }

    public void notifyResumed() {
        if (currentTask != null) {
            currentTask.onResume();
        }
    }

    public void restartDetection() {
        if (currentTask != null) {
            currentTask.startDetection();
        }
    }

    public void restartFromBeginning() {
        if (currentTask != null) {
            currentTask.startGuide();
        }
    }

}
