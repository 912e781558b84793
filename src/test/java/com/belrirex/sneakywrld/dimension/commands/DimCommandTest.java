/*
 * Exercises the /dim subcommands end to end by feeding script lines to run. It then checks the
 * server's worlds, the files under dir, the plugin's WorldManager and the text each sender
 * received. Lines such as "join", "as", "perm", "move" and "summon" set up players and entities;
 * bare "dim" lines run from the console. Replies are matched by substring through count and
 * assertTold. The wording around an asserted fragment may change, but the fragment itself must
 * stay exact.
 */
package com.belrirex.sneakywrld.dimension.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belrirex.sneakywrld.dimension.ServerTest;
import com.belrirex.sneakywrld.dimension.world.DimensionWorld;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.GameRule;
import org.bukkit.World;
import org.junit.jupiter.api.Test;

/** Each /dim subcommand's job, run through the dispatcher as console lines and as players. */
class DimCommandTest extends ServerTest {

    /**
     * Counts matching lines, not occurrences, so a line that names a world twice counts once.
     */
    static long count(List<String> messages, String fragment) {
        return messages.stream().filter(m -> m.contains(fragment)).count();
    }

    static void assertTold(List<String> messages, String fragment) {
        // The failure report includes the whole message list, so a reworded reply shows what was
        // actually said.
        assertTrue(count(messages, fragment) > 0, () -> "no \"" + fragment + "\" in " + messages);
    }

    private DimensionWorld tracked(String name) {
        // The import test expects null here for a name that was never tracked.
        return plugin().getWorldManager().getWorld(name);
    }

    @Test
    void createMakesWorldFolderOfEnvironmentAndListShowsIt() {
        // Both lines run in one call. The list line must then show the new world as Nether with 0
        // players.
        run("dim create arena nether --seed 7", "dim list");
        World world = server.getWorld("arena");
        assertEquals(World.Environment.NETHER, world.getEnvironment());
        assertEquals(7, world.getSeed());
        // A level.yml inside the world folder is taken as proof that the world was written to
        // disk.
        assertTrue(Files.isRegularFile(dir.resolve("arena/level.yml")));
        assertTold(consoleMessages(), "World arena has been created.");
        assertTold(consoleMessages(), "arena (Nether) - 0 player(s)");
    }

    @Test
    void importTracksAndLoadsAnExistingFolderOnly() throws IOException {
        // The region file makes old a real world folder. missing has no folder, so only the first
        // import may succeed.
        Files.createDirectories(dir.resolve("old/region"));
        Files.writeString(dir.resolve("old/region/r.0.0.mca"), "x");
        run("dim import old end", "dim import missing");
        assertEquals(World.Environment.THE_END, server.getWorld("old").getEnvironment());
        assertTrue(tracked("old").isLoaded());
        assertTold(consoleMessages(), "World old has been imported.");
        assertTold(consoleMessages(), "Could not import world missing");
        assertNull(tracked("missing"));
    }

    @Test
    void unloadMovesPlayersOutAndLoadBringsWorldBack() {
        // Alex is in arena when it unloads, so the unload must first send him back to the default
        // world.
        run("dim create arena", "join Alex op", "as Alex dim tp arena", "dim unload arena");
        assertEquals("world", player("Alex").getWorld().getName());
        assertNull(server.getWorld("arena"));
        // After unload the world is still tracked but not loaded, and load brings it back from
        // that entry.
        assertFalse(tracked("arena").isLoaded());
        assertTold(consoleMessages(), "World arena has been unloaded.");
        run("dim load arena");
        assertNotNull(server.getWorld("arena"));
        assertTrue(tracked("arena").isLoaded());
        assertTold(consoleMessages(), "World arena has been loaded.");
    }

    @Test
    void deleteIsAtOnceFromConsoleButWaitsForPlayerConfirm() {
        // The console's delete of a takes effect at once. Alex's delete of b only waits for his
        // confirm.
        run("dim create a", "dim create b", "join Alex op", "dim delete a", "as Alex dim delete b");
        assertFalse(Files.exists(dir.resolve("a")));
        assertFalse(plugin().getWorldManager().isTracked("a"));
        assertTold(player("Alex").messages(), "Type /dim confirm to proceed.");
        // Before confirm, b's folder and server world are both untouched.
        assertTrue(Files.exists(dir.resolve("b")));
        assertNotNull(server.getWorld("b"));
        run("as Alex dim confirm");
        assertFalse(Files.exists(dir.resolve("b")));
        assertFalse(plugin().getWorldManager().isTracked("b"));
        assertTold(player("Alex").messages(), "World b has been deleted.");
    }

