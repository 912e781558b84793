/*
 * Checks that plugins other than this one can veto world actions through the cancellable Dim
 * events, and can call the WorldManager directly. Each test registers an Other listener through
 * listen before it runs commands, so the listener sees only actions that come after registration.
 * The tests then compare four things: console replies, the world folder under dir, the manager's
 * tracking and the server's own world list. A vetoed action must leave every one of them
 * untouched.
 */
package com.belrirex.sneakywrld.dimension.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.World;
import org.bukkit.event.Cancellable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.Test;

import com.belrirex.sneakywrld.dimension.ServerTest;
import com.belrirex.sneakywrld.dimension.api.events.DimPlayerTeleportEvent;
import com.belrirex.sneakywrld.dimension.api.events.DimWorldCreateEvent;
import com.belrirex.sneakywrld.dimension.api.events.DimWorldDeleteEvent;
import com.belrirex.sneakywrld.dimension.api.events.DimWorldLoadEvent;
import com.belrirex.sneakywrld.dimension.api.events.DimWorldUnloadEvent;
import com.belrirex.sneakywrld.dimension.world.DimensionWorld;

/** Job 19: other plugins stop world actions through the events, and use the WorldManager directly. */
class WorldManagerApiTest extends ServerTest {

    /** Another plugin's listener: cancels the events of the given types, records loaded worlds. */
    public static class Other implements Listener {
        /**
         * Event classes to veto. They are matched against the event's exact runtime class, so a
         * subclass of a listed type is not cancelled.
         */
        final Set<Class<?>> cancel;
        /**
         * A thread-safe list, so the test can read it while handlers append to it.
         */
        final List<DimensionWorld> loaded = new CopyOnWriteArrayList<>();

        /**
         * Set.of throws on a null or duplicate class, so each type must be passed once. With no
         * arguments the set is empty and nothing is cancelled.
         */
        Other(Class<?>... cancel) { this.cancel = Set.of(cancel); }

        @EventHandler public void on(DimWorldCreateEvent e) { cancel(e); }
        @EventHandler public void on(DimWorldDeleteEvent e) { cancel(e); }
        @EventHandler public void on(DimWorldUnloadEvent e) { cancel(e); }
        @EventHandler public void on(DimPlayerTeleportEvent e) { cancel(e); }
        /**
         * Load events are only recorded. The API test compares this list with the spec it created.
         */
        @EventHandler public void on(DimWorldLoadEvent e) { loaded.add(e.getWorld()); }

        private void cancel(Cancellable e) { if (cancel.contains(e.getClass())) e.setCancelled(true); }
    }

    /**
     * Each call registers a new listener alongside any earlier ones. In a single test, two calls
     * therefore stack their vetoes rather than replacing them.
     */
    private Other listen(Class<?>... cancel) {
        Other other = new Other(cancel);
        server.getPluginManager().registerEvents(other, plugin());
        return other;
    }

    @Test
    void cancelledCreateMakesNoWorld() {
        // Only create is vetoed. The failure reply must appear, and the world must be absent from
        // disk, from the manager and from the server.
        listen(DimWorldCreateEvent.class);
        run("dim create x");
        assertTrue(consoleMessages().contains("Could not create world x."), consoleMessages()::toString);
        assertFalse(Files.exists(dir.resolve("x")));
        assertFalse(plugin().getWorldManager().isTracked("x"));
        assertNull(server.getWorld("x"));
    }

    @Test
    void cancelledDeleteOrUnloadKeepsTheWorld() {
        run("dim create arena");
        listen(DimWorldDeleteEvent.class);
        run("dim delete arena");
        // The delete listener from the previous step stays registered, so both commands are
        // blocked by separate listeners.
        listen(DimWorldUnloadEvent.class);
        run("dim unload arena");
        assertTrue(consoleMessages().containsAll(List.of("Could not delete world arena.",
                "Could not unload world arena.")), consoleMessages()::toString);
        assertTrue(plugin().getWorldManager().getWorld("arena").isLoaded());
        assertTrue(Files.isDirectory(dir.resolve("arena")));
        // The manager's handle must be the very World object the server reports, not a stale one.
        assertSame(server.getWorld("arena"), plugin().getWorldManager().getWorld("arena").getWorld());
    }

    @Test
    void cancelledTeleportStopsDimTp() {
        run("dim create arena");
        listen(DimPlayerTeleportEvent.class);
        // Alex joins as operator so the permission check passes. With teleport vetoed, he stays in
        // the default world.
        run("join Alex op", "as Alex dim tp arena");
        assertEquals("world", player("Alex").getWorld().getName());
    }

    @Test
    void createWorldThroughTheApiFiresLoadEvent() {
        // No classes are given, so this listener cancels nothing and only records load events.
        Other other = listen();
        WorldManager api = plugin().getWorldManager();
        DimensionWorld spec = new DimensionWorld("api");
        spec.setEnvironment(World.Environment.THE_END);
        spec.setSeed(42);
        List<DimensionWorld> got = new CopyOnWriteArrayList<>();
        // createWorld is called through callSync, and its callback adds the finished spec to got.
        server.callSync(() -> api.createWorld(spec, got::add));
        // The wait runs before any assert, giving the callback and the load event their turn.
        run("wait 1");
        assertEquals(List.of(spec), got);
        assertEquals(List.of(spec), other.loaded);
        // assertSame checks that the manager keeps the spec object that was passed in.
        assertSame(spec, api.getWorld("api"));
        World world = server.getWorld("api");
        // The environment and seed set on the spec must reach the server world.
        assertEquals(World.Environment.THE_END, world.getEnvironment());
        assertEquals(42, world.getSeed());
    }
}
