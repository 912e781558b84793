// Part of the stand-in for the game server (stubs/): not the real server API.
package org.bukkit.plugin;

import java.util.List;
import java.util.Map;

/** A plugin's plugin.yml, read as plain maps so that dotted permission names stay whole. */
public class PluginDescriptionFile {
    private final Map<String, Object> yml;

    public PluginDescriptionFile(Map<String, Object> yml) { this.yml = yml; }

    public String getName() { return String.valueOf(yml.get("name")); }

    public String getVersion() { return String.valueOf(yml.get("version")); }

    public String getMain() { return String.valueOf(yml.get("main")); }

    /** Each command's name with its aliases. */
    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getCommands() {
        return (Map<String, Map<String, Object>>) yml.getOrDefault("commands", Map.of());
    }

    @SuppressWarnings("unchecked")
    public List<String> getAliases(String command) {
        Map<String, Object> c = getCommands().get(command);
        return c != null && c.get("aliases") instanceof List<?> l ? (List<String>) l : List.of();
    }

    /** Each permission's default: true, false, op or not op. */
    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getPermissions() {
        return (Map<String, Map<String, Object>>) yml.getOrDefault("permissions", Map.of());
    }
}
