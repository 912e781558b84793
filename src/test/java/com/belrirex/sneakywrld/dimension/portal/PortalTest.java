/*
 * Drives the portal commands through the running test server, either from the console or as the op
 * player Alex, and walks Alex into portals. Each test then checks the messages sent, the world and
 * position where Alex ends up, and the saved portals.yml. Most tests start from gate, which
 * creates the arena world and a 3x3x1 portal in world that leads to arena. The helpers said,
 * console and assertAt read the outcome back as text. Before a walk-in, Alex is usually moved to
 * 0.5 65 0.5 first, outside the box.
 */
package com.belrirex.sneakywrld.dimension.portal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belrirex.sneakywrld.dimension.ServerTest;

import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Location;
import org.junit.jupiter.api.Test;

/**
 * /dim portal: corners from the wand or from standing, create, list, info, modify, enable,
 * disable, tp and delete, and walking into a portal.
 */
class PortalTest extends ServerTest {

    /** Alex (op) draws a portal with the wand from block 10 64 10 to block 12 66 10. */
    private void gate(String dest) {
        // Right-click sets corner 1 and left-click sets corner 2, as the first test's messages
        // show. Blocks 10..12, 64..66 and 10 give the reported 3x3x1 size.
        run("dim create arena", "join Alex op", "as Alex dim portal wand",
                "use Alex right 10 64 10", "use Alex left 12 66 10", "as Alex dim portal create gate " + dest);
    }

    /**
     * Joins every message the player has received into one text, so a check can search it with
     * contains and print all of it on failure.
     */
    private String said(String name) {
        return String.join("\n", player(name).messages());
    }

    private String console() {
        return String.join("\n", consoleMessages());
    }

    private Path portalsYml() {
        return dir.resolve("plugins/Dimension/portals.yml");
    }

    /**
     * Builds one string from the world and coordinates, so a failure shows all four values
     * together. A double prints with a fraction, so the expected text is, for example, "arena
     * 100.0 70.0 100.0".
     */
    private void assertAt(String world, double x, double y, double z) {
        Location l = player("Alex").getLocation();
        assertEquals(world + " " + x + " " + y + " " + z,
                l.getWorld().getName() + " " + l.getX() + " " + l.getY() + " " + l.getZ());
    }

    @Test
    void wandSelectionCreatesAPortalThatIsListedSavedAndBackAfterRestart() throws Exception {
        gate("e:arena:100:70:100");
        assertTrue(said("Alex").contains("Corner 1 set to 10, 64, 10"), said("Alex"));
        assertTrue(said("Alex").contains("Corner 2 set to 12, 66, 10"));
        assertTrue(said("Alex").contains("Portal gate created (3x3x1) leading to e:arena:100:70:100"));
        run("dim portal list", "dim portal info gate");
        assertTrue(console().contains("gate in world → e:arena:100:70:100"), console());
        assertTrue(console().contains("Size: 3x3x1"));
        assertTrue(Files.readString(portalsYml()).contains("gate:"));

        restart();
        // Alex joins again after the restart and walks into the box. Landing at the destination
        // shows the portal came back in working order, not only in the list.
        run("dim portal info gate", "join Alex op", "move Alex 11 65 10");
        assertTrue(console().contains("Destination: e:arena:100:70:100"), console());
        assertAt("arena", 100, 70, 100);
    }

    @Test
    void onlyAPositionInsideTheBoxOfItsWorldTeleports() {
        gate("e:arena:100:70:100");
        // One block past each face, and the same blocks in another world, stay put.
        for (String outside : new String[] {"13 65 10", "9.9 65 10", "11 67 10", "11 63.9 10", "11 65 11", "11 65 9.5"}) {
            // Each case starts from 0.5 65 0.5 in world, outside the box, so a teleport in an
            // earlier case cannot leave Alex somewhere else.
            run("move Alex 0.5 65 0.5 world", "move Alex " + outside);
            assertEquals("world", player("Alex").getWorld().getName(), outside);
        }
        // The same block in arena does not count, because the portal belongs to world.
        run("move Alex 0.5 65 0.5 arena", "move Alex 11 65 10 arena");
        assertAt("arena", 11, 65, 10);

        // 12.9 66.9 10.9 lies just inside the far edges, and 10 64 10 is the near corner itself;
        // both teleport.
        run("move Alex 12.9 66.9 10.9 world");
        assertAt("arena", 100, 70, 100);
        run("move Alex 10 64 10 world");
        assertAt("arena", 100, 70, 100);
    }

