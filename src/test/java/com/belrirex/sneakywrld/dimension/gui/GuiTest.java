/*
 * Drives the /dim gui inventory menus the way a player would: script lines click slot numbers and
 * chat lines answer prompts. Each test then checks the title of Alex's open inventory and the
 * resulting world state. title, slotOf and chat all work on Alex's open inventory or prompt, so
 * each test first opens the main menu with "as Alex dim gui". Slot numbers are fixed menu
 * positions, so moving a button in a menu layout means updating them here.
 */
package com.belrirex.sneakywrld.dimension.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belrirex.sneakywrld.dimension.ServerTest;

import java.nio.file.Files;

import io.papermc.paper.event.player.AsyncChatEvent;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.World;
import org.bukkit.WorldType;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/**
 * The inventory menus of /dim gui, driven by clicks and chat as the server delivers them.
 */
class GuiTest extends ServerTest {

    private static String plain(Component c) {
        // A null component gives an empty string instead of failing.
        return c == null ? "" : PlainTextComponentSerializer.plainText().serialize(c);
    }

    private String title() {
        Inventory open = player("Alex").getOpenInventory();
        // "(none)" stands for no open menu, which is what a cancelled prompt must leave.
        return open == null ? "(none)" : plain(open.title());
    }

    /** The world list slot that shows the world (by its alias, which defaults to the name). */
    private int slotOf(String world) {
        Inventory open = player("Alex").getOpenInventory();
        // Only slots 0 to 44 are searched for worlds. Buttons such as 48 and 50 sit above that
        // range.
        for (int slot = 0; slot < 45; slot++) {
            ItemStack item = open.getItem(slot);
            if (item != null && plain(item.getItemMeta().displayName()).equals(world)) return slot;
        }
        throw new AssertionError("no " + world + " in " + title());
    }

    /** Alex says the text in chat as the server fires it; true when it was kept from the chat. */
    private boolean chat(String text) {
        // The event is built and fired here, rather than through a chat script line, so its
        // cancelled flag can be read afterwards.
        AsyncChatEvent event = new AsyncChatEvent(player("Alex"), Component.text(text));
        server.getPluginManager().callEvent(event);
        run("wait 2");
        return event.isCancelled();
    }

    @Test
    void createWorldTakesTheTypedNameAndThePickedEnvironmentAndType() {
        run("join Alex op", "as Alex dim gui");
        assertTrue(title().contains("World Manager"), title());
        // Slot 48 opens the create prompt, and the chat line answers it with the name mars.
        run("click Alex 48", "chat Alex mars");
        assertEquals("Create World: mars", title());
        // Together the three clicks must produce a flat nether world and open that world's own
        // menu.
        run("click Alex 12", "click Alex 20", "click Alex 31");

        World mars = server.getWorld("mars");
        assertEquals(World.Environment.NETHER, mars.getEnvironment());
        assertEquals(WorldType.FLAT, mars.getWorldType());
        // The environment must also be stored in the manager's entry, not only on the server
        // world.
        assertEquals(World.Environment.NETHER, plugin().getWorldManager().getWorld("mars").getEnvironment());
        assertEquals("World: mars", title());
    }

    @Test
    void settingsToggleIsAppliedAndSaved() {
        run("join Alex op", "as Alex dim gui");
        // The world's slot opens its menu, and 16 opens its settings. Slot 0 there turns pvp off.
        run("click Alex " + slotOf("world"), "click Alex 16");
        assertEquals("Settings: world", title());
        run("click Alex 0");

        assertFalse(plugin().getWorldManager().getWorld("world").isPvp());
        assertFalse(server.getWorld("world").getPVP());
        // worlds.yml is read from disk to show the toggle was saved. With default true, a missing
        // key would fail the check.
        YamlConfiguration saved = YamlConfiguration.loadConfiguration(dir.resolve("plugins/Dimension/worlds.yml").toFile());
        assertFalse(saved.getBoolean("worlds.world.pvp", true));
    }

    @Test
    void cancelAtAPromptRunsNothingAndIsNotBroadcast() {
        run("join Alex op", "as Alex dim gui", "click Alex 48");
        // A cancel answer must be kept out of chat and must close the menu.
        assertTrue(chat("cancel"));
        assertEquals("(none)", title());
        // The prompt is gone: the next line is ordinary chat again.
        assertFalse(chat("mars"));
        assertEquals("(none)", title());
        assertNull(server.getWorld("mars"));
    }

    @Test
    void portalManagerButtonOpensThePortalList() {
        run("join Alex op", "as Alex dim gui", "click Alex 50");
        assertTrue(title().contains("Portal Manager"), title());
    }

    @Test
    void cloneTakesTheTypedNameAndLeavesTheWorldIdentityBehind() throws Exception {
        run("dim create arena");
        // The id file is written so the check below can show that the clone does not carry it
        // over.
        Files.writeString(dir.resolve("arena/uid.dat"), "arena's id");
        run("join Alex op", "as Alex dim gui");
        // After arena's menu opens, slot 19 starts the clone and the chat line names the copy.
        run("click Alex " + slotOf("arena"), "click Alex 19", "chat Alex copy");
        assertNotNull(server.getWorld("copy"));
        assertTrue(Files.exists(dir.resolve("copy/level.yml")));
        assertFalse(Files.exists(dir.resolve("copy/uid.dat")));
    }

    @Test
    void deleteThroughTheConfirmScreenDeletesTheWorld() {
        run("dim create arena", "join Alex op", "as Alex dim gui");
        // Slot 23 asks for deletion and opens the confirm screen, and slot 15 confirms.
        run("click Alex " + slotOf("arena"), "click Alex 23");
        assertEquals("Confirm Action", title());
        run("click Alex 15");

        assertNull(server.getWorld("arena"));
        assertNull(plugin().getWorldManager().getWorld("arena"));
        assertFalse(dir.resolve("arena").toFile().exists());
        // After the delete, the main menu is shown again.
        assertTrue(title().contains("World Manager"), title());
    }
}
