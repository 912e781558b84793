/*
 * Starts a server with the plugin and checks what the start leaves behind. The five data files
 * exist, the default world is tracked, and its entry holds the server's own World object. A
 * created world, with an alias and an in-memory hidden flag, comes back after a restart. A shorter
 * auto-save interval writes in-memory changes to worlds.yml without a stop.
 */
package com.belrirex.sneakywrld.dimension;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

import com.belrirex.sneakywrld.dimension.world.DimensionWorld;

/** Job 1: the start writes the data files, adopts the server's world, and keeps worlds across restarts. */
class StartTest extends ServerTest {

    /**
     * Reads the file from disk on each call, so assertions see what was last written rather than
     * any in-memory state.
     */
    private YamlConfiguration yml(String name) {
        return YamlConfiguration.loadConfiguration(dir.resolve("plugins/Dimension/" + name).toFile());
    }

    @Test
    void startWritesDataFilesAndAdoptsTheServerWorld() {
        for (String f : List.of("config.yml", "messages.yml", "worlds.yml", "anchors.yml", "portals.yml")) {
            assertTrue(Files.isRegularFile(dir.resolve("plugins/Dimension/" + f)), f);
        }
        assertTrue(yml("worlds.yml").contains("worlds.world"));
        DimensionWorld world = plugin().getWorldManager().getWorld("world");
        assertTrue(world.isLoaded());
        // Identity check: the tracked entry must hold the very World instance the server reports,
        // not an equal copy.
        assertSame(server.getWorld("world"), world.getWorld());
    }

    @Test
    void createdWorldComesBackLoadedWithSettingsSavedOnStop() {
        run("dim create arena nether", "dim modify arena set alias Arena");
        // Set directly in memory with no command, so it survives the restart only if the save on
        // stop writes it.
        plugin().getWorldManager().getWorld("arena").setHidden(true);
        restart();
        run("dim list");
        assertTrue(consoleMessages().contains("● Arena (Nether) - 0 player(s)"), consoleMessages()::toString);
        DimensionWorld arena = plugin().getWorldManager().getWorld("arena");
        assertSame(server.getWorld("arena"), arena.getWorld());
        assertTrue(arena.isHidden());
    }

    @Test
    void autoSaveWritesInMemoryChanges() throws IOException {
        File config = dir.resolve("plugins/Dimension/config.yml").toFile();
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(config);
        // The new interval takes effect only after restart(), since onEnable reads it once when it
        // schedules the task.
        yaml.set("performance.auto-save-interval", 10);
        yaml.save(config);
        restart();
        plugin().getWorldManager().getWorld("world").setHidden(true);
        // The default of true means a missing key also fails here, so this proves the file holds
        // false before any save.
        assertEquals(false, yml("worlds.yml").getBoolean("worlds.world.hidden", true));
        // The test relies on a wait of 15 covering the first auto-save, which comes one interval
        // of 10 after the start.
        run("wait 15");
        // The default of false means only a written true passes.
        assertTrue(yml("worlds.yml").getBoolean("worlds.world.hidden", false));
    }
}
