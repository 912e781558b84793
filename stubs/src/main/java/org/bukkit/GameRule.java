// Part of the stand-in for the game server (stubs/): not the real server API.
package org.bukkit;

import java.util.List;

/** A few game rules of both types, each with its default. */
public final class GameRule<T> {
    public static final GameRule<Boolean> KEEP_INVENTORY = new GameRule<>("keepInventory", Boolean.class, false);
    public static final GameRule<Boolean> DO_DAYLIGHT_CYCLE = new GameRule<>("doDaylightCycle", Boolean.class, true);
    public static final GameRule<Boolean> DO_MOB_SPAWNING = new GameRule<>("doMobSpawning", Boolean.class, true);
    public static final GameRule<Integer> RANDOM_TICK_SPEED = new GameRule<>("randomTickSpeed", Integer.class, 3);
    public static final GameRule<Integer> SPAWN_RADIUS = new GameRule<>("spawnRadius", Integer.class, 10);
    /**
     * Only these five rules exist here, so getByName gives null for any other real Bukkit rule,
     * such as doFireTick.
     */
    private static final List<GameRule<?>> VALUES =
            List.of(KEEP_INVENTORY, DO_DAYLIGHT_CYCLE, DO_MOB_SPAWNING, RANDOM_TICK_SPEED, SPAWN_RADIUS);

    private final String name;
    private final Class<T> type;
    private final T defaultValue;

    private GameRule(String name, Class<T> type, T defaultValue) {
        this.name = name;
        this.type = type;
        this.defaultValue = defaultValue;
    }

    public String getName() { return name; }

    public Class<T> getType() { return type; }

    T getDefault() { return defaultValue; }

    public static GameRule<?>[] values() { return VALUES.toArray(new GameRule<?>[0]); }

    public static GameRule<?> getByName(String name) {
        for (GameRule<?> rule : VALUES) if (rule.name.equals(name)) return rule;
        return null;
    }
}
