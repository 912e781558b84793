/*
 * Checks world upkeep end to end on the test server: regenerating a world, keeping a set spawn and
 * the server world's PvP setting over restarts, and listing a world created outside the plugin.
 * Each test runs console or player commands, may restart, and then checks the console messages,
 * files under dir, and the loaded World.
 */
package com.belrirex.sneakywrld.dimension.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.WorldType;
import org.junit.jupiter.api.Test;

import com.belrirex.sneakywrld.dimension.ServerTest;

/** Faults mended in world upkeep, each met the way a user meets it. */
class MendsTest extends ServerTest {

    @Test
    void regenFromConsoleBringsTheWorldBackNewAndLoadedWithItsSeedEnvironmentAndType() throws IOException {
        run("dim create arena nether flat --seed 7");
        // A stray file in the world folder must be gone after regen. Meanwhile the seed 7, the
        // nether environment and the flat type given at creation are kept.
        Files.writeString(dir.resolve("arena/old.dat"), "old");
        run("dim regen arena", "dim list");
        assertTrue(consoleMessages().contains("World arena has been regenerated."), consoleMessages()::toString);
        assertTrue(consoleMessages().contains("● arena (Nether) - 0 player(s)"));
        assertFalse(Files.exists(dir.resolve("arena/old.dat")));
        World arena = server.getWorld("arena");
        assertEquals(7, arena.getSeed());
        assertEquals(World.Environment.NETHER, arena.getEnvironment());
        assertEquals(WorldType.FLAT, arena.getWorldType());
    }

    @Test
    void setSpawnSurvivesRestart() {
        run("dim create arena", "join Alex op", "as Alex dim tp e:arena:5:70:5", "as Alex dim setspawn");
        // Location text includes the world, the coordinates, yaw and pitch, so the later equality
        // checks all of them, not only the block.
        String spawn = player("Alex").getLocation().toString();
        restart();
        run("join Alex op", "dim spawn Alex arena", "dim info arena");
        assertEquals(spawn, player("Alex").getLocation().toString());
        assertTrue(consoleMessages().contains("Spawn: 5.0, 70.0, 5.0"), consoleMessages()::toString);
        // Read while the world is unloaded, then saved again: the spawn is kept.
        run("dim unload arena");
        restart();
        restart();
        run("dim load arena", "dim info arena");
        assertTrue(consoleMessages().contains("Spawn: 5.0, 70.0, 5.0"), consoleMessages()::toString);
    }

    @Test
    void pvpOfTheServerWorldSurvivesRestart() {
        // The server's own world, which was not made with dim create.
        run("dim modify world set pvp false");
        restart();
        run("dim info world");
        assertTrue(consoleMessages().contains("PvP: disabled"), consoleMessages()::toString);
        assertFalse(server.getWorld("world").getPVP());
    }

    @Test
    void worldLoadedByOtherCodeIsListed() {
        // The world is made straight through Bukkit.createWorld inside server.callSync, not by a
        // dim command, so dim list must pick up worlds the plugin did not create.
        server.callSync(() -> Bukkit.createWorld(new WorldCreator("other")));
        run("dim list");
        assertTrue(consoleMessages().contains("● other (Overworld) - 0 player(s)"), consoleMessages()::toString);
    }
}
