// Part of the stand-in for the game server (stubs/): not the real server API.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.block.Block;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

/**
 * A loaded world: what the plugin sets and reads, its players and entities, and a plain terrain
 * (solid up to one surface height everywhere). Its folder holds level.yml with the environment,
 * seed, type, generator and spawn, read back on a later load. Worlds of the same name are equal.
 */
public class World {

    public enum Environment { NORMAL, NETHER, THE_END }

    private final String name;
    private final File folder;
    private final Environment environment;
    private final WorldType type;
    private final long seed;
    private final String generator;
    private Location spawn;
    private boolean pvp = true;
    private Difficulty difficulty = Difficulty.NORMAL;
    private int animalSpawnLimit = -1;
    private int monsterSpawnLimit = -1;
    private int weatherDuration;
    private boolean keepSpawnInMemory = true;
    private final Map<GameRule<?>, Object> gameRules = new ConcurrentHashMap<>();
    private final List<Player> players = new CopyOnWriteArrayList<>();
    private final List<Entity> entities = new CopyOnWriteArrayList<>();

    /** Opens the world in that folder: level.yml when it exists, else the creator's settings. */
    public World(File folder, WorldCreator creator) {
        this.name = creator.name();
        this.folder = folder;
        YamlConfiguration level = YamlConfiguration.loadConfiguration(new File(folder, "level.yml"));
        this.environment = Environment.valueOf(level.getString("environment", creator.environment().name()));
        this.type = WorldType.valueOf(level.getString("type", creator.type().name()));
        this.seed = level.getLong("seed", creator.seed());
        this.generator = level.getString("generator", creator.generator());
        this.spawn = new Location(this, level.getDouble("spawn.x", 0.5), level.getDouble("spawn.y", surface() + 1),
                level.getDouble("spawn.z", 0.5), (float) level.getDouble("spawn.yaw", 0), (float) level.getDouble("spawn.pitch", 0));
        folder.mkdirs();
        save();
    }

    /** Writes level.yml. */
    public void save() {
        YamlConfiguration level = new YamlConfiguration();
        level.set("environment", environment.name());
        level.set("type", type.name());
        level.set("seed", seed);
        level.set("generator", generator);
        level.set("spawn.x", spawn.getX());
        level.set("spawn.y", spawn.getY());
        level.set("spawn.z", spawn.getZ());
        level.set("spawn.yaw", spawn.getYaw());
        level.set("spawn.pitch", spawn.getPitch());
        try { level.save(new File(folder, "level.yml")); } catch (IOException e) { throw new IllegalStateException(e); }
    }

    public String getName() { return name; }

    public Environment getEnvironment() { return environment; }

    public WorldType getWorldType() { return type; }

    public long getSeed() { return seed; }

    public Location getSpawnLocation() { return spawn.clone(); }

    public boolean setSpawnLocation(Location location) {
        spawn = new Location(this, location.getX(), location.getY(), location.getZ(), location.getYaw(), location.getPitch());
        return true;
    }

    public boolean getPVP() { return pvp; }

    public void setPVP(boolean pvp) { this.pvp = pvp; }

    public Difficulty getDifficulty() { return difficulty; }

    public void setDifficulty(Difficulty difficulty) { this.difficulty = difficulty; }

    public void setAnimalSpawnLimit(int limit) { this.animalSpawnLimit = limit; }

    public void setMonsterSpawnLimit(int limit) { this.monsterSpawnLimit = limit; }

    public void setWeatherDuration(int duration) { this.weatherDuration = duration; }

    public void setKeepSpawnInMemory(boolean keep) { this.keepSpawnInMemory = keep; }

    @SuppressWarnings("unchecked")
    public <T> T getGameRuleValue(GameRule<T> rule) { return (T) gameRules.getOrDefault(rule, rule.getDefault()); }

    public <T> T getGameRuleDefault(GameRule<T> rule) { return rule.getDefault(); }

    /**
     * Bukkit returns false for a rule the world lacks; this stub stores any value and always
     * returns true.
     */
    public <T> boolean setGameRule(GameRule<T> rule, T value) {
        gameRules.put(rule, value);
        return true;
    }

    public List<Player> getPlayers() { return new ArrayList<>(players); }

    public int getPlayerCount() { return players.size(); }

    /** Every entity in the world, players included. */
    public List<Entity> getEntities() {
        List<Entity> all = new ArrayList<>(entities);
        all.addAll(players);
        return all;
    }

    /** The stand-in server's own bookkeeping of who and what is in this world. */
    public List<Player> playerList() { return players; }

    public List<Entity> entityList() { return entities; }

    // ── Terrain ──────────────────────────────────────────────────────────────

    public int getMinHeight() { return environment == Environment.NORMAL ? -64 : 0; }

    public int getMaxHeight() { return environment == Environment.NORMAL ? 320 : 256; }

    private int surface() {
        if (type == WorldType.FLAT) return getMinHeight() + 3;
        return switch (environment) {
            case NETHER -> 31;
            case THE_END -> 48;
            default -> 64;
        };
    }

    /**
     * Bukkit gives the top non-air block of the column. Here every column gives the same surface
     * height: 64 for a normal world, 31 for the nether, or minimum height plus 3 (-61 in a normal
     * flat world) for FLAT.
     */
    public int getHighestBlockYAt(int x, int z) { return surface(); }

    public Block getBlockAt(int x, int y, int z) { return new Block(this, x, y, z); }

    /** The block at height y in every column. */
    public Material terrainAt(int y) {
        if (y < getMinHeight() || y > surface()) return Material.AIR;
        if (y == getMinHeight()) return Material.BEDROCK;
        return switch (environment) {
            case NETHER -> Material.NETHERRACK;
            case THE_END -> Material.END_STONE;
            default -> y == surface() ? Material.GRASS_BLOCK : y > surface() - 4 ? Material.DIRT : Material.STONE;
        };
    }

    @Override
    public boolean equals(Object o) { return o instanceof World w && w.name.equals(name); }

    @Override
    public int hashCode() { return name.hashCode(); }
}
