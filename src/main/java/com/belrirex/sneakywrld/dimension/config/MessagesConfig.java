package com.belrirex.sneakywrld.dimension.config;

import com.belrirex.sneakywrld.dimension.DimensionPlugin;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Manages messages.yml. Each key maps to one MiniMessage line.
 */
public class MessagesConfig {

    private static final MiniMessage MM = MiniMessage.miniMessage();
    /**
     * Matches lowercase letters, "_" and "-" inside braces, e.g. {world_name}. Braces around
     * anything else are left as written.
     */
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{([a-z_-]+)}");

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
        // Bukkit logs an unreadable or invalid file and returns an empty config; every key then
        // renders as missing.
        config = YamlConfiguration.loadConfiguration(file);
    }

    /**
     * Placeholders come in (name, value) pairs; a trailing name without a value is ignored, and a
     * placeholder given no value is left empty. Each placeholder is filled once, before parsing,
     * so tags inside a value are rendered.
     */
    public Component get(String key, String... placeholders) {
        // load must have run first. Before that, config is null and this throws.
        String raw = config.getString(key);
        // A missing key shows visible red text instead of throwing.
        if (raw == null) return MM.deserialize("<red>Missing message: " + key);
        Map<String, String> values = new HashMap<>();
        for (int i = 0; i + 1 < placeholders.length; i += 2) values.put(placeholders[i], placeholders[i + 1]);
        Matcher m = PLACEHOLDER.matcher(raw);
        StringBuilder out = new StringBuilder();
        while (m.find()) m.appendReplacement(out, Matcher.quoteReplacement(values.getOrDefault(m.group(1), "")));
        m.appendTail(out);
        return MM.deserialize(out.toString());
    }

    public Component prefix() {
        // Parsed on every call, so a changed prefix takes effect without reloading.
        return MM.deserialize(plugin.getConfigManager().getPrefix());
    }
}
