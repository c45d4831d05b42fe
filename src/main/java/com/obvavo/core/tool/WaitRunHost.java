/*
 * Holds runnables until notifyRun is called, then runs the held ones in arrival order. After that,
 * each new runnable runs at once on the caller's thread.
 */
package com.obvavo.core.tool;

import java.util.ArrayList;
import java.util.List;

public class WaitRunHost {

    private final List<Runnable> queue = new ArrayList<>();
    private boolean notified;

    /**
     * Both methods hold this object's monitor while running runnables, so a run call waits while
     * notifyRun is draining.
     */
    public synchronized void run(Runnable runnable) {
        if (notified) {
            runnable.run();
        } else {
            queue.add(runnable);
        }
    }

    public synchronized void notifyRun() {
        notified = true;
        // A second notifyRun finds the queue already cleared and runs nothing.
        for (Runnable runnable : queue) runnable.run();
        queue.clear();
    }
}
