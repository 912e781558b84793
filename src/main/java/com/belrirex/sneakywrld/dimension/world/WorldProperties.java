/*
 * Lists the world settings that can be set by key, pairing each constant with a lowercase,
 * hyphenated config key and a help line for users. Lookups go through fromKey, which lets callers
 * name a setting either by that key or by the constant's name, ignoring case.
 */
package com.belrirex.sneakywrld.dimension.world;

import java.util.Arrays;
import java.util.Optional;

public enum WorldProperties {

    /**
     * Keys must stay distinct from each other and from other constants' names, since fromKey
     * returns the first match in declaration order; each key here either equals its own constant's
     * name ignoring case or differs from every name.
     */
    ALIAS("alias",                  "Custom display name (MiniMessage supported)"),
    GAMEMODE("gamemode",            "Default game mode: SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR"),
    DIFFICULTY("difficulty",        "World difficulty: PEACEFUL, EASY, NORMAL, HARD"),
    PVP("pvp",                      "Allow PvP: true or false"),
    ANIMALS("animals",              "Allow animal spawning: true or false"),
    MONSTERS("monsters",            "Allow monster spawning: true or false"),
    WEATHER("weather-enabled",      "Allow weather: true or false"),
    HUNGER("hunger",                "Allow hunger depletion: true or false"),
    AUTO_HEAL("auto-heal",          "Auto-heal in peaceful mode: true or false"),
    ALLOW_FLIGHT("allow-flight",    "Allow flight: true or false"),
    BED_RESPAWN("bed-respawn",      "Allow bed respawning: true or false"),
    KEEP_SPAWN("keep-spawn-in-memory", "Keep spawn chunks loaded: true or false"),
    ADJUST_SPAWN("adjust-spawn",    "Auto-adjust unsafe spawn: true or false"),
    HIDDEN("hidden",                "Hide from /dim list: true or false"),
    PORTAL_FORMING("portal-forming","Portal creation: NONE, ALL, NETHER, END"),
    RESPAWN_WORLD("respawn-world",  "World to send players to on death (world name or empty)"),
    WORLD_BLACKLIST("world-blacklist","Worlds blacklisted from entering this one (comma-separated)"),
    PLAYER_LIMIT("player-limit",    "Max concurrent players (-1 = unlimited)"),
    SCALE("scale",                  "World scale factor for nether portal linking (double)"),
    SEED("seed",                    "World generation seed (read-only after creation)"),
    GENERATOR("generator",          "Custom world generator plugin name"),
    ENTRY_FEE_ENABLED("entry-fee-enabled", "Charge entry fee: true or false"),
    ENTRY_FEE_AMOUNT("entry-fee-amount",   "Entry fee amount (double)"),
    ENTRY_FEE_CURRENCY("entry-fee-currency","Entry fee currency: VAULT or item material name");

    private final String key;
    private final String description;

    WorldProperties(String key, String description) {
        this.key = key;
        this.description = description;
    }

    public String getKey() { return key; }
    public String getDescription() { return description; }

    /**
     * Matches case-insensitively against both the key and name(), so "keep-spawn-in-memory",
     * "KEEP_SPAWN" and "keep_spawn" all return KEEP_SPAWN, while an unknown or empty string
     * returns an empty Optional; a null key throws NullPointerException at toLowerCase.
     */
    public static Optional<WorldProperties> fromKey(String key) {
        String lower = key.toLowerCase();
        return Arrays.stream(values())
                .filter(p -> p.key.equalsIgnoreCase(lower) || p.name().equalsIgnoreCase(lower))
                .findFirst();
    }
}
