/*
 * Starts and stops the plugin. On enable it loads the config, then the tracked worlds, and builds
 * the portal and GUI managers. It then registers four listeners, wires /dim to one object that
 * both runs and tab-completes it, and starts a repeating task that saves worlds and config. The
 * managers are held in fields that are set once in onEnable and read through getters. The same two
 * saves run once more on disable. The static instance lets code without a plugin reference reach
 * those managers.
 */
package com.belrirex.sneakywrld.dimension;

import com.belrirex.sneakywrld.dimension.commands.DimCommand;
import com.belrirex.sneakywrld.dimension.config.ConfigManager;
import com.belrirex.sneakywrld.dimension.gui.GuiManager;
import com.belrirex.sneakywrld.dimension.listeners.GuiListener;
import com.belrirex.sneakywrld.dimension.listeners.PlayerListener;
import com.belrirex.sneakywrld.dimension.listeners.PortalListener;
import com.belrirex.sneakywrld.dimension.listeners.WorldListener;
import com.belrirex.sneakywrld.dimension.portal.PortalManager;
import com.belrirex.sneakywrld.dimension.scheduler.FoliaScheduler;
import com.belrirex.sneakywrld.dimension.world.WorldManagerImpl;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin entry point; builds the managers, listeners and the /dim command.
 */
public class DimensionPlugin extends JavaPlugin {

    /**
     * Set at the start of onEnable and never cleared, so it stays null only until the plugin is
     * first enabled.
     */
    private static DimensionPlugin instance;

    private ConfigManager configManager;
    private WorldManagerImpl worldManager;
    private PortalManager portalManager;
    private GuiManager guiManager;

    @Override
    public void onEnable() {
        // Assigned before any manager is built, so getInstance already returns this plugin inside
        // the constructors and loads below.
        instance = this;

        // Order matters: the world manager reads the worlds config, and the listeners and
        // commands read the managers in their constructors.
        configManager = new ConfigManager(this);
        configManager.loadAll();
        worldManager = new WorldManagerImpl(this);
        worldManager.loadAll();
        // The portals config is taken from the config manager, so this needs loadAll above to have
        // run first.
        portalManager = new PortalManager(this, configManager.getPortalsConfig());
        // Must exist before the listeners are constructed, because GuiListener copies
        // plugin.getGuiManager() into a field in its constructor and would otherwise keep null.
        guiManager = new GuiManager();

        Bukkit.getPluginManager().registerEvents(new WorldListener(this), this);
        Bukkit.getPluginManager().registerEvents(new PlayerListener(this), this);
        Bukkit.getPluginManager().registerEvents(new PortalListener(this), this);
        Bukkit.getPluginManager().registerEvents(new GuiListener(this), this);

        DimCommand dimCommand = new DimCommand(this);
        // getCommand gives null when "dim" is not declared for this plugin; the command is then
        // left unwired and enabling still continues.
        PluginCommand command = getCommand("dim");
        if (command != null) {
            command.setExecutor(dimCommand);
            command.setTabCompleter(dimCommand);
        }

        // The first save waits one full interval, so nothing is written right after startup.
        long interval = configManager.getAutoSaveInterval();
        // Each run saves worlds before the config files, the same order onDisable uses; the
        // interval value serves as both the first delay and the period.
        FoliaScheduler.repeatGlobal(this, t -> {
            worldManager.saveAll();
            configManager.saveAll();
        }, interval, interval);
    }

    @Override
    public void onDisable() {
        // Either manager is null when onEnable failed before creating it.
        if (worldManager != null) worldManager.saveAll();
        if (configManager != null) configManager.saveAll();
    }

    /**
     * Returns null if the plugin has not been enabled yet.
     */
    public static DimensionPlugin getInstance() { return instance; }

    public ConfigManager getConfigManager()   { return configManager; }
    public WorldManagerImpl getWorldManager() { return worldManager; }
    public PortalManager getPortalManager()   { return portalManager; }
    public GuiManager getGuiManager()         { return guiManager; }
}
