/*
 * FIFO of Runnables: take blocks on the queue's monitor, ignoring interrupts, until a task exists,
 * then removes and returns the oldest.
 */
package me.pridaria.smartcleaner.ui.junk;

import java.util.LinkedList;
import java.util.List;

class TaskQueue {
    private List tasks = new LinkedList();

    public TaskQueue() {
        super();
    }

    public synchronized Runnable take() {
        while (tasks.isEmpty()) {
            try {
                wait();
            } catch (InterruptedException e) {

            }
        }
        Runnable runnable = (Runnable) tasks.get(0);
        tasks.remove(0);
        return runnable;
    }
}
