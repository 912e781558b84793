/*
 * Edits one world's stored properties from a five-row inventory and writes each change through
 * straight away. Row 0 toggles flip a boolean, row 1 steps gamemode and difficulty through fixed
 * cycles, and row 2 asks for alias, player limit and respawn world through a text prompt. Every
 * change calls applyAndSave. The screen is then rebuilt, or reopened after a prompt, so the icons
 * show the new value.
 */
package com.belrirex.sneakywrld.dimension.gui;

import com.belrirex.sneakywrld.dimension.DimensionPlugin;
import com.belrirex.sneakywrld.dimension.world.DimensionWorld;

import org.bukkit.Difficulty;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.Player;

/**
 * Per-world settings GUI: toggles and value cycles for all world properties.
 * 5 rows = 45 slots. Row 0 = general toggles, Row 1 = gamemode + difficulty cycles,
 * Row 2 = alias, player limit and respawn world inputs, Row 3 = spacer, Row 4 = bottom bar.
 */
public class WorldSettingsGui extends BaseGui {

    /**
     * The model handed in by WorldActionsGui. All edits here are made directly on this object
     * before it is applied and saved.
     */
    private final DimensionWorld dimWorld;

    public WorldSettingsGui(DimensionPlugin plugin, Player player, DimensionWorld dimWorld) {
        super(plugin, player, "<dark_aqua>Settings: <yellow>" + dimWorld.getName(), 5);
        this.dimWorld = dimWorld;
    }

