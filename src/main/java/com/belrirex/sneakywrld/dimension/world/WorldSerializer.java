/*
 * Converts a DimensionWorld to and from a Bukkit ConfigurationSection, one section per world.
 * serialize writes each setting under a fixed key, nesting entry-fee and spawn values under dotted
 * paths. deserialize builds a fresh DimensionWorld from the name it is given and reads the same
 * keys back, substituting a default for each missing value and for enum names that do not parse.
 * The two methods must agree on keys, so a key renamed in one must be renamed in the other.
 */
package com.belrirex.sneakywrld.dimension.world;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.Difficulty;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.WorldType;
import org.bukkit.configuration.ConfigurationSection;

public final class WorldSerializer {

    private WorldSerializer() {}

    /**
     * Enums are stored by name() and world type by getName(), the forms that valueOf and
     * WorldType.getByName read back; a dotted key such as entry-fee.enabled creates a nested
     * entry-fee section rather than a literal key.
     */
    public static void serialize(DimensionWorld w, ConfigurationSection s) {
        s.set("alias", w.getRawAlias());
        s.set("environment", w.getEnvironment().name());
        s.set("world-type", w.getWorldType().getName());
        s.set("generator", w.getGenerator());
        s.set("seed", w.getSeed());
        s.set("gamemode", w.getGameMode().name());
        s.set("difficulty", w.getDifficulty().name());
        s.set("pvp", w.isPvp());
        s.set("animals", w.isAnimals());
        s.set("monsters", w.isMonsters());
        s.set("weather-enabled", w.isWeatherEnabled());
        s.set("hunger", w.isHunger());
        s.set("auto-heal", w.isAutoHeal());
        s.set("allow-flight", w.isAllowFlight());
        s.set("bed-respawn", w.isBedRespawn());
        s.set("keep-spawn-in-memory", w.isKeepSpawnInMemory());
        s.set("adjust-spawn", w.isAdjustSpawn());
        s.set("portal-forming", w.getPortalForming());
        s.set("respawn-world", w.getRespawnWorld());
        s.set("world-blacklist", w.getWorldBlacklist());
        s.set("player-limit", w.getPlayerLimit());
        s.set("scale", w.getScale());
        s.set("hidden", w.isHidden());
        s.set("loaded", w.isLoaded());
        s.set("entry-fee.enabled", w.isEntryFeeEnabled());
        s.set("entry-fee.amount", w.getEntryFeeAmount());
        s.set("entry-fee.currency", w.getEntryFeeCurrency());

        // Spawn is written even before it is bound to a world; the world itself is not stored,
        // because on load it is looked up by this world's name.
        Location spawn = w.getSpawnLocation();
        if (spawn != null) {
            s.set("spawn.x", spawn.getX());
            s.set("spawn.y", spawn.getY());
            s.set("spawn.z", spawn.getZ());
            s.set("spawn.yaw", spawn.getYaw());
            s.set("spawn.pitch", spawn.getPitch());
        }
    }

    public static DimensionWorld deserialize(String name, ConfigurationSection s) {
        // The world name is not read from the section; it is whatever key the caller stores the
        // section under.
        DimensionWorld w = new DimensionWorld(name);

        w.setAlias(s.getString("alias", ""));

        String envStr = s.getString("environment", "NORMAL");
        // valueOf is case-sensitive and throws on unknown names, so a stored "nether" or a typo
        // falls back to NORMAL instead of failing the whole load.
        try { w.setEnvironment(World.Environment.valueOf(envStr)); }
        catch (Exception ignored) { w.setEnvironment(World.Environment.NORMAL); }

        String wtStr = s.getString("world-type", "NORMAL");
        // An unrecognised name can come back as null rather than as an exception, which the check
        // below also turns into NORMAL.
        try { w.setWorldType(WorldType.getByName(wtStr)); }
        catch (Exception ignored) { w.setWorldType(WorldType.NORMAL); }
        if (w.getWorldType() == null) {
            w.setWorldType(WorldType.NORMAL);
        }

        w.setGenerator(s.getString("generator", ""));
        w.setSeed(s.getLong("seed", 0));

        String gmStr = s.getString("gamemode", "SURVIVAL");
        try { w.setGameMode(GameMode.valueOf(gmStr)); }
        catch (Exception ignored) { w.setGameMode(GameMode.SURVIVAL); }

        String diffStr = s.getString("difficulty", "NORMAL");
        try { w.setDifficulty(Difficulty.valueOf(diffStr)); }
        catch (Exception ignored) { w.setDifficulty(Difficulty.NORMAL); }

        // Defaults apply per key: a section holding only an alias loads with PvP, animals,
        // monsters, weather, hunger and bed respawn on, and auto-heal, flight and hidden off.
        w.setPvp(s.getBoolean("pvp", true));
        w.setAnimals(s.getBoolean("animals", true));
        w.setMonsters(s.getBoolean("monsters", true));
        w.setWeatherEnabled(s.getBoolean("weather-enabled", true));
        w.setHunger(s.getBoolean("hunger", true));
        w.setAutoHeal(s.getBoolean("auto-heal", false));
        w.setAllowFlight(s.getBoolean("allow-flight", false));
        w.setBedRespawn(s.getBoolean("bed-respawn", true));
        w.setKeepSpawnInMemory(s.getBoolean("keep-spawn-in-memory", true));
        w.setAdjustSpawn(s.getBoolean("adjust-spawn", true));
        w.setPortalForming(s.getString("portal-forming", "ALL"));
        w.setRespawnWorld(s.getString("respawn-world", ""));
        // A missing key yields an empty list; copying into a new ArrayList gives the world its own
        // list that it can change.
        w.setWorldBlacklist(new ArrayList<>(s.getStringList("world-blacklist")));
        // Falls back to -1 when absent, the value meaning no player limit.
        w.setPlayerLimit(s.getInt("player-limit", -1));
        w.setScale(s.getDouble("scale", 1.0));
        w.setHidden(s.getBoolean("hidden", false));
        // A world with no stored flag counts as loaded.
        w.setLoaded(s.getBoolean("loaded", true));
        w.setEntryFeeEnabled(s.getBoolean("entry-fee.enabled", false));
        w.setEntryFeeAmount(s.getDouble("entry-fee.amount", 0));
        w.setEntryFeeCurrency(s.getString("entry-fee.currency", "VAULT"));

        // Only spawn.x decides whether a spawn is restored; any other missing component reads as
        // 0.0. Yaw and pitch come back as doubles and are narrowed to float, matching the floats
        // that serialize wrote.
        if (s.contains("spawn.x")) {
            double x = s.getDouble("spawn.x");
            double y = s.getDouble("spawn.y");
            double z = s.getDouble("spawn.z");
            float yaw = (float) s.getDouble("spawn.yaw");
            float pitch = (float) s.getDouble("spawn.pitch");
            // Returns null when the world is not loaded yet, which leaves a Location with no
            // world; DimensionWorld.setWorld binds it once the world is attached.
            World bWorld = Bukkit.getWorld(name);
            w.setSpawnLocation(new Location(bWorld, x, y, z, yaw, pitch));
        }

        return w;
    }
}
