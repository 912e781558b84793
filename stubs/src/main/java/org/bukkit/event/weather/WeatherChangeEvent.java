// Part of the stand-in for the game server (stubs/): not the real server API.
package org.bukkit.event.weather;

import org.bukkit.World;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class WeatherChangeEvent extends Event implements Cancellable {
    private final World world;
    private final boolean to;

    public WeatherChangeEvent(World world, boolean to) {
        this.world = world;
        this.to = to;
    }

    public World getWorld() { return world; }

    /** True when the weather turns to rain. */
    public boolean toWeatherState() { return to; }
}