    @Test
    void regenAsPlayerRemakesWorldWithSeedAndEnvironmentOnlyAfterConfirm() throws IOException {
        run("dim create arena nether --seed 42", "join Alex op");
        // The marker file shows whether regen really replaced the folder: it survives the
        // unconfirmed regen and is gone after confirm.
        Path marker = Files.createFile(dir.resolve("arena/marker"));
        run("as Alex dim regen arena");
        assertTrue(Files.exists(marker));
        run("as Alex dim confirm");
        assertFalse(Files.exists(marker));
        World world = server.getWorld("arena");
        // The remade world keeps seed 42 and the nether environment it was created with.
        assertEquals(42, world.getSeed());
        assertEquals(World.Environment.NETHER, world.getEnvironment());
        assertTold(player("Alex").messages(), "World arena has been regenerated.");
    }

    @Test
    void listShowsHiddenWorldsOnlyWithAdminPermission() {
        // Op sees the hidden world as operator. After dimension.admin is set false, his third list
        // leaves it out, so his count across both lists is exactly 1. Bob never sees it, but still
        // sees the default world.
        run("dim create secret", "dim modify secret set hidden true", "join Op op", "join Bob",
                "as Op dim list", "as Bob dim list", "perm Op dimension.admin false", "as Op dim list");
        assertEquals(1, count(player("Op").messages(), "secret"));
        assertEquals(0, count(player("Bob").messages(), "secret"));
        assertEquals(1, count(player("Bob").messages(), "world (Overworld)"));
    }

    @Test
    void infoAndWhoDescribeWorldsAndWhoIsIn() {
        // Alex joins without op. The console's who must show him in world and nobody in arena.
        run("dim create arena nether --seed 5", "join Alex", "dim info arena", "dim who");
        List<String> said = consoleMessages();
        assertTold(said, "World info: arena");
        assertTold(said, "Environment: Nether");
        assertTold(said, "Seed: 5");
        assertTold(said, "world (1): Alex");
        assertTold(said, "arena (0): no players");
    }

    @Test
    void tpTakesPlayerToWorld() {
        run("dim create arena", "join Alex", "as Alex dim tp arena");
        assertEquals("arena", player("Alex").getWorld().getName());
        assertTold(player("Alex").messages(), "Teleported to arena.");
    }

    @Test
    void setspawnStoresPlayerPlaceAndSpawnReturnsThere() {
        // setspawn stores Alex's place at 5 80 6. After he moves to 20 80 20, spawn must bring him
        // back to x 5, z 6, and the world's spawn x becomes 5.
        run("join Alex op", "move Alex 5 80 6", "as Alex dim setspawn", "move Alex 20 80 20", "as Alex dim spawn");
        assertEquals(5, server.getWorld("world").getSpawnLocation().getBlockX());
        assertEquals(5, player("Alex").getLocation().getBlockX());
        assertEquals(6, player("Alex").getLocation().getBlockZ());
        assertTold(player("Alex").messages(), "The spawn of world has been set");
        assertTold(player("Alex").messages(), "Teleported to the spawn of world.");
        // Naming another world takes Alex's place into that world.
        run("dim create arena", "as Alex dim setspawn arena", "as Alex dim spawn arena");
        // arena's spawn takes Alex's place in world, 5 80 6, so he lands at x 5 in arena.
        assertEquals("arena", player("Alex").getWorld().getName());
        assertEquals(5, player("Alex").getLocation().getBlockX());
    }

    @Test
    void modifySetsAddsAndRefusesInvalidValue() {
        // The last modify gives a non-number player-limit. It must be refused with a reply while
        // the earlier changes stay.
        run("dim create arena", "dim modify arena set pvp false", "dim modify arena add world-blacklist world",
                "dim modify arena set player-limit lots", "dim info arena");
        assertFalse(server.getWorld("arena").getPVP());
        // add appends to the list option, so the blacklist holds exactly world.
        assertEquals(List.of("world"), tracked("arena").getWorldBlacklist());
        assertTold(consoleMessages(), "Set pvp to false in arena.");
        assertTold(consoleMessages(), "PvP: disabled");
        assertTold(consoleMessages(), "Invalid value lots for player-limit.");
    }

    @Test
    void gameruleListsSetsAndResetsInPlayersWorld() {
        // A player's gamerule command, with no world named, acts on the world he stands in.
        run("join Alex op", "as Alex dim gamerule set randomTickSpeed 9");
        World world = server.getWorld("world");
        assertEquals(9, world.getGameRuleValue(GameRule.RANDOM_TICK_SPEED));
        run("as Alex dim gamerule list");
        assertTold(player("Alex").messages(), "randomTickSpeed: 9");
        run("as Alex dim gamerule reset randomTickSpeed");
        // After reset the rule must be back at 3, the default random tick speed.
        assertEquals(3, world.getGameRuleValue(GameRule.RANDOM_TICK_SPEED));
        assertTold(player("Alex").messages(), "Reset game rule randomTickSpeed to its default in world.");
    }

