package com.belrirex.sneakywrld.dimension.scheduler;

import io.papermc.paper.threadedregions.scheduler.ScheduledTask;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.plugin.Plugin;

/**
 * Unified scheduling abstraction that works on both Paper (Bukkit scheduler)
 * and Folia (region-aware threading). Folia is detected at runtime.
 */
public final class FoliaScheduler {

    /**
     * Fixed once at class load; every method branches on it, so the choice cannot change at
     * runtime.
     */
    public static final boolean FOLIA;

    static {
        boolean f;
        try {
            // Folia is detected by the presence of this class; on Paper the lookup fails and the
            // Bukkit scheduler is used instead.
            Class.forName("io.papermc.paper.threadedregions.RegionizedServer");
            f = true;
        } catch (ClassNotFoundException e) {
            f = false;
        }
        FOLIA = f;
    }

    private FoliaScheduler() {}

    // ── Location-bound (sync) ────────────────────────────────────────────────

    /** Run a task on the region owning the given location (Folia) or main thread (Paper). */
    public static void runAtLocation(Plugin plugin, Location loc, Consumer<ScheduledTask> task) {
        if (FOLIA) {
            Bukkit.getRegionScheduler().run(plugin, loc, task::accept);
        } else {
            // The Bukkit scheduler has no ScheduledTask, so on Paper callbacks always receive null
            // and must not call methods on it.
            Bukkit.getScheduler().runTask(plugin, () -> task.accept(null));
        }
    }

    /** Run after a tick delay on the region owning the given location. */
    public static void runAtLocationLater(Plugin plugin, Location loc, Consumer<ScheduledTask> task, long delayTicks) {
        if (FOLIA) {
            Bukkit.getRegionScheduler().runDelayed(plugin, loc, task::accept, delayTicks);
        } else {
            Bukkit.getScheduler().runTaskLater(plugin, () -> task.accept(null), delayTicks);
        }
    }

    /** Repeat on the region owning the given location. */
    public static void repeatAtLocation(Plugin plugin, Location loc, Consumer<ScheduledTask> task, long initialDelayTicks, long periodTicks) {
        if (FOLIA) {
            Bukkit.getRegionScheduler().runAtFixedRate(plugin, loc, task::accept, initialDelayTicks, periodTicks);
        } else {
            Bukkit.getScheduler().runTaskTimer(plugin, () -> task.accept(null), initialDelayTicks, periodTicks);
        }
    }

    // ── Entity-bound ─────────────────────────────────────────────────────────

    /** Run a task on the entity's owning region (Folia) or main thread (Paper). */
    public static void runForEntity(Plugin plugin, Entity entity, Consumer<ScheduledTask> task, Runnable retired) {
        if (FOLIA) {
            // On Folia the retired callback runs if the entity is removed before the task runs; on
            // Paper it is never called.
            entity.getScheduler().run(plugin, task::accept, retired);
        } else {
            // Paper ignores the entity and runs on the main thread even if the entity is gone by
            // then.
            Bukkit.getScheduler().runTask(plugin, () -> task.accept(null));
        }
    }

    /** Run with a tick delay on the entity's owning region. */
    public static void runForEntityLater(Plugin plugin, Entity entity, Consumer<ScheduledTask> task, Runnable retired, long delayTicks) {
        if (FOLIA) {
            entity.getScheduler().runDelayed(plugin, task::accept, retired, delayTicks);
        } else {
            Bukkit.getScheduler().runTaskLater(plugin, () -> task.accept(null), delayTicks);
        }
    }

    /** Repeat on the entity's owning region. */
    public static void repeatForEntity(Plugin plugin, Entity entity, Consumer<ScheduledTask> task, Runnable retired, long initialDelayTicks, long periodTicks) {
        if (FOLIA) {
            entity.getScheduler().runAtFixedRate(plugin, task::accept, retired, initialDelayTicks, periodTicks);
        } else {
            Bukkit.getScheduler().runTaskTimer(plugin, () -> task.accept(null), initialDelayTicks, periodTicks);
        }
    }

    // ── Async ────────────────────────────────────────────────────────────────

    /** Run an async task. */
    public static void runAsync(Plugin plugin, Consumer<ScheduledTask> task) {
        if (FOLIA) {
            Bukkit.getAsyncScheduler().runNow(plugin, task::accept);
        } else {
            Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> task.accept(null));
        }
    }

    /** Run an async task after a delay. */
    public static void runAsyncLater(Plugin plugin, Consumer<ScheduledTask> task, long delay, TimeUnit unit) {
        if (FOLIA) {
            Bukkit.getAsyncScheduler().runDelayed(plugin, task::accept, delay, unit);
        } else {
            // Converts to 50 ms ticks with truncation, e.g. 120 ms gives 2 ticks and anything
            // under 50 ms gives 0.
            long ticks = unit.toMillis(delay) / 50;
            Bukkit.getScheduler().runTaskLaterAsynchronously(plugin, () -> task.accept(null), ticks);
        }
    }

    /** Repeating async task: first executes after initialDelay, then every period. */
    public static void repeatAsync(Plugin plugin, Consumer<ScheduledTask> task, long initialDelay, long period, TimeUnit unit) {
        if (FOLIA) {
            Bukkit.getAsyncScheduler().runAtFixedRate(plugin, task::accept, initialDelay, period, unit);
        } else {
            // Same truncation as runAsyncLater: a 30 ms period becomes 0 ticks, so sub-tick
            // periods do not carry over to Paper.
            long initialTicks = unit.toMillis(initialDelay) / 50;
            long periodTicks = unit.toMillis(period) / 50;
            Bukkit.getScheduler().runTaskTimerAsynchronously(plugin, () -> task.accept(null), initialTicks, periodTicks);
        }
    }

    // ── Global (non-region-bound sync) ──────────────────────────────────────

    /** Run a task on the global/main thread. */
    public static void runGlobal(Plugin plugin, Consumer<ScheduledTask> task) {
        if (FOLIA) {
            Bukkit.getGlobalRegionScheduler().run(plugin, task::accept);
        } else {
            Bukkit.getScheduler().runTask(plugin, () -> task.accept(null));
        }
    }

    /** Run on the global thread after a tick delay. */
    public static void runGlobalLater(Plugin plugin, Consumer<ScheduledTask> task, long delayTicks) {
        if (FOLIA) {
            Bukkit.getGlobalRegionScheduler().runDelayed(plugin, task::accept, delayTicks);
        } else {
            Bukkit.getScheduler().runTaskLater(plugin, () -> task.accept(null), delayTicks);
        }
    }

    /** Repeat on the global thread. */
    public static void repeatGlobal(Plugin plugin, Consumer<ScheduledTask> task, long initialDelayTicks, long periodTicks) {
        if (FOLIA) {
            Bukkit.getGlobalRegionScheduler().runAtFixedRate(plugin, task::accept, initialDelayTicks, periodTicks);
        } else {
            Bukkit.getScheduler().runTaskTimer(plugin, () -> task.accept(null), initialDelayTicks, periodTicks);
        }
    }
}