    @Override
    public void build() {
        // ── Row 0: general toggles ────────────────────────────────────────────
        slot(0, toggleItem("<white>PvP", dimWorld.isPvp()), e -> {
            // Each toggle keeps the same order: flip the flag, apply and save, then rebuild so the
            // icon reads the new value.
            dimWorld.setPvp(!dimWorld.isPvp());
            applyAndSave();
            rebuild();
        });
        slot(1, toggleItem("<white>Animals", dimWorld.isAnimals()), e -> {
            dimWorld.setAnimals(!dimWorld.isAnimals());
            applyAndSave();
            rebuild();
        });
        slot(2, toggleItem("<white>Monsters", dimWorld.isMonsters()), e -> {
            dimWorld.setMonsters(!dimWorld.isMonsters());
            applyAndSave();
            rebuild();
        });
        slot(3, toggleItem("<white>Weather", dimWorld.isWeatherEnabled()), e -> {
            dimWorld.setWeatherEnabled(!dimWorld.isWeatherEnabled());
            applyAndSave();
            rebuild();
        });
        slot(4, toggleItem("<white>Hunger", dimWorld.isHunger()), e -> {
            dimWorld.setHunger(!dimWorld.isHunger());
            applyAndSave();
            rebuild();
        });
        slot(5, toggleItem("<white>Auto Heal", dimWorld.isAutoHeal()), e -> {
            dimWorld.setAutoHeal(!dimWorld.isAutoHeal());
            applyAndSave();
            rebuild();
        });
        slot(6, toggleItem("<white>Allow Flight", dimWorld.isAllowFlight()), e -> {
            dimWorld.setAllowFlight(!dimWorld.isAllowFlight());
            applyAndSave();
            rebuild();
        });
        slot(7, toggleItem("<white>Bed Respawn", dimWorld.isBedRespawn()), e -> {
            dimWorld.setBedRespawn(!dimWorld.isBedRespawn());
            applyAndSave();
            rebuild();
        });
        slot(8, toggleItem("<white>Hidden", dimWorld.isHidden()), e -> {
            dimWorld.setHidden(!dimWorld.isHidden());
            applyAndSave();
            rebuild();
        });

        // ── Row 1: cycle settings ─────────────────────────────────────────────
        slot(9, cycleItem(Material.DIAMOND_SWORD, "<white>Gamemode",
                        "<aqua>" + dimWorld.getGameMode().name()),
                e -> {
                    // Steps SURVIVAL → CREATIVE → ADVENTURE → SPECTATOR and then back to SURVIVAL.
                    dimWorld.setGameMode(nextGameMode(dimWorld.getGameMode()));
                    applyAndSave();
                    rebuild();
                });

        slot(10, cycleItem(Material.SKELETON_SKULL, "<white>Difficulty",
                        "<gold>" + dimWorld.getDifficulty().name()),
                e -> {
                    // Steps PEACEFUL → EASY → NORMAL → HARD and then back to PEACEFUL.
                    dimWorld.setDifficulty(nextDifficulty(dimWorld.getDifficulty()));
                    applyAndSave();
                    rebuild();
                });

        // Slots 11–17 pad the rest of row 1 after the two cycle buttons.
        for (int i = 11; i <= 17; i++) fill(i);

        // ── Row 2: text inputs via GuiManager ─────────────────────────────────
        slot(18, inputItem(Material.NAME_TAG, "<white>Alias",
                        "<yellow>" + dimWorld.getAlias()),
                e -> plugin.getGuiManager().promptInput(player,
                        "<aqua>Enter a new alias for <yellow>" + dimWorld.getName() + "<aqua>:",
                        alias -> {
                            // The alias is stored exactly as typed. The prompt callback opens a
                            // fresh settings screen instead of calling rebuild.
                            dimWorld.setAlias(alias);
                            applyAndSave();
                            new WorldSettingsGui(plugin, player, dimWorld).open();
                        }));

        // Any negative limit displays as Unlimited, and the prompt suggests -1 for that.
        slot(19, inputItem(Material.IRON_DOOR, "<white>Player Limit",
                        "<yellow>" + (dimWorld.getPlayerLimit() < 0 ? "Unlimited" : dimWorld.getPlayerLimit())),
                e -> plugin.getGuiManager().promptInput(player,
                        "<aqua>Enter player limit (<yellow>-1<aqua> = unlimited):",
                        input -> {
                            try {
                                // Input such as "abc" throws here, which sends "Invalid number."
                                // and keeps the old limit. The apply, save and reopen below still
                                // run.
                                dimWorld.setPlayerLimit(Integer.parseInt(input));
                            } catch (NumberFormatException ignored) {
                                player.sendMessage(MM.deserialize("<red>Invalid number."));
                            }
                            applyAndSave();
                            new WorldSettingsGui(plugin, player, dimWorld).open();
                        }));

        slot(20, inputItem(Material.COMPASS, "<white>Respawn World",
                        dimWorld.getRespawnWorld().isEmpty() ? "<gray>(default)" : "<yellow>" + dimWorld.getRespawnWorld()),
                e -> plugin.getGuiManager().promptInput(player,
                        "<aqua>Enter respawn world name (<yellow>leave blank for default<aqua>):",
                        input -> {
                            // The text is stored as given. An empty string shows as "(default)" on
                            // the button.
                            dimWorld.setRespawnWorld(input);
                            applyAndSave();
                            new WorldSettingsGui(plugin, player, dimWorld).open();
                        }));

        for (int i = 21; i <= 26; i++) fill(i);

        // ── Row 3 – spacer ────────────────────────────────────────────────────
        fillRow(3);

        // ── Row 4 – navigation ────────────────────────────────────────────────
        fillRow(4);
        // Slots 36 and 44 are the first and last slots of row 4, placed on top of that row's
        // filler.
        slot(36, item(Material.ARROW, "<gray>Back", "<gray>Return to world actions"),
                e -> new WorldActionsGui(plugin, player, dimWorld).open());
        slot(44, item(Material.BARRIER, "<red>Close", "<gray>Close this menu"),
                e -> player.closeInventory());
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private void applyAndSave() {
        // The model is pushed to the world first, then stored in the worlds config, and then an
        // asynchronous save of that config is started.
        dimWorld.applyToWorld();
        plugin.getConfigManager().getWorldsConfig().setWorld(dimWorld);
        plugin.getConfigManager().getWorldsConfig().saveAsync();
    }

    private static GameMode nextGameMode(GameMode current) {
        return switch (current) {
            case SURVIVAL  -> GameMode.CREATIVE;
            case CREATIVE  -> GameMode.ADVENTURE;
            case ADVENTURE -> GameMode.SPECTATOR;
            // SPECTATOR, and any value not listed above, wraps back to SURVIVAL.
            default        -> GameMode.SURVIVAL;
        };
    }

    private static Difficulty nextDifficulty(Difficulty current) {
        return switch (current) {
            case PEACEFUL -> Difficulty.EASY;
            case EASY     -> Difficulty.NORMAL;
            case NORMAL   -> Difficulty.HARD;
            // HARD is the only Difficulty value not listed above, so it wraps back to PEACEFUL.
            default       -> Difficulty.PEACEFUL;
        };
    }
}
