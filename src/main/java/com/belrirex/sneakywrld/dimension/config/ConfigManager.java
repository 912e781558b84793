/*
 * Creates the messages, worlds, anchors and portals configs once, each bound to the plugin, and
 * drives their loading and saving as a group. loadAll writes the bundled config.yml only if it is
 * absent, rereads it from disk, then loads the four sub-configs in a fixed order; reload simply
 * repeats loadAll. The typed getters read plugin.getConfig() on every call, so they reflect the
 * latest reload and fall back to a built-in default when a key is missing.
 */
package com.belrirex.sneakywrld.dimension.config;

import com.belrirex.sneakywrld.dimension.DimensionPlugin;

import java.util.logging.Logger;

import org.bukkit.GameMode;

/**
 * Central config facade - owns all sub-config objects and exposes
 * typed getters for config.yml settings.
 */
public class ConfigManager {

    private final DimensionPlugin plugin;
    private final Logger log;

    private final MessagesConfig    messagesConfig;
    private final WorldsConfig      worldsConfig;
    private final AnchorsConfig     anchorsConfig;
    private final PortalsConfig     portalsConfig;

    public ConfigManager(DimensionPlugin plugin) {
        this.plugin = plugin;
        this.log    = plugin.getLogger();

        this.messagesConfig = new MessagesConfig(plugin);
        this.worldsConfig   = new WorldsConfig(plugin);
        this.anchorsConfig  = new AnchorsConfig(plugin);
        this.portalsConfig  = new PortalsConfig(plugin);
    }

    /** Loads all configuration files. */
    public void loadAll() {
        plugin.saveDefaultConfig();
        // Rereads config.yml after the default copy may have been written, so edits made on disk
        // take effect and the getters below see the current file.
        plugin.reloadConfig();

        messagesConfig.load();
        worldsConfig.load();
        anchorsConfig.load();
        portalsConfig.load();

        log.info("Configuration loaded.");
    }

    /** Persists all mutable config files. */
    public void saveAll() {
        worldsConfig.saveSync();
        // Unlike the two calls around it, this rebuilds the anchors section now but hands the file
        // write to an async task, so anchors.yml may still be unwritten when saveAll returns.
        anchorsConfig.save();
        portalsConfig.saveSync();
    }

    /** Reloads everything from disk. */
    public void reload() {
        loadAll();
    }

    // --- Typed config.yml getters ---

    public boolean isDebug()                { return plugin.getConfig().getBoolean("settings.debug", false); }
    public int     getPageSize()            { return plugin.getConfig().getInt("settings.page-size", 10); }
    public String  getPrefix()             { return plugin.getConfig().getString("settings.prefix", "<dark_aqua>[<aqua>Dimension<dark_aqua>]<reset>"); }
    public GameMode getDefaultGameMode()   {
        String raw = plugin.getConfig().getString("settings.default-gamemode", "SURVIVAL");
        // Enum names match exactly, so the value is upper-cased first: "creative" becomes
        // CREATIVE, while a name that matches no mode, such as "peaceful", falls back to SURVIVAL.
        try { return GameMode.valueOf(raw.toUpperCase()); }
        catch (IllegalArgumentException e) { return GameMode.SURVIVAL; }
    }
    public boolean isEnforceGameMode()    { return plugin.getConfig().getBoolean("settings.enforce-gamemode", true); }
    public boolean isSafeTeleport()       { return plugin.getConfig().getBoolean("settings.safe-teleport", true); }
    public boolean isAutoLoadWorlds()     { return plugin.getConfig().getBoolean("settings.auto-load-worlds", true); }
    public String  getFirstJoinWorld()    { return plugin.getConfig().getString("settings.first-join-world", ""); }
    public boolean isHandleNetherPortals(){ return plugin.getConfig().getBoolean("settings.handle-nether-portals", true); }
    public boolean isHandleEndPortals()   { return plugin.getConfig().getBoolean("settings.handle-end-portals", true); }
    public boolean isInventorySeparation(){ return plugin.getConfig().getBoolean("settings.inventory-separation", false); }
    public boolean isPlaceholderAPI()     { return plugin.getConfig().getBoolean("settings.placeholderapi", true); }
    public long    getAutoSaveInterval()  { return plugin.getConfig().getLong("performance.auto-save-interval", 6000L); }

    // --- Accessors for sub-configs ---

    public MessagesConfig  getMessages()  { return messagesConfig; }
    public WorldsConfig    getWorldsConfig() { return worldsConfig; }
    public AnchorsConfig   getAnchorsConfig() { return anchorsConfig; }
    public PortalsConfig   getPortalsConfig() { return portalsConfig; }
}
