// Part of the stand-in for the game server (stubs/): not the real server API.
package org.bukkit;

import io.papermc.paper.threadedregions.scheduler.AsyncScheduler;
import io.papermc.paper.threadedregions.scheduler.GlobalRegionScheduler;
import io.papermc.paper.threadedregions.scheduler.RegionScheduler;

import java.io.File;
import java.util.Collection;
import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

import standin.StandinServer;

/** Static access to the running server. */
public final class Bukkit {
    private static StandinServer server;

    private Bukkit() {}

    /**
     * Replaces any earlier server, unlike Bukkit, which throws once a server is set.
     */
    public static void setServer(StandinServer running) { server = running; }

    public static StandinServer getServer() { return server; }

    public static List<World> getWorlds() { return server.getWorlds(); }

    public static World getWorld(String name) { return server.getWorld(name); }

    public static World createWorld(WorldCreator creator) { return server.createWorld(creator); }

    public static boolean unloadWorld(World world, boolean save) { return server.unloadWorld(world, save); }

    public static File getWorldContainer() { return server.getWorldContainer(); }

    public static PluginManager getPluginManager() { return server.getPluginManager(); }

    public static BukkitScheduler getScheduler() { return server.getScheduler(); }

    public static Player getPlayerExact(String name) { return server.getPlayerExact(name); }

    public static Collection<? extends Player> getOnlinePlayers() { return server.getOnlinePlayers(); }

    /**
     * The owner is dropped here. Bukkit's inventory returns it from getHolder.
     */
    public static Inventory createInventory(InventoryHolder owner, int size, Component title) { return new Inventory(size, title); }

    /** Folia only: the stand-in runs the Paper scheduler. */
    public static RegionScheduler getRegionScheduler() { throw new UnsupportedOperationException("Folia only"); }

    /** Folia only: the stand-in runs the Paper scheduler. */
    public static GlobalRegionScheduler getGlobalRegionScheduler() { throw new UnsupportedOperationException("Folia only"); }

    /** Folia only: the stand-in runs the Paper scheduler. */
    public static AsyncScheduler getAsyncScheduler() { throw new UnsupportedOperationException("Folia only"); }
}
