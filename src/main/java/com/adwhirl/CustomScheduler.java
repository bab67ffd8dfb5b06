/*
 * Runs scheduled Runnables on a background thread that ticks roughly once per STEP_INTERVAL. Each
 * tick, mainThreadTask looks only at the head of the queue: a negative delay runs it, otherwise
 * the head's delay shrinks, but only while setRunning(true) is in effect. Items therefore run
 * strictly in the order scheduled, at most one per tick. onPause and onResume stop or replace the
 * ticking thread.
 */
package com.adwhirl;

import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public final class CustomScheduler {
    static final long STEP_INTERVAL = 1000;

    /**
     * Guarded by this object's lock. Only the head's delay ever counts down, so a later item's
     * delay starts counting only once it reaches the head.
     */
    private final ArrayList<RunnableItem> runnableList;
    private RunnableItem nextRunnableItem;
    private MainThread mainThread;
    private volatile boolean running;

    public CustomScheduler() {
        runnableList = new ArrayList<RunnableItem>();
        nextRunnableItem = null;
        mainThread = new MainThread();
        mainThread.start();
    }

    public synchronized void onPause() {
        if (mainThread != null) {
            mainThread.active = false;
            mainThread = null;
        }
    }

    public synchronized void onResume() {
        if (mainThread != null) {
            mainThread.active = false;
        }
        mainThread = new MainThread();
        mainThread.start();
    }

    /**
     * Example: delay 2500 with running true goes 1500, 500, -500, then runs on the fourth tick. A
     * delay of 0 is not negative, so it waits one tick before it runs.
     */
    private synchronized void mainThreadTask(long elapsedTimeMillis) {
        if (runnableList.size() > 0) {
            nextRunnableItem = runnableList.get(0);
            if (nextRunnableItem.delayMillis < 0) {
                runnableList.remove(0);
                try {
                    nextRunnableItem.runnable.run();
                } catch (Throwable t) {
                    // Logging the Throwable keeps the worker thread alive for the remaining items.
                    Log.e("ExampleApp", "CustomScheduler", t);
                }
            } else if (running) {
                // The tick passes the fixed STEP_INTERVAL rather than measured time.
                nextRunnableItem.delayMillis -= elapsedTimeMillis;
            }
        }
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public synchronized void schedule(Runnable command, long delay, TimeUnit unit) {
        if (command != null && unit != null) {
            runnableList.add(new RunnableItem(command, TimeUnit.MILLISECONDS.convert(delay, unit)));
        }
    }

    private static final class RunnableItem {
        final Runnable runnable;
        long delayMillis;

        public RunnableItem(Runnable runnable, long delayMillis) {
            this.runnable = runnable;
            this.delayMillis = delayMillis;
        }
    }

    private final class MainThread extends Thread {
        volatile boolean active = true;

        @Override
        public void run() {
            while (active) {
                try {
                    long mainThreadTaskStartTime = System.currentTimeMillis();
                    mainThreadTask(STEP_INTERVAL);
                    // Subtracting the task's run time keeps ticks about one interval apart; the
                    // clamp keeps the sleep positive.
                    long sleepTime = STEP_INTERVAL - (System.currentTimeMillis() - mainThreadTaskStartTime);
                    if (sleepTime <= 0) {
                        sleepTime = 1;
                    }
                    Thread.sleep(sleepTime);
                } catch (Throwable t) {
                }
            }
        }
    }
}
