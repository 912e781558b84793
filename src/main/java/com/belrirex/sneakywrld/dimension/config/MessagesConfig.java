package com.belrirex.sneakywrld.dimension.config;

import com.belrirex.sneakywrld.dimension.DimensionPlugin;

import java.io.File;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Manages messages.yml. Each key maps to one MiniMessage line.
 */
public class MessagesConfig {

    private static final MiniMessage MM = MiniMessage.miniMessage();

    private final DimensionPlugin plugin;
    private final File file;
    private FileConfiguration config;

    public MessagesConfig(DimensionPlugin plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "messages.yml");
    }

    public void load() {
        // The bundled default is copied only when the file is missing, so edits on disk are kept.
        if (!file.exists()) plugin.saveResource("messages.yml", false);
        config = YamlConfiguration.loadConfiguration(file);
    }

    /**
     * Placeholders come in (name, value) pairs; a trailing name without a value is ignored.
     * Values are substituted before parsing, so tags inside a value are rendered.
     */
    public Component get(String key, String... placeholders) {
        String raw = config.getString(key);
        if (raw == null) return MM.deserialize("<red>Missing message: " + key);
        for (int i = 0; i + 1 < placeholders.length; i += 2) {
            raw = raw.replace("{" + placeholders[i] + "}", placeholders[i + 1]);
        }
        return MM.deserialize(raw);
    }

    public Component prefix() {
        return MM.deserialize(plugin.getConfigManager().getPrefix());
    }
}
