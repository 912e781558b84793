/*
 * Holds one managed world's settings together with the live Bukkit World while it is loaded, so
 * the settings survive unloads and can be applied to the world again. setWorld keeps the world
 * reference, the loaded flag and any unbound saved spawn in step. applyToWorld copies the gameplay
 * settings onto the Bukkit world and does nothing while no world is attached. The world loader
 * reads the creation settings (environment, type, generator, seed) when it builds a creator. The
 * remaining fields are plain values whose defaults stand until something sets them.
 */
package com.belrirex.sneakywrld.dimension.world;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Difficulty;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.WorldType;

/**
 * In-memory representation of a managed world.
 */
public class DimensionWorld {

    /**
     * Fixed for the entry's lifetime. It is the folder name under the world container and the key
     * the manager tracks the world by.
     */
    private final String name;
    /**
     * Assigned only through setWorld, which keeps the loaded flag in step with it.
     */
    private World world; // Bukkit world (null if unloaded)

    /**
     * Empty means no alias, and getAlias then falls back to the name.
     */
    private String alias = "";
    private boolean hidden = false;

    // World creation settings
    private World.Environment environment = World.Environment.NORMAL;
    private WorldType worldType = WorldType.NORMAL;
    /**
     * Empty means no custom generator, and buildCreator then leaves the generator unset.
     */
    private String generator = "";
    /**
     * Always passed to the WorldCreator as it is, so a stored 0 is used as the seed 0.
     */
    private long seed = 0L;

    // Gameplay settings
    private GameMode gameMode = GameMode.SURVIVAL;
    private Difficulty difficulty = Difficulty.NORMAL;
    private boolean pvp = true;
    private boolean animals = true;
    private boolean monsters = true;
    private boolean weatherEnabled = true;
    private boolean hunger = true;
    private boolean autoHeal = false;
    private boolean allowFlight = false;

    // Spawn settings
    private boolean bedRespawn = true;
    private boolean keepSpawnInMemory = true;
    private boolean adjustSpawn = true;
    private String portalForming = "ALL";
    private String respawnWorld = "";

    // World relations
    private List<String> worldBlacklist = new ArrayList<>();

    // Limits
    private int playerLimit = -1;

    // Scale / entry fee
    private double scale = 1.0;
    private boolean entryFeeEnabled = false;
    private double entryFeeAmount = 0.0;

    // Currency
    private String entryFeeCurrency = "VAULT";

    // Saved spawn
    private Location spawnLocation;

    // State
    private boolean loaded = false;

