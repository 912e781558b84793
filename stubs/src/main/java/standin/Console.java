// Part of the stand-in for the game server (stubs/): not the real server API.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogManager;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import io.papermc.paper.event.player.AsyncChatEvent;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * The stand-in server's console: {@code java -jar server-standin.jar <folder> <plugin.jar>...}
 * reads lines from standard input and stops at their end. A line is one of the verbs below or a
 * console command. After each line it waits until what the line started has settled.
 */
public class Console {
    private final StandinServer server;

    public Console(StandinServer server) { this.server = server; }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] [%3$s] %5$s%6$s%n");
        Logger root = LogManager.getLogManager().getLogger("");
        for (Handler h : root.getHandlers()) root.removeHandler(h);
        root.addHandler(new StreamHandler(System.out, new SimpleFormatter()) {
            @Override
            public synchronized void publish(java.util.logging.LogRecord record) {
                super.publish(record);
                flush();
            }
        });

        StandinServer server = new StandinServer(new File(args.length > 0 ? args[0] : "."));
        List<ClassLoader> loaders = new ArrayList<>();
        for (int i = 1; i < args.length; i++) {
            loaders.add(new URLClassLoader(new URL[]{new File(args[i]).toURI().toURL()}, Console.class.getClassLoader()));
        }
        server.start(loaders);
        Console console = new Console(server);
        console.settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        boolean running = true;
        while (running && (line = in.readLine()) != null) running = console.run(line);
        if (running) server.stop();
    }

    /** Runs one line, then waits for it to settle; false once the server has stopped. */
    public boolean run(String line) {
        String[] w = line.trim().split("\\s+");
        if (w[0].isEmpty() || w[0].startsWith("#")) return true;
        System.out.println("> " + line.trim());
        try {
            switch (w[0]) {
                case "stop" -> {
                    server.stop();
                    return false;
                }
                case "wait" -> {
                    long until = server.getScheduler().currentTick() + Long.parseLong(w[1]);
                    while (server.getScheduler().currentTick() < until) Thread.sleep(5);
                }
                case "chat" -> chat(player(w[1]), rest(line, 2));
                default -> server.callSync(() -> verb(w, line));
            }
        } catch (RuntimeException | InterruptedException e) {
            System.out.println("! " + e.getMessage());
        }
        settle();
        return true;
    }

    /** Waits, at most ten seconds, until no async task runs and no one-off task is due within a second. */
    public void settle() {
        long end = System.currentTimeMillis() + 10_000;
        while (!server.getScheduler().isIdle(20) && System.currentTimeMillis() < end) {
            try { Thread.sleep(5); } catch (InterruptedException e) { return; }
        }
    }

    private void verb(String[] w, String line) {
        try {
            switch (w[0]) {
                case "join" -> server.join(w[1], w.length > 2 && w[2].equals("op"));
                case "quit" -> server.quit(player(w[1]));
                case "as" -> player(w[1]).performCommand(rest(line, 2));
                case "move" -> move(player(w[1]), w);
                case "click" -> {
                    Player p = player(w[1]);
                    if (p.getOpenInventory() == null) throw new IllegalArgumentException(p.getName() + " has no inventory open");
                    server.getPluginManager().callEvent(new InventoryClickEvent(p, Integer.parseInt(w[2])));
                }
                case "use" -> {
                    Player p = player(w[1]);
                    Action action = w[2].equals("left") ? Action.LEFT_CLICK_BLOCK : Action.RIGHT_CLICK_BLOCK;
                    server.getPluginManager().callEvent(new PlayerInteractEvent(p, action,
                            p.getWorld().getBlockAt(Integer.parseInt(w[3]), Integer.parseInt(w[4]), Integer.parseInt(w[5])),
                            EquipmentSlot.HAND));
                }
                case "respawn" -> {
                    Player p = player(w[1]);
                    PlayerRespawnEvent event = new PlayerRespawnEvent(p, server.getWorlds().get(0).getSpawnLocation());
                    server.getPluginManager().callEvent(event);
                    p.setHealth(p.getMaxHealth());
                    p.setFoodLevel(20);
                    p.teleport(event.getRespawnLocation());
                }
                case "summon" -> {
                    World world = world(w[1]);
                    EntityType type = EntityType.valueOf(w[2].toUpperCase(Locale.ROOT));
                    int count = w.length > 3 ? Integer.parseInt(w[3]) : 1;
                    for (int i = 0; i < count; i++) world.entityList().add(new Entity(type, UUID.randomUUID(), world.getSpawnLocation()));
                    System.out.println("Summoned " + count + " " + type + " in " + world.getName());
                }
                case "perm" -> player(w[1]).setPermission(w[2], Boolean.parseBoolean(w[3]));
                case "look" -> look(player(w[1]));
                default -> server.dispatchCommand(server.getConsoleSender(), line.trim());
            }
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    private void move(Player p, String[] w) {
        World world = w.length > 5 ? world(w[5]) : p.getWorld();
        Location from = p.getLocation();
        Location to = new Location(world, Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]),
                from.getYaw(), from.getPitch());
        PlayerMoveEvent event = new PlayerMoveEvent(p, from, to);
        server.getPluginManager().callEvent(event);
        if (!event.isCancelled()) p.moveTo(to);
    }

    /** Fired on this (console) thread, off the main thread, as chat is. */
    private void chat(Player p, String text) {
        AsyncChatEvent event = new AsyncChatEvent(p, Component.text(text));
        server.getPluginManager().callEvent(event);
        // The typed text is always printed. A listener's change to the event's message is not
        // shown, unlike Paper, which sends the event's message.
        if (!event.isCancelled()) System.out.println("<" + p.getName() + "> " + text);
    }

    private void look(Player p) {
        Location l = p.getLocation();
        System.out.printf("%s: world %s at %.2f %.2f %.2f (yaw %.1f, pitch %.1f), game mode %s, flight %s, flying %s, health %.1f, food %d%n",
                p.getName(), l.getWorld().getName(), l.getX(), l.getY(), l.getZ(), l.getYaw(), l.getPitch(),
                p.getGameMode(), p.getAllowFlight(), p.isFlying(), p.getHealth(), p.getFoodLevel());
        System.out.println(p.getName() + "'s inventory:" + items(p.getInventory()));
        Inventory open = p.getOpenInventory();
        if (open != null) System.out.println(p.getName() + " has open \"" + plain(open.title()) + "\":" + items(open));
    }

    /** The slot, material and name of each item; items without a name are only counted. */
    private static String items(Inventory inventory) {
        StringBuilder out = new StringBuilder();
        int unnamed = 0;
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item == null) continue;
            String name = plain(item.getItemMeta().displayName());
            if (name.isEmpty()) unnamed++;
            else out.append("\n  ").append(slot).append(' ').append(item.getType()).append(" \"").append(name).append('"');
        }
        if (unnamed > 0) out.append("\n  (").append(unnamed).append(" unnamed)");
        return out.length() == 0 ? " (empty)" : out.toString();
    }

    private static String plain(Component component) {
        return component == null ? "" : PlainTextComponentSerializer.plainText().serialize(component);
    }

    private Player player(String name) {
        Player p = server.getPlayerExact(name);
        if (p == null) throw new IllegalArgumentException("No player " + name + " online");
        return p;
    }

    private World world(String name) {
        World world = server.getWorld(name);
        if (world == null) throw new IllegalArgumentException("No world " + name + " loaded");
        return world;
    }

    private static String rest(String line, int skip) {
        String[] parts = line.trim().split("\\s+", skip + 1);
        return parts.length > skip ? parts[skip] : "";
    }
}
