/*
 * Offers the per-world commands for one DimensionWorld in a four-row inventory: teleport, load or
 * unload, info, settings, clone, regenerate, delete and back. build draws the buttons from the
 * world's current state. Each handler starts a WorldManager call that takes a callback. That
 * callback messages the player and then, through FoliaScheduler on the player, either rebuilds
 * this screen or opens another one. Regenerate and delete go through a ConfirmGui first.
 */
package com.belrirex.sneakywrld.dimension.gui;

import com.belrirex.sneakywrld.dimension.DimensionPlugin;
import com.belrirex.sneakywrld.dimension.scheduler.FoliaScheduler;
import com.belrirex.sneakywrld.dimension.world.DimensionWorld;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Per-world actions GUI: teleport, load, unload, settings, clone, regen, delete, info.
 */
public class WorldActionsGui extends BaseGui {

    /**
     * The world this screen acts on. Every build and handler reads its state afresh.
     */
    private final DimensionWorld dimWorld;

    public WorldActionsGui(DimensionPlugin plugin, Player player, DimensionWorld dimWorld) {
        super(plugin, player, "<dark_aqua>World: <yellow>" + dimWorld.getName(), 4);
        this.dimWorld = dimWorld;
    }

    @Override
    public void build() {
        // Rows 0 and 3 are filled first, and the later slot calls such as slots 4 and 27 are
        // placed on top of that filler.
        fillRow(0);
        fillRow(3);

        // Centre: world info item
        slot(4, buildInfoItem());

        // Row 2 (slots 9–17) — action buttons
        slot(10, item(Material.ENDER_PEARL, "<aqua>Teleport",
                "<gray>Teleport to world spawn",
                dimWorld.isLoaded() ? "<green>● Loaded" : "<red>● Not loaded"),
                e -> handleTeleport());

        // Slot 12 shows either Load or Unload, chosen from the loaded state at build time. The
        // rebuild after a load or unload swaps the button.
        if (dimWorld.isLoaded()) {
            slot(12, item(Material.ORANGE_WOOL, "<red>Unload World",
                            "<gray>Unload this world from memory"),
                    e -> handleUnload());
        } else {
            slot(12, item(Material.LIME_WOOL, "<green>Load World",
                            "<gray>Load this world into memory"),
                    e -> handleLoad());
        }

        slot(14, item(Material.BOOK, "<white>World Info",
                        "<gray>View detailed world information"),
                e -> {
                    player.closeInventory();
                    // Hands off to the "dim info" command with the world name rather than showing
                    // the details in this inventory.
                    player.performCommand("dim info " + dimWorld.getName());
                });

        slot(16, item(Material.COMPARATOR, "<yellow>Settings",
                        "<gray>Configure world properties"),
                e -> new WorldSettingsGui(plugin, player, dimWorld).open());

        // Row 3 (slots 18–26) — advanced buttons
        slot(19, item(Material.PAPER, "<aqua>Clone World",
                "<gray>Copy this world with a new name"), e -> handleClone());

        slot(21, item(Material.BLAZE_POWDER, "<gold>Regenerate World",
                "<red>This will WIPE all world data!"), e -> handleRegen());

        slot(23, item(Material.TNT, "<red>Delete World",
                "<dark_red>Permanently removes the world!"), e -> handleDelete());

        slot(27, item(Material.ARROW, "<gray>Back",
                        "<gray>Return to world list"),
                e -> new WorldListGui(plugin, player).open());
    }

    private void handleTeleport() {
        // Both conditions stop the teleport with a message: the world is not flagged as loaded, or
        // no live World is available.
        if (!dimWorld.isLoaded() || dimWorld.getWorld() == null) {
            player.sendMessage(MM.deserialize("<red>That world is not loaded."));
            return;
        }
        player.closeInventory();
        World world = dimWorld.getWorld();
        // The spawn location is read now and captured by the task, which teleports the player on
        // the player's own scheduler.
        Location spawn = world.getSpawnLocation();
        FoliaScheduler.runForEntity(plugin, player, t -> player.teleportAsync(spawn), null);
    }

    private void handleLoad() {
        player.sendMessage(MM.deserialize("<gray>Loading world <yellow>" + dimWorld.getName() + "<gray>..."));
        plugin.getWorldManager().loadWorld(dimWorld.getName(), ok -> {
            // Boolean.TRUE.equals treats a null result like false, so only an explicit true counts
            // as success.
            if (Boolean.TRUE.equals(ok)) {
                player.sendMessage(MM.deserialize("<green>World <yellow>" + dimWorld.getName() + "<green> loaded."));
            } else {
                player.sendMessage(MM.deserialize("<red>Failed to load world <yellow>" + dimWorld.getName() + "<red>."));
            }
            // Whatever the outcome, the screen is refreshed on the player's scheduler so the
            // Load/Unload button and the status line show the new state.
            FoliaScheduler.runForEntity(plugin, player, t -> rebuild(), null);
        });
    }