    public DimensionWorld(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public World getWorld() {
        return world;
    }

    /**
     * Setting a world marks this entry loaded and setting null marks it unloaded, so call this
     * rather than setLoaded alone when the Bukkit world changes. A stored spawn read before the
     * world was loaded has no world yet and is bound to this one here.
     */
    public void setWorld(World world) {
        this.world = world;
        this.loaded = (world != null);
        // Example: a spawn read from the config without a world is bound to the world passed here.
        // A spawn already bound to some world keeps that world.
        if (world != null && spawnLocation != null && spawnLocation.getWorld() == null) {
            spawnLocation.setWorld(world);
        }
    }

    public String getAlias() {
        // Example: with name "lobby" and alias "" the result is "lobby", and with alias "Hub" it
        // is "Hub". getRawAlias returns the stored value, including an empty one.
        return alias.isEmpty() ? name : alias;
    }

    public String getRawAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public World.Environment getEnvironment() {
        return environment;
    }

    public void setEnvironment(World.Environment environment) {
        this.environment = environment;
    }

    public WorldType getWorldType() {
        return worldType;
    }

    public void setWorldType(WorldType worldType) {
        this.worldType = worldType;
    }

    public String getGenerator() {
        return generator;
    }

    public void setGenerator(String generator) {
        this.generator = generator;
    }

    public long getSeed() {
        return seed;
    }

    public void setSeed(long seed) {
        this.seed = seed;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    public Difficulty getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(Difficulty difficulty) {
        this.difficulty = difficulty;
    }

    public boolean isPvp() {
        return pvp;
    }

    public void setPvp(boolean pvp) {
        this.pvp = pvp;
    }

    public boolean isAnimals() {
        return animals;
    }

    public void setAnimals(boolean animals) {
        this.animals = animals;
    }

    public boolean isMonsters() {
        return monsters;
    }

    public void setMonsters(boolean monsters) {
        this.monsters = monsters;
    }

    public boolean isWeatherEnabled() {
        return weatherEnabled;
    }

    public void setWeatherEnabled(boolean weatherEnabled) {
        this.weatherEnabled = weatherEnabled;
    }

    public boolean isHunger() {
        return hunger;
    }

    public void setHunger(boolean hunger) {
        this.hunger = hunger;
    }

    public boolean isAutoHeal() {
        return autoHeal;
    }

    public void setAutoHeal(boolean autoHeal) {
        this.autoHeal = autoHeal;
    }

    public boolean isAllowFlight() {
        return allowFlight;
    }

    public void setAllowFlight(boolean allowFlight) {
        this.allowFlight = allowFlight;
    }

    public boolean isBedRespawn() {
        return bedRespawn;
    }

    public void setBedRespawn(boolean bedRespawn) {
        this.bedRespawn = bedRespawn;
    }

    public boolean isKeepSpawnInMemory() {
        return keepSpawnInMemory;
    }

    public void setKeepSpawnInMemory(boolean keepSpawnInMemory) {
        this.keepSpawnInMemory = keepSpawnInMemory;
    }

    public boolean isAdjustSpawn() {
        return adjustSpawn;
    }

    public void setAdjustSpawn(boolean adjustSpawn) {
        this.adjustSpawn = adjustSpawn;
    }

    public String getPortalForming() {
        return portalForming;
    }

    public void setPortalForming(String portalForming) {
        this.portalForming = portalForming;
    }

    public String getRespawnWorld() {
        return respawnWorld;
    }

    public void setRespawnWorld(String respawnWorld) {
        this.respawnWorld = respawnWorld;
    }

    /**
     * Returns the live list, not a copy, so changes made through it alter this entry.
     */
    public List<String> getWorldBlacklist() {
        return worldBlacklist;
    }

    /**
     * Stores the given list object itself, and later addToBlacklist and removeFromBlacklist calls
     * change that same object.
     */
    public void setWorldBlacklist(List<String> worldBlacklist) {
        this.worldBlacklist = worldBlacklist;
    }

    public void addToBlacklist(String world) {
        // Skips names already present, so adding "nether" twice leaves one entry.
        if (!worldBlacklist.contains(world)) worldBlacklist.add(world);
    }

    public void removeFromBlacklist(String world) {
        // Removes one matching entry; a name that is not present leaves the list unchanged.
        worldBlacklist.remove(world);
    }

    public int getPlayerLimit() {
        return playerLimit;
    }

    public void setPlayerLimit(int playerLimit) {
        this.playerLimit = playerLimit;
    }

    public double getScale() {
        return scale;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    public boolean isEntryFeeEnabled() {
        return entryFeeEnabled;
    }

    public void setEntryFeeEnabled(boolean entryFeeEnabled) {
        this.entryFeeEnabled = entryFeeEnabled;
    }

    public double getEntryFeeAmount() {
        return entryFeeAmount;
    }

    public void setEntryFeeAmount(double entryFeeAmount) {
        this.entryFeeAmount = entryFeeAmount;
    }

    public String getEntryFeeCurrency() {
        return entryFeeCurrency;
    }

    public void setEntryFeeCurrency(String entryFeeCurrency) {
        this.entryFeeCurrency = entryFeeCurrency;
    }

    public Location getSpawnLocation() {
        return spawnLocation;
    }

    public void setSpawnLocation(Location spawnLocation) {
        this.spawnLocation = spawnLocation;
    }

    /**
     * Can be true while getWorld is null, because callers mark specs loaded before the world
     * exists and stored entries use the flag to decide what loads at startup.
     */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Changes only the flag and leaves the world reference untouched.
     */
    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /**
     * Applies the world-level settings to the Bukkit world object.
     */
    public void applyToWorld() {
        // With no attached world there is nothing to apply, so a call on an unloaded entry does
        // nothing.
        if (world == null) return;
        world.setPVP(pvp);
        world.setDifficulty(difficulty);
        // A limit of -1 hands the spawn limit back to the server-wide default, and 0 stops natural
        // spawning of that category.
        world.setAnimalSpawnLimit(animals ? -1 : 0);
        world.setMonsterSpawnLimit(monsters ? -1 : 0);
        // With weather enabled the remaining duration is set to 0; with it disabled the current
        // conditions are held for Integer.MAX_VALUE ticks.
        world.setWeatherDuration(weatherEnabled ? 0 : Integer.MAX_VALUE);
        world.setKeepSpawnInMemory(keepSpawnInMemory);
        // The spawn is pushed only when it is bound to this very world; an unbound spawn or one in
        // another world is left out.
        if (spawnLocation != null && spawnLocation.getWorld() != null
                && spawnLocation.getWorld().equals(world)) {
            world.setSpawnLocation(spawnLocation);
        }
    }

    @Override
    public String toString() {
        return "DimensionWorld{name=" + name + ", loaded=" + loaded + ", env=" + environment + "}";
    }
}