    /** From the console the world comes last; an unknown rule or a bad value is refused. */
    @Test
    void gameruleFromConsoleNamesTheWorldAndRefusesBadInput() {
        // Only the first line may change anything. The bad value leaves randomTickSpeed at 3.
        run("dim gamerule set keepInventory true world", "dim gamerule set noSuchRule 1 world",
                "dim gamerule set randomTickSpeed fast world");
        assertEquals(true, server.getWorld("world").getGameRuleValue(GameRule.KEEP_INVENTORY));
        assertEquals(3, server.getWorld("world").getGameRuleValue(GameRule.RANDOM_TICK_SPEED));
        assertTold(consoleMessages(), "Unknown game rule: noSuchRule");
        assertTold(consoleMessages(), "Invalid value fast for randomTickSpeed");
    }

    @Test
    void purgeRemovesOneTypeThenAllButPlayers() {
        // Three zombies and two cows are summoned. After the zombie purge, 2 entities remain,
        // which are the cows alone because Alex is not in entityList. Purging all then removes
        // those 2 and leaves Alex in the player list.
        run("join Alex", "summon world zombie 3", "summon world cow 2", "dim purge world zombie");
        assertEquals(2, server.getWorld("world").entityList().size());
        assertTold(consoleMessages(), "Removing 3 entities of type zombie from world.");
        run("dim purge world all");
        assertTrue(server.getWorld("world").entityList().isEmpty());
        assertTold(consoleMessages(), "Removing 2 entities of type all from world.");
        assertEquals(List.of(player("Alex")), server.getWorld("world").getPlayers());
    }

    @Test
    void migrateTracksMultiverseWorldsUnloaded() throws IOException {
        Path mv = Files.createDirectories(dir.resolve("plugins/Multiverse-Core"));
        // worlds.yml lists skyland and world. The expected tally is 1 imported (skyland) and 1
        // skipped (world).
        Files.writeString(mv.resolve("worlds.yml"),
                "worlds:\n  skyland:\n    environment: NETHER\n    seed: 9\n  world:\n    seed: 1\n");
        run("dim migrate");
        DimensionWorld skyland = tracked("skyland");
        // Migrated worlds are tracked with their seed and environment but are not loaded onto the
        // server.
        assertFalse(skyland.isLoaded());
        assertEquals(World.Environment.NETHER, skyland.getEnvironment());
        assertEquals(9, skyland.getSeed());
        assertNull(server.getWorld("skyland"));
        assertTold(consoleMessages(), "Migration complete: 1 imported, 1 skipped.");
    }

    @Test
    void versionAboutGeneratorsAndEmptyPortalList() {
        run("dim create arena", "dim version", "dim about", "dim generators", "dim portal list");
        String version = "Dimension " + plugin().getDescription().getVersion() + " on ";
        // The header is expected in exactly two replies, from version and from about. The 2
        // tracked worlds are world and arena.
        assertEquals(2, count(consoleMessages(), version));
        assertTold(consoleMessages(), "- 2 tracked world(s)");
        assertTold(consoleMessages(), "No custom world generators are installed.");
        assertTold(consoleMessages(), "No portals have been created yet.");
    }

    @Test
    void helpListsOnlyWhatTheSenderMayUse() {
        // Op runs bare dim and Bob runs dim help. Both must get the help list, filtered by what
        // each may use.
        run("join Op op", "join Bob", "as Op dim", "as Bob dim help");
        List<String> op = player("Op").messages();
        List<String> bob = player("Bob").messages();
        assertTold(op, "/dim create");
        assertTold(bob, "/dim list [page]");
        assertEquals(0, count(bob, "/dim create"));
        // Bob's list must be strictly shorter than Op's.
        assertTrue(count(bob, "/dim ") < count(op, "/dim "));
    }

    @Test
    void playerWithoutPermissionIsRefusedAndNothingHappens() {
        // Bob is not an operator, so the create must be refused before anything is written.
        run("join Bob", "as Bob dim create arena");
        assertTold(player("Bob").messages(), "You do not have permission to do that.");
        assertFalse(plugin().getWorldManager().isTracked("arena"));
        assertFalse(Files.exists(dir.resolve("arena")));
    }

    @Test
    void unknownSubcommandAndConfirmWithNothingPending() {
        // fly is not a subcommand, and a confirm with nothing queued gets its own reply.
        run("join Bob", "as Bob dim fly", "as Bob dim confirm");
        assertTold(player("Bob").messages(), "Unknown command: fly. Type /dim help for a list of commands.");
        assertTold(player("Bob").messages(), "You have nothing to confirm.");
    }

    @Test
    void tabCompletesPermittedSubcommandsAndTheirArguments() {
        run("join Op op", "join Bob");
        // Completion filters by prefix and permission, so Bob gets an empty list for the same
        // prefix. After a world name, create offers the three environments in this order.
        assertEquals(List.of("create"), server.tabComplete(player("Op"), "dim cr"));
        assertEquals(List.of(), server.tabComplete(player("Bob"), "dim cr"));
        assertEquals(List.of("normal", "nether", "end"), server.tabComplete(player("Op"), "dim create x "));
    }
}
