package com.didi.hawaii.mapsdkv2.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.hawaii.mapsdkv2.view.RenderTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Work collected on the caller's thread and run in order, as one render task, when committed.
 */
public class SetTransaction {
    @Nullable
    private final Runnable onCommitted;
    @NonNull
    private final GLViewParent parent;
    private final List<Runnable> tasks = new ArrayList<>();

    public SetTransaction(@Nullable Runnable onCommitted, @NonNull GLViewParent parent) {
        this.onCommitted = onCommitted;
        this.parent = parent;
    }

    public void add(@NonNull Runnable task) {
        tasks.add(task);
    }

    /** False when there was nothing to do or the parent could not take the task. */
    public boolean commit() {
        if (tasks.isEmpty()) {
            return false;
        }
        final List<Runnable> run = new ArrayList<>(tasks);
        tasks.clear();
        return parent.submitRenderTask(new RenderTask() {
            @Override
            public void run() {
                for (Runnable task : run) {
                    task.run();
                }
                if (onCommitted != null) {
                    onCommitted.run();
                }
            }
        });
    }
}
