/*
 * Runs queued DqrTask objects as a pipeline in which each task's output becomes the next task's
 * input. Tasks are polled, so one execute call consumes them. It stops early on a decoded result
 * and returns null when a task throws or returns null.
 */
package com.didi.dqr.task.base;

import java.util.Deque;
import java.util.LinkedList;

/**
 * 通用任务执行器
 *
 */
public class TaskExecutor {

  public Deque<DqrTask> tasks;

  public TaskExecutor() {
    this.tasks = new LinkedList<DqrTask>();
  }

  public TaskExecutor addTask(DqrTask task) {
    tasks.add(task);
    return this;
  }

  public DqrTaskData execute(DqrTaskData sourceData) {
    DqrTask task = tasks.poll();
    DqrTaskData targetData = null;
    while (task != null) {
      task.setTaskExecutor(this);
      try {
        targetData = task.process(sourceData);
      } catch (Exception e) {
        e.printStackTrace();
        targetData = null;
      }

      if (targetData == null) {
        return null;
      }
      targetData.taskType = task.getTaskType();
      if (targetData.hasDecodedResult()) {
        break;
      }
      sourceData = targetData;
      task = tasks.poll();
    }
    return targetData;
  }
}
