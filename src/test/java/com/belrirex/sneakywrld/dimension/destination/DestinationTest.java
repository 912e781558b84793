/*
 * Drives /dim tp with each destination form and checks where Alex lands through assertAt. assertAt
 * compares world, coordinates, yaw and pitch as one string. Error cases check both the reply and
 * that Alex did not move. The anchor test stops the server, writes anchors.yml and starts it
 * again, so the anchors are read at start. It then restarts across an unload and a load of arena.
 */
package com.belrirex.sneakywrld.dimension.destination;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belrirex.sneakywrld.dimension.ServerTest;

import java.nio.file.Files;

import org.bukkit.Location;
import org.junit.jupiter.api.Test;

/**
 * /dim tp to each destination form (world, w:, e:, pl:, a:) and its error paths.
 */
class DestinationTest extends ServerTest {

    private String said(String name) {
        // Joins every reply with newlines so a single contains can search all of them.
        return String.join("\n", player(name).messages());
    }

    private void assertAt(String expected) {
        Location l = player("Alex").getLocation();
        // The numbers use Java's default text form, such as 0.5 and 65.0, so expected strings must
        // be written the same way.
        assertEquals(expected, l.getWorld().getName() + " " + l.getX() + " " + l.getY() + " " + l.getZ()
                + " " + l.getYaw() + " " + l.getPitch());
    }

    @Test
    void worldNameAndWorldPrefixLandOnTheWorldsSpawn() {
        run("dim create arena", "join Alex op", "as Alex dim tp arena");
        assertTrue(said("Alex").contains("Teleported to arena."), said("Alex"));
        // arena's spawn is expected at block center 0.5, 0.5 and height 65.
        assertAt("arena 0.5 65.0 0.5 0.0 0.0");
        run("as Alex dim tp w:world");
        assertTrue(said("Alex").contains("Teleported to w:world."));
        assertEquals("world", player("Alex").getWorld().getName());
    }

    @Test
    void exactDestinationLandsThereWithYawAndPitch() {
        // Three coordinates and no angles give yaw and pitch 0. Two more fields set yaw 90 and
        // pitch 45.
        run("dim create arena", "join Alex op", "as Alex dim tp e:arena:10.5:70:-3.25");
        assertAt("arena 10.5 70.0 -3.25 0.0 0.0");
        run("as Alex dim tp e:world:1:2:3:90:45");
        assertAt("world 1.0 2.0 3.0 90.0 45.0");
    }

    @Test
    void playerDestinationLandsWhereThatPlayerStands() {
        run("dim create arena", "join Alex op", "join Bob", "move Bob 5 65 7", "as Alex dim tp arena",
                "as Alex dim tp pl:Bob");
        // Alex goes to arena first, so landing in world at 5 65 7 proves the pl: form used Bob's
        // place.
        assertAt("world 5.0 65.0 7.0 0.0 0.0");
    }

    /** Anchors in the server's first world and in a world the plugin created and loads at start. */
    @Test
    void anchorDestinationComesFromAnchorsYml() throws Exception {
        run("dim create arena nether");
        server.stop();
        // The file is written while the server is stopped, so start reads it.
        Files.writeString(dir.resolve("plugins/Dimension/anchors.yml"), "anchors:\n"
                + "  hub: {world: world, x: 7.5, y: 66, z: -2.5, yaw: 180, pitch: 10}\n"
                + "  pit: {world: arena, x: 12.5, y: 40, z: 8.5}\n");
        start();
        run("join Alex op", "as Alex dim tp a:hub");
        assertAt("world 7.5 66.0 -2.5 180.0 10.0");
        run("as Alex dim tp a:pit");
        // pit has no yaw or pitch in the file, and both come out as 0.
        assertAt("arena 12.5 40.0 8.5 0.0 0.0");
        // pit is kept in the file while arena starts unloaded, and is back once arena is.
        run("dim unload arena");
        // Two restarts with arena unloaded check that pit survives more than one start without its
        // world.
        restart();
        restart();
        run("dim load arena");
        restart();
        run("join Alex op", "as Alex dim tp a:pit");
        assertAt("arena 12.5 40.0 8.5 0.0 0.0");
    }

    @Test
    void unavailableOrMalformedDestinationsAreRefused() {
        // Alex is placed at 3 65 3 first. Every refused tp must leave him there.
        run("dim create arena", "dim unload arena", "join Alex op", "move Alex 3 65 3",
                "as Alex dim tp arena", "as Alex dim tp w:nowhere", "as Alex dim tp e:arena:1:2:3",
                "as Alex dim tp e:world:x:2:3", "as Alex dim tp e:world:1:2", "as Alex dim tp pl:Nobody",
                "as Alex dim tp a:nowhere");
        String said = said("Alex");
        assertTrue(said.contains("World arena is not loaded."), said);
        assertTrue(said.contains("World nowhere is not loaded."));
        // e: naming an unloaded world gives the no-safe-location reply. A non-number or a missing
        // coordinate makes the whole text be read as a world name that is not found.
        assertTrue(said.contains("No safe location could be found at e:arena:1:2:3."));
        assertTrue(said.contains("World e:world:x:2:3 was not found."));
        assertTrue(said.contains("World e:world:1:2 was not found."));
        assertTrue(said.contains("No safe location could be found at pl:Nobody."));
        assertTrue(said.contains("No safe location could be found at a:nowhere."));
        assertAt("world 3.0 65.0 3.0 0.0 0.0");
    }

    @Test
    void consoleSendsAPlayerToANewWorldsGroundInEachEnvironmentAndType() {
        run("dim create green", "dim create hell nether", "dim create rim the_end", "dim create plain normal flat",
                "join Alex");
        // Expected landing heights per new world: 65 normal, 32 nether, 49 end and -60 flat.
        String[][] cases = {{"green", "65.0"}, {"hell", "32.0"}, {"rim", "49.0"}, {"plain", "-60.0"}};
        for (String[] c : cases) {
            run("dim tp Alex " + c[0]);
            Location l = player("Alex").getLocation();
            assertEquals(c[0] + " " + c[1], l.getWorld().getName() + " " + l.getY());
        }
        assertTrue(String.join("\n", consoleMessages()).contains("Teleported Alex to plain."));
    }
}
