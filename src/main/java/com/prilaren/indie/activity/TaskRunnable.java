/*
 * Runs a stored Task by calling its execute method directly, with no activity involved. A null
 * task is not checked at construction, so it fails only when run.
 */
package com.prilaren.indie.activity;

import com.prilaren.indie.util.Task;

public final class TaskRunnable implements Runnable {
    private final Task task;

    public TaskRunnable(Task task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.execute();
    }
}
