// Part of the stand-in for the game server (stubs/): not the real server API.
package io.papermc.paper.threadedregions.scheduler;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.bukkit.plugin.Plugin;

/** Folia only; the stand-in runs the Paper scheduler and never hands this out. */
public interface AsyncScheduler {
    /**
     * Returns void here. Folia returns the ScheduledTask.
     */
    void runNow(Plugin plugin, Consumer<ScheduledTask> task);

    void runDelayed(Plugin plugin, Consumer<ScheduledTask> task, long delay, TimeUnit unit);

    void runAtFixedRate(Plugin plugin, Consumer<ScheduledTask> task, long initialDelay, long period, TimeUnit unit);
}
