// Stand-in for the Bukkit API (org.bukkit.scheduler.BukkitScheduler): written for this project's tests and start, not the real server.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final List<Task> tasks = new ArrayList<>();
    private final List<Future<?>> submitted = new ArrayList<>();
    private final AtomicInteger threads = new AtomicInteger();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "Scheduler Thread - " + threads.incrementAndGet());
        t.setDaemon(true);
        return t;
    });
    private int nextId = 1;
    private long currentTick;

    private final class Task implements BukkitTask {
        final int id;
        final Plugin owner;
        final Runnable body;
        final boolean sync;
        final long period;
        long nextRun;
        volatile boolean cancelled;
        Future<?> running;

        Task(int id, Plugin owner, Runnable body, boolean sync, long nextRun, long period) {
            this.id = id;
            this.owner = owner;
            this.body = body;
            this.sync = sync;
            this.nextRun = nextRun;
            this.period = period;
        }

        @Override
        public int getTaskId() { return id; }

        @Override
        public boolean isCancelled() { return cancelled; }

        @Override
        public void cancel() { cancelTask(id); }

        void run() {
            try {
                body.run();
            } catch (Throwable t) {
                // Failures go to standard error here, while the real server logs them at warning
                // level through the owning plugin's logger.
                System.err.println("Task #" + id + " for " + owner.getName() + " generated an exception");
                t.printStackTrace();
            }
        }
    }

    private synchronized Task add(Plugin plugin, Runnable task, boolean sync, long delay, long period) {
        if (plugin == null || task == null) {
            throw new IllegalArgumentException("Plugin and task cannot be null");
        }
        if (!plugin.isEnabled()) {
            // The real server reports this case with IllegalPluginAccessException; this stub
            // throws IllegalStateException instead.
            throw new IllegalStateException("Plugin attempted to register task while disabled");
        }
        Task t = new Task(nextId++, plugin, task, sync, currentTick + Math.max(0, delay), period == 0 ? 1 : Math.max(-1, period));
        tasks.add(t);
        return t;
    }

    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) { return add(plugin, task, true, delay, -1).id; }

    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) { return add(plugin, task, true, delay, period).id; }

    public int scheduleAsyncDelayedTask(Plugin plugin, Runnable task, long delay) { return add(plugin, task, false, delay, -1).id; }

    public int scheduleAsyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) { return add(plugin, task, false, delay, period).id; }

    public BukkitTask runTask(Plugin plugin, Runnable task) { return add(plugin, task, true, 0, -1); }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) { return add(plugin, task, true, delay, -1); }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) { return add(plugin, task, true, delay, period); }

    public synchronized void cancelTask(int taskId) {
        tasks.removeIf(t -> t.id == taskId && (t.cancelled = true));
    }

    public synchronized void cancelTasks(Plugin plugin) {
        tasks.removeIf(t -> t.owner == plugin && (t.cancelled = true));
    }

    public synchronized void cancelAllTasks() {
        tasks.forEach(t -> t.cancelled = true);
        tasks.clear();
    }

    public void heartbeat() {
        List<Task> due = new ArrayList<>();
        synchronized (this) {
            currentTick++;
            for (Task t : tasks) {
                if (t.nextRun <= currentTick) {
                    due.add(t);
                }
            }
            due.sort(Comparator.comparingLong((Task t) -> t.nextRun).thenComparingInt(t -> t.id));
        }
        for (Task t : due) {
            if (t.cancelled) {
                continue;
            }
            if (t.sync) {
                t.run();
            } else if (t.running == null || t.running.isDone()) {
                synchronized (submitted) {
                    t.running = pool.submit(t::run);
                    submitted.add(t.running);
                }
            }
            synchronized (this) {
                if (t.period > 0 && !t.cancelled) {
                    t.nextRun = currentTick + t.period;
                } else {
                    tasks.remove(t);
                }
            }
        }
    }

    public void awaitAsync(long timeoutMillis) {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            List<Future<?>> pending;
            synchronized (submitted) {
                submitted.removeIf(Future::isDone);
                pending = new ArrayList<>(submitted);
            }
            if (pending.isEmpty()) {
                return;
            }
            for (Future<?> f : pending) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    System.err.println("[server] async tasks still running after " + timeoutMillis + " ms");
                    return;
                }
                try {
                    f.get(left, TimeUnit.MILLISECONDS);
                } catch (Exception e) {
                    if (e instanceof InterruptedException) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            }
        }
    }

    public void shutdown() { pool.shutdownNow(); }
}