    @Test
    void disabledPortalAndMissingPermissionDoNotTeleport() {
        gate("e:arena:100:70:100");
        run("dim portal disable gate", "move Alex 11 65 10");
        assertTrue(console().contains("Portal gate has been disabled."));
        assertEquals("world", player("Alex").getWorld().getName());

        // Re-enabled, the portal now needs gate.use, which Alex is denied. Alex steps out to 0.5
        // 65 0.5 first, so the move goes from outside to inside.
        run("dim portal enable gate", "dim portal modify gate permission gate.use", "perm Alex gate.use false",
                "move Alex 0.5 65 0.5", "move Alex 11 65 10");
        assertTrue(said("Alex").contains("You do not have permission to use portal gate."));
        assertEquals("world", player("Alex").getWorld().getName());

        run("perm Alex gate.use true", "move Alex 0.5 65 0.5", "move Alex 11 65 10");
        assertAt("arena", 100, 70, 100);
    }

    @Test
    void modifyChangesTheDestinationAndRejectsBadValues() {
        gate("e:arena:100:70:100");
        // The fee abc and the unknown property are refused on the console. The destination to the
        // absent world nowhere is stored, and it only fails when Alex walks in.
        run("dim portal modify gate fee abc", "dim portal modify gate colour red",
                "dim portal modify gate destination e:nowhere:1:2:3", "move Alex 11 65 10");
        assertTrue(console().contains("Invalid value abc for fee."), console());
        assertTrue(console().contains("Unknown property: colour"));
        assertTrue(said("Alex").contains("The destination e:nowhere:1:2:3 of portal gate is invalid or unavailable."));
        assertEquals("world", player("Alex").getWorld().getName());

        // The short form dest is accepted in place of destination.
        run("dim portal modify gate dest e:arena:5:80:6", "move Alex 0.5 65 0.5", "move Alex 11 65 10");
        assertAt("arena", 5, 80, 6);
    }

    @Test
    void portalTpTakesThePlayerToTheDestinationAndDeleteRemovesThePortal() throws Exception {
        gate("e:arena:100:70:100");
        run("as Alex dim portal tp gate");
        assertTrue(said("Alex").contains("Teleporting to the destination of portal gate."));
        assertAt("arena", 100, 70, 100);

        // After delete, the list is empty and portals.yml no longer names gate. Walking into the
        // old box leaves Alex where the move put him.
        run("dim portal delete gate", "dim portal list", "move Alex 11 65 10 world");
        assertTrue(console().contains("Portal gate has been deleted."));
        assertTrue(console().contains("No portals have been created yet."));
        assertFalse(Files.readString(portalsYml()).contains("gate"));
        assertAt("world", 11, 65, 10);
    }

    @Test
    void cornersSetByStandingMakeAPortalAndCreateNeedsBoth() {
        run("dim create arena", "join Alex op", "as Alex dim portal pos1", "as Alex dim portal create door w:arena");
        assertTrue(said("Alex").contains("Select both corners first"));

        // Corners set by standing are floored to blocks: 20.5 65 20.5 becomes 20, 65, 20 and 21.7
        // 67.2 20.1 becomes 21, 67, 20, giving 2x3x1. The w: destination names only a world, so
        // only the world is checked.
        run("move Alex 20.5 65 20.5", "as Alex dim portal pos1", "move Alex 21.7 67.2 20.1",
                "as Alex dim portal pos2", "as Alex dim portal create door w:arena", "move Alex 0.5 65 0.5",
                "move Alex 21 66 20");
        assertTrue(said("Alex").contains("Corner 2 set to 21, 67, 20"));
        assertTrue(said("Alex").contains("Portal door created (2x3x1) leading to w:arena"), said("Alex"));
        assertEquals("arena", player("Alex").getWorld().getName());
    }
}
