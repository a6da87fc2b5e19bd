/*
 * Holds a MainActivity and a Task and, when run, passes both to MainActivity.handleTask instead of
 * executing the task itself.
 */
package com.prilaren.indie.activity;

import com.prilaren.indie.util.Task;

public final class MainTaskRunnable implements Runnable {
    private final MainActivity activity;
    private final Task task;

    public MainTaskRunnable(MainActivity mainActivity, Task task) {
        this.activity = mainActivity;
        this.task = task;
    }

    @Override
    public final void run() {
        MainActivity.handleTask(activity, task);
    }
}