    private void handleUnload() {
        player.sendMessage(MM.deserialize("<gray>Unloading world <yellow>" + dimWorld.getName() + "<gray>..."));
        plugin.getWorldManager().unloadWorld(dimWorld.getName(), true, ok -> {
            if (Boolean.TRUE.equals(ok)) {
                player.sendMessage(MM.deserialize("<green>World <yellow>" + dimWorld.getName() + "<green> unloaded."));
            } else {
                player.sendMessage(MM.deserialize("<red>Failed to unload world <yellow>" + dimWorld.getName() + "<red>."));
            }
            FoliaScheduler.runForEntity(plugin, player, t -> rebuild(), null);
        });
    }

    private void handleClone() {
        // The clone starts only after the player types a name, and the typed text goes to
        // cloneWorld unchanged.
        plugin.getGuiManager().promptInput(player, "<aqua>Enter a name for the cloned world:", newName -> {
            player.sendMessage(MM.deserialize("<gray>Cloning <yellow>" + dimWorld.getName() + "<gray> → <yellow>" + newName + "<gray>..."));
            plugin.getWorldManager().cloneWorld(dimWorld.getName(), newName, cloned -> {
                // A null clone means the clone failed. On success the actions screen opens for the
                // new world, not for this one.
                if (cloned != null) {
                    player.sendMessage(MM.deserialize("<green>World cloned successfully as <yellow>" + newName + "<green>."));
                    FoliaScheduler.runForEntity(plugin, player,
                            t -> new WorldActionsGui(plugin, player, cloned).open(), null);
                } else {
                    player.sendMessage(MM.deserialize("<red>Failed to clone world."));
                }
            });
        });
    }

    private void handleRegen() {
        // Nothing changes until the player confirms. The lambda is the action the confirm screen
        // runs.
        new ConfirmGui(plugin, player,
                "<gold>Regenerate " + dimWorld.getName() + "?",
                "<red>This will WIPE all world data.",
                () -> {
                    player.sendMessage(MM.deserialize("<gray>Regenerating <yellow>" + dimWorld.getName() + "<gray>..."));
                    plugin.getWorldManager().regenWorld(dimWorld.getName(), ok -> {
                        if (Boolean.TRUE.equals(ok)) {
                            player.sendMessage(MM.deserialize("<green>World <yellow>" + dimWorld.getName() + "<green> regenerated successfully."));
                        } else {
                            player.sendMessage(MM.deserialize("<red>Failed to regenerate world <yellow>" + dimWorld.getName() + "<red>."));
                        }
                        // After regeneration, whether it succeeded or not, the player is taken to
                        // the world list rather than back to this screen.
                        FoliaScheduler.runForEntity(plugin, player, t -> new WorldListGui(plugin, player).open(), null);
                    });
                }
        ).open();
    }

    private void handleDelete() {
        new ConfirmGui(plugin, player,
                "<red>Delete " + dimWorld.getName() + "?",
                "<dark_red>This permanently removes the world files!",
                () -> {
                    // The name is read once, so every message and the deleteWorld call use the
                    // same value.
                    String name = dimWorld.getName();
                    player.sendMessage(MM.deserialize("<gray>Deleting <yellow>" + name + "<gray>..."));
                    plugin.getWorldManager().deleteWorld(name, ok -> {
                        if (Boolean.TRUE.equals(ok)) {
                            player.sendMessage(MM.deserialize("<green>World <yellow>" + name + "<green> deleted."));
                        } else {
                            player.sendMessage(MM.deserialize("<red>Failed to delete world <yellow>" + name + "<red>."));
                        }
                        // Whether or not the delete succeeded, the player is taken to the world
                        // list instead of reopening this world's screen.
                        FoliaScheduler.runForEntity(plugin, player, t -> new WorldListGui(plugin, player).open(), null);
                    });
                }
        ).open();
    }

    private ItemStack buildInfoItem() {
        // NORMAL and every other environment fall through to grass block. Unlike the world list
        // icon, an unloaded world is not shown as grey wool here.
        Material mat = switch (dimWorld.getEnvironment()) {
            case NETHER -> Material.NETHERRACK;
            case THE_END -> Material.END_STONE;
            default -> Material.GRASS_BLOCK;
        };
        // When there is no live World the player count is 0, which avoids calling through a null.
        int players = dimWorld.getWorld() != null ? dimWorld.getWorld().getPlayers().size() : 0;
        return item(mat,
                "<yellow>" + dimWorld.getAlias(),
                "<gray>Name: <white>" + dimWorld.getName(),
                "<gray>Environment: <white>" + dimWorld.getEnvironment().name(),
                "<gray>Gamemode: <white>" + dimWorld.getGameMode().name(),
                "<gray>Difficulty: <white>" + dimWorld.getDifficulty().name(),
                "<gray>Players: <white>" + players,
                "<gray>PvP: " + boolColour(dimWorld.isPvp()),
                "<gray>Animals: " + boolColour(dimWorld.isAnimals()),
                "<gray>Monsters: " + boolColour(dimWorld.isMonsters()),
                dimWorld.isLoaded() ? "<green>● Loaded" : "<red>○ Unloaded"
        );
    }

    /**
     * Turns a flag into a green tick or a red cross for the lore lines.
     */
    private static String boolColour(boolean value) {
        return value ? "<green>✔" : "<red>✗";
    }
}
