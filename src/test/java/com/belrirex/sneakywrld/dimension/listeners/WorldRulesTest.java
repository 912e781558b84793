/*
 * Checks the rules the plugin applies per world: game mode and flight on entry, separate
 * inventories, first-join and respawn worlds, and cancellation of hunger, healing, weather, pvp
 * and portal events. World rules are set with "dim modify" lines. Plugin settings are changed by
 * editing config.yml and restarting. Event rules are checked by firing Bukkit events through
 * cancelled and reading whether a listener cancelled them.
 */
package com.belrirex.sneakywrld.dimension.listeners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.bukkit.Difficulty;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityPortalEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent.RegainReason;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.event.weather.WeatherChangeEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import com.belrirex.sneakywrld.dimension.ServerTest;

/** Jobs 17 and 18: per-world rules on players and on the world. */
class WorldRulesTest extends ServerTest {

    private boolean cancelled(Event event) {
        // The event is fired through callSync, and its cancelled flag is read afterwards.
        server.callSync(() -> server.getPluginManager().callEvent(event));
        return event.isCancelled();
    }

    /**
     * Changes one path in config.yml on disk and restarts, so the plugin starts with the new
     * value.
     */
    private void configAndRestart(String path, Object value) throws IOException {
        File file = dir.resolve("plugins/Dimension/config.yml").toFile();
        var config = org.bukkit.configuration.file.YamlConfiguration.loadConfiguration(file);
        config.set(path, value);
        config.save(file);
        restart();
    }

    private String worldOf(String player) {
        return player(player).getWorld().getName();
    }

    @Test
    void gameModeAndFlightFollowTheWorldEntered() {
        // Bob holds dimension.bypass.gamemode, so he stays in survival in arena while Alex gets
        // creative and flight.
        run("dim create arena", "dim modify arena set gamemode creative", "dim modify arena set allow-flight true",
                "join Alex op", "join Bob op", "perm Bob dimension.bypass.gamemode true",
                "as Alex dim tp arena", "as Bob dim tp arena");
        assertEquals(GameMode.CREATIVE, player("Alex").getGameMode());
        assertTrue(player("Alex").getAllowFlight());
        assertEquals(GameMode.SURVIVAL, player("Bob").getGameMode());
        run("as Alex dim tp world");
        // Returning to world restores survival and removes flight.
        assertEquals(GameMode.SURVIVAL, player("Alex").getGameMode());
        assertFalse(player("Alex").getAllowFlight());
    }

    @Test
    void inventoriesAreKeptApartPerWorld() throws IOException {
        configAndRestart("settings.inventory-separation", true);
        run("dim create arena", "join Alex op");
        Player alex = player("Alex");
        server.callSync(() -> alex.getInventory().addItem(new ItemStack(Material.DIAMOND_SWORD)));
        run("as Alex dim tp arena");
        // In arena, slot 0 is empty. The sword comes back on return to world.
        assertNull(alex.getInventory().getItem(0));
        run("as Alex dim tp world");
        assertEquals(Material.DIAMOND_SWORD, alex.getInventory().getItem(0).getType());
    }

    @Test
    void inventoryCarriedIntoAnUnmanagedWorldIsKeptForTheWorldLeft() throws Exception {
        configAndRestart("settings.inventory-separation", true);
        run("dim create arena", "dim create b", "join Alex op", "as Alex dim tp arena", "as Alex dim tp b");
        CompletableFuture<Boolean> removed = new CompletableFuture<>();
        // Removing world from the manager leaves it as an unmanaged world on the server.
        server.callSync(() -> plugin().getWorldManager().removeWorld("world", removed::complete));
        // Waits up to 10 seconds for the removal callback, and a timeout fails the test.
        removed.get(10, TimeUnit.SECONDS);
        Player alex = player("Alex");
        server.callSync(() -> alex.getInventory().addItem(new ItemStack(Material.DIAMOND_SWORD)));
        // Alex gets the sword in b and walks into the unmanaged world, then passes through arena
        // back to b. The sword must have been kept as b's inventory.
        run("move Alex 0 65 0 world", "as Alex dim tp arena", "as Alex dim tp b");
        assertEquals(Material.DIAMOND_SWORD, alex.getInventory().getItem(0).getType());
    }

    @Test
    void firstJoinAndRespawnWorldsPlacePlayers() throws IOException {
        run("dim create arena");
        // arena exists before the restart, so the first-join setting can name it.
        configAndRestart("settings.first-join-world", "arena");
        run("join Alex");
        assertEquals("arena", worldOf("Alex"));
        // The second join is not a first join, so Alex lands in world.
        run("quit Alex", "join Alex");
        assertEquals("world", worldOf("Alex"));
        // Alex dies in world, whose respawn-world is arena, so he respawns there.
        run("dim modify world set respawn-world arena", "respawn Alex");
        assertEquals("arena", worldOf("Alex"));
    }

    @Test
    void hungerAndAutoHealOffCancelTheirEvents() {
        // With hunger off, food changes and satiated healing are cancelled, but magic healing is
        // not.
        run("dim modify world set hunger false", "join Alex");
        Player alex = player("Alex");
        assertTrue(cancelled(new FoodLevelChangeEvent(alex)));
        assertTrue(cancelled(new EntityRegainHealthEvent(alex, RegainReason.SATIATED)));
        assertFalse(cancelled(new EntityRegainHealthEvent(alex, RegainReason.MAGIC)));
        // With hunger and auto-heal on, both events go through.
        run("dim modify world set hunger true", "dim modify world set auto-heal true");
        assertFalse(cancelled(new FoodLevelChangeEvent(alex)));
        assertFalse(cancelled(new EntityRegainHealthEvent(alex, RegainReason.SATIATED)));
    }

    @Test
    void weatherPvpAndPortalRulesCancelWorldEvents() {
        run("dim create arena", "dim modify world set weather-enabled false", "dim modify world set pvp false",
                "join Alex", "join Bob");
        Player alex = player("Alex");
        World world = server.getWorld("world");
        Location arena = server.getWorld("arena").getSpawnLocation();
        // With weather off, only the change to rain (true) is cancelled, and clearing is let
        // through.
        assertTrue(cancelled(new WeatherChangeEvent(world, true)));
        assertFalse(cancelled(new WeatherChangeEvent(world, false)));
        // pvp false cancels damage from one player to another.
        assertTrue(cancelled(new EntityDamageByEntityEvent(alex, player("Bob"))));
        // A portal into arena is allowed until arena is on world's blacklist.
        assertFalse(cancelled(new PlayerPortalEvent(alex, alex.getLocation(), arena)));
        run("dim modify world add world-blacklist arena");
        assertTrue(cancelled(new PlayerPortalEvent(alex, alex.getLocation(), arena)));
        // With the blacklist cleared, portal-forming none alone cancels both player and entity
        // portal events.
        run("dim modify world clear world-blacklist", "dim modify world set portal-forming none");
        assertTrue(cancelled(new PlayerPortalEvent(alex, alex.getLocation(), arena)));
        assertTrue(cancelled(new EntityPortalEvent(alex, alex.getLocation(), arena)));
    }

    @Test
    void settingsApplyWhenTheWorldLoads() {
        // The difficulty set before the unload must be applied again when the world loads.
        run("dim create arena", "dim modify arena set difficulty hard", "dim unload arena", "dim load arena");
        assertEquals(Difficulty.HARD, server.getWorld("arena").getDifficulty());
    }
}
