/*
 * Applies per-world player rules from the plugin's world registry. On a world change it saves the
 * leaving world's inventory and stats, then uses the player's own scheduler to enforce game mode
 * and flight and to restore the entering world's saved copy. It also redirects respawns, places
 * first-time joiners, and blocks hunger changes or satiated healing where a world disables them. A
 * null lookup from WorldManagerImpl means the world is unmanaged, and handlers return there
 * without change. Saved data lives only in the two maps below, keyed by world name and then player
 * UUID; saveInventory writes them and restoreInventory reads them.
 */
package com.belrirex.sneakywrld.dimension.listeners;

import com.belrirex.sneakywrld.dimension.DimensionPlugin;
import com.belrirex.sneakywrld.dimension.config.ConfigManager;
import com.belrirex.sneakywrld.dimension.scheduler.FoliaScheduler;
import com.belrirex.sneakywrld.dimension.world.DimensionWorld;
import com.belrirex.sneakywrld.dimension.world.WorldManagerImpl;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;

public class PlayerListener implements Listener {

    private final DimensionPlugin plugin;
    private final ConfigManager config;
    private final WorldManagerImpl worldManager;

    /**
     * Saved inventory contents per world name and player; an entry is overwritten each time the
     * player leaves that world.
     */
    private final Map<String, Map<UUID, ItemStack[]>> worldInventories = new ConcurrentHashMap<>();
    /**
     * Saved stats per world name and player as {health, food level, exp}; food and exp are widened
     * to double here and narrowed back on restore.
     */
    private final Map<String, Map<UUID, double[]>> worldStats = new ConcurrentHashMap<>();

    public PlayerListener(DimensionPlugin plugin) {
        this.plugin = plugin;
        this.config = plugin.getConfigManager();
        this.worldManager = plugin.getWorldManager();
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerChangedWorld(PlayerChangedWorldEvent event) {
        Player player = event.getPlayer();
        World newBukkitWorld = player.getWorld();
        DimensionWorld newWorld = worldManager.getWorld(newBukkitWorld);
        DimensionWorld oldWorld = worldManager.getWorld(event.getFrom());

        // Saving also clears the live inventory, so the player enters the new world empty unless a
        // saved copy for that world exists.
        if (config.isInventorySeparation() && oldWorld != null) {
            saveInventory(player, oldWorld.getName());
        }

        // The inventory of a managed world is saved even on the way to an unmanaged one; no rule
        // below applies there.
        if (newWorld == null) return;

        // Game mode, flight and restore run on the player's entity scheduler rather than inside
        // the event handler. Game mode is set first so that the flight check below sees the
        // world's mode.
        FoliaScheduler.runForEntity(plugin, player, t -> {
            if (config.isEnforceGameMode()) {
                GameMode targetMode = newWorld.getGameMode();

                String bypassPerm = "dimension.bypass.gamemode";

                if (!player.hasPermission(bypassPerm)) {
                    player.setGameMode(targetMode);
                }
            }

            // Flight is stripped only from players not in creative or spectator when the world
            // forbids it; creative and spectator players keep whatever flight they had. In a
            // flight world, flight is allowed but not started.
            if (!newWorld.isAllowFlight() && player.getGameMode() != GameMode.CREATIVE
                    && player.getGameMode() != GameMode.SPECTATOR) {
                player.setAllowFlight(false);
                player.setFlying(false);
            } else if (newWorld.isAllowFlight()) {
                player.setAllowFlight(true);
            }

            if (config.isInventorySeparation()) {
                restoreInventory(player, newWorld.getName());
            }
        }, null);
    }

    /**
     * Redirects a respawn to the respawn world configured on the world the player is in when the
     * event fires; a missing, unloaded or unbound respawn world leaves the server's choice
     * untouched.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerRespawn(PlayerRespawnEvent event) {
        Player player = event.getPlayer();
        DimensionWorld current = worldManager.getWorld(player.getWorld());

        if (current == null) return;

        String respawnWorldName = current.getRespawnWorld();
        if (respawnWorldName == null || respawnWorldName.isEmpty()) {
            return;
        }

        DimensionWorld respawnWorld = worldManager.getWorld(respawnWorldName);
        if (respawnWorld == null || !respawnWorld.isLoaded() || respawnWorld.getWorld() == null) {
            return;
        }

        // A spawn set on the dimension world wins; otherwise the Bukkit world's own spawn is used.
        Location spawn = respawnWorld.getSpawnLocation();
        if (spawn == null) {
            spawn = respawnWorld.getWorld().getSpawnLocation();
        }

        event.setRespawnLocation(spawn);
    }

    /**
     * Only players with no prior play data are moved, and only when the configured first-join
     * world is managed, loaded and bound to a Bukkit world.
     */
    @EventHandler(priority = EventPriority.NORMAL)
    public void onPlayerFirstJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();

        if (!player.hasPlayedBefore()) {
            String firstJoinWorld = config.getFirstJoinWorld();
            if (firstJoinWorld == null || firstJoinWorld.isEmpty()) return;

            DimensionWorld target = worldManager.getWorld(firstJoinWorld);
            if (target == null || !target.isLoaded() || target.getWorld() == null) return;

            Location spawn = target.getSpawnLocation();
            if (spawn == null) spawn = target.getWorld().getSpawnLocation();

            Location finalSpawn = spawn;

            // The teleport is deferred by 5 through the entity scheduler instead of running during
            // the join event; the lambda needs the effectively final copy of spawn.
            FoliaScheduler.runForEntityLater(plugin, player, t -> player.teleportAsync(finalSpawn), null, 5L);
        }
    }

