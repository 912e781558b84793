// Part of the stand-in for the game server (stubs/): not the real server API.
package org.bukkit.scheduler;

import java.util.PriorityQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;

/**
 * One main thread that runs sync tasks in tick order, 20 ticks a second, and a pool of threads
 * for async tasks. Delays and periods are in ticks.
 */
public class BukkitScheduler {

    private record Task(long due, long seq, long period, Runnable run) {}

    private final PriorityQueue<Task> queue = new PriorityQueue<>((a, b) ->
            a.due != b.due ? Long.compare(a.due, b.due) : Long.compare(a.seq, b.seq));
    private final ScheduledThreadPoolExecutor async = new ScheduledThreadPoolExecutor(4, r -> {
        Thread t = new Thread(r, "Async Task");
        t.setDaemon(true);
        return t;
    });
    private final AtomicInteger asyncBusy = new AtomicInteger();
    private final Thread main = new Thread(this::loop, "Server thread");
    private volatile boolean started = true;
    private long tick;
    private long seq;
    private Task running;

    public BukkitScheduler() {
        async.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);
        async.setContinueExistingPeriodicTasksAfterShutdownPolicy(false);
        main.start();
    }

    private void loop() {
        while (started) {
            while (started) {
                Task task;
                synchronized (queue) {
                    if (queue.isEmpty() || queue.peek().due > tick) break;
                    task = queue.poll();
                    running = task;
                }
                try {
                    task.run.run();
                } catch (Throwable e) {
                    Logger.getLogger("Server").log(Level.SEVERE, "Task failed", e);
                }
                synchronized (queue) { running = null; }
                if (task.period > 0) add(task.period, task.period, task.run);
            }
            synchronized (queue) { tick++; }
            try { Thread.sleep(50); } catch (InterruptedException e) { return; }
        }
    }

    private void add(long delay, long period, Runnable run) {
        synchronized (queue) { queue.add(new Task(tick + Math.max(0, delay), seq++, period, run)); }
    }

    public boolean isPrimaryThread() { return Thread.currentThread() == main; }

    public long currentTick() { synchronized (queue) { return tick; } }

    /**
     * True when no async task is running and no one-off sync task is due within the next
     * {@code ticks} ticks: what has been started has settled.
     */
    public boolean isIdle(long ticks) {
        synchronized (queue) {
            if (asyncBusy.get() > 0 || running != null && running.period == 0) return false;
            for (Task t : queue) if (t.period == 0 && t.due <= tick + ticks) return false;
            return true;
        }
    }

    /**
     * The plugin is ignored and no task is returned, so tasks cannot be cancelled and are not
     * cancelled when their plugin is disabled, unlike Bukkit.
     */
    public void runTask(Plugin plugin, Runnable task) { add(1, 0, task); }

    public void runTaskLater(Plugin plugin, Runnable task, long delay) { add(Math.max(1, delay), 0, task); }

    /**
     * Any period below 1 repeats every tick here; in Bukkit a period below 0 runs the task once.
     */
    public void runTaskTimer(Plugin plugin, Runnable task, long delay, long period) { add(delay, Math.max(1, period), task); }

    /** Runs on the main thread at the current tick, before the next one starts. */
    public void runNow(Runnable task) { add(0, 0, task); }

    public void runTaskAsynchronously(Plugin plugin, Runnable task) {
        asyncBusy.incrementAndGet();
        async.execute(() -> runAsync(task));
    }

    public void runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay) {
        async.schedule(() -> { asyncBusy.incrementAndGet(); runAsync(task); }, delay * 50, TimeUnit.MILLISECONDS);
    }

    public void runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        async.scheduleAtFixedRate(() -> { asyncBusy.incrementAndGet(); runAsync(task); },
                delay * 50, Math.max(1, period) * 50, TimeUnit.MILLISECONDS);
    }

    private void runAsync(Runnable task) {
        try {
            task.run();
        } catch (Throwable e) {
            Logger.getLogger("Server").log(Level.SEVERE, "Async task failed", e);
        } finally {
            asyncBusy.decrementAndGet();
        }
    }

    /** Stops the main thread and waits for running async tasks; delayed ones are dropped. */
    public void shutdown() throws InterruptedException {
        started = false;
        if (!isPrimaryThread()) main.join();
        async.shutdown();
        async.awaitTermination(10, TimeUnit.SECONDS);
    }
}
