package com.didi.dqr.task.base;

/**
 * One stage of the decode chain TaskExecutor runs. process() runs the stage; stages override
 * either process() or execute().
 */
public abstract class DqrTask {

    public TaskExecutor taskExecutor;

    public abstract DqrTaskType getTaskType();

    public DqrTaskData process(DqrTaskData data) throws Exception {
        return execute(data);
    }

    public DqrTaskData execute(DqrTaskData data) throws Exception {
        return data;
    }

    public void setTaskExecutor(TaskExecutor taskExecutor) {
        this.taskExecutor = taskExecutor;
    }

    public TaskExecutor getTaskExecutor() {
        return taskExecutor;
    }
}