    @EventHandler(priority = EventPriority.NORMAL)
    public void onFoodLevelChange(FoodLevelChangeEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;

        DimensionWorld dw = worldManager.getWorld(player.getWorld());
        if (dw == null) return;

        // Cancelling blocks every food-level change, so with hunger off the level neither drops
        // nor rises from eating.
        if (!dw.isHunger()) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.NORMAL)
    public void onEntityRegainHealth(EntityRegainHealthEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;

        DimensionWorld dw = worldManager.getWorld(player.getWorld());
        if (dw == null) return;

        // Only SATIATED regeneration, which comes from a well-fed food bar, is affected; other
        // regain reasons pass in every world. With auto-heal on the event is left alone, and with
        // it off the event is cancelled.
        if (dw.isAutoHeal() && event.getRegainReason() == EntityRegainHealthEvent.RegainReason.SATIATED) {
            return;
        }
        if (!dw.isAutoHeal() && event.getRegainReason() == EntityRegainHealthEvent.RegainReason.SATIATED) {
            event.setCancelled(true);
        }
    }

    private void saveInventory(Player player, String worldName) {
        worldInventories
                .computeIfAbsent(worldName, k -> new ConcurrentHashMap<>())
                .put(player.getUniqueId(), player.getInventory().getContents().clone());

        // Index order 0 health, 1 food, 2 exp must match the reads in restoreInventory.
        double[] stats = {player.getHealth(), player.getFoodLevel(), player.getExp()};
        worldStats
                .computeIfAbsent(worldName, k -> new ConcurrentHashMap<>())
                .put(player.getUniqueId(), stats);

        player.getInventory().clear();
    }

    /**
     * Each part is restored only if a saved entry exists; with none, the player keeps the cleared
     * inventory and current stats.
     */
    private void restoreInventory(Player player, String worldName) {
        Map<UUID, ItemStack[]> inv = worldInventories.get(worldName);
        if (inv != null) {
            ItemStack[] contents = inv.get(player.getUniqueId());
            if (contents != null) {
                player.getInventory().setContents(contents);
            }
        }

        Map<UUID, double[]> stats = worldStats.get(worldName);
        if (stats != null) {
            double[] s = stats.get(player.getUniqueId());
            if (s != null) {
                // Health is capped at the current maximum, so a saved 20 with a maximum of 16
                // restores 16, because Bukkit's setHealth rejects values above the maximum.
                player.setHealth(Math.min(s[0], player.getMaxHealth()));
                player.setFoodLevel((int) s[1]);
                player.setExp((float) s[2]);
            }
        }
    }
}
