// Part of the stand-in for the game server (stubs/): not the real server API.
package org.bukkit;

import java.util.concurrent.ThreadLocalRandom;

public class WorldCreator {
    private final String name;
    private World.Environment environment = World.Environment.NORMAL;
    private WorldType type = WorldType.NORMAL;
    private long seed = ThreadLocalRandom.current().nextLong();
    private String generator = "";

    public WorldCreator(String name) { this.name = name; }

    public WorldCreator environment(World.Environment environment) { this.environment = environment; return this; }

    public WorldCreator type(WorldType type) { this.type = type; return this; }

    public WorldCreator seed(long seed) { this.seed = seed; return this; }

    public WorldCreator generator(String generator) { this.generator = generator; return this; }

    public String name() { return name; }

    public World.Environment environment() { return environment; }

    public WorldType type() { return type; }

    public long seed() { return seed; }

    /**
     * Bukkit's generator() returns a ChunkGenerator; this stub returns the generator name as a
     * String.
     */
    public String generator() { return generator; }
}
