// Part of the stand-in for the game server (stubs/): not the real server API.
package io.papermc.paper.threadedregions.scheduler;

/**
 * Empty here. Folia's task offers cancel and its execution state.
 */
public interface ScheduledTask {}
