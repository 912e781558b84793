// Part of the stand-in for the game server (stubs/): not the real server API.
package org.bukkit.plugin;

import org.bukkit.generator.ChunkGenerator;

public interface Plugin {
    String getName();

    ChunkGenerator getDefaultWorldGenerator(String worldName, String id);
}
