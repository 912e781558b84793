// Part of the stand-in for the game server (stubs/): not the real server API.
package io.papermc.paper.threadedregions.scheduler;

import java.util.function.Consumer;

import org.bukkit.plugin.Plugin;

/** Folia only; the stand-in runs the Paper scheduler and never hands this out. */
public interface GlobalRegionScheduler {
    /**
     * Returns void here. Folia returns the ScheduledTask.
     */
    void run(Plugin plugin, Consumer<ScheduledTask> task);

    void runDelayed(Plugin plugin, Consumer<ScheduledTask> task, long delayTicks);

    void runAtFixedRate(Plugin plugin, Consumer<ScheduledTask> task, long initialDelayTicks, long periodTicks);
}
