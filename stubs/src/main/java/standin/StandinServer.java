// Part of the stand-in for the game server (stubs/): not the real server API.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.world.WorldLoadEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * The stand-in for the game server: its working folder holds the worlds and plugins/; it loads
 * plugins from their plugin.yml, runs commands, keeps worlds and players, and stops cleanly.
 */
public class StandinServer implements Server {
    private static final Logger LOG = Logger.getLogger("Server");

    private final File container;
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ConsoleSender console = new ConsoleSender();
    private final List<World> worlds = new CopyOnWriteArrayList<>();
    private final Map<String, Player> players = new ConcurrentHashMap<>();
    private final Map<String, PluginCommand> commands = new ConcurrentHashMap<>();
    private final Map<String, String> permissionDefaults = new ConcurrentHashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();

    public StandinServer(File container) {
        this.container = container;
        container.mkdirs();
        Bukkit.setServer(this);
    }

    /** Loads the world "world", then the plugin behind each class loader's plugin.yml, then enables them. */
    public void start(List<ClassLoader> pluginLoaders) {
        callSync(() -> {
            createWorld(new WorldCreator("world"));
            for (ClassLoader loader : pluginLoaders) loadPlugin(loader);
            // Plugins are enabled in argument order. Unlike Bukkit, depend and softdepend in
            // plugin.yml do not reorder them.
            for (JavaPlugin plugin : plugins) {
                LOG.info("Enabling " + plugin.getName() + " v" + plugin.getDescription().getVersion());
                // An exception here propagates out of start. Bukkit instead logs a failed onEnable
                // and goes on with the other plugins.
                plugin.onEnable();
            }
            LOG.info("Done: the server is running.");
        });
    }

    private void loadPlugin(ClassLoader loader) {
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IllegalArgumentException("no plugin.yml");
            PluginDescriptionFile description = new PluginDescriptionFile(new Yaml().load(in));
            JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader)
                    .getDeclaredConstructor().newInstance();
            plugin.init(this, description, new File(container, "plugins/" + description.getName()));
            for (String name : description.getCommands().keySet()) {
                PluginCommand command = new PluginCommand(name);
                commands.put(name.toLowerCase(), command);
                for (String alias : description.getAliases(name)) commands.put(alias.toLowerCase(), command);
            }
            description.getPermissions().forEach((node, p) ->
                    permissionDefaults.put(node, String.valueOf(p == null ? "op" : p.getOrDefault("default", "op"))));
            plugins.add(plugin);
            pluginManager.addPlugin(plugin);
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load plugin: " + e, e);
        }
    }

    /** Disables the plugins, saves the worlds and stops the scheduler. */
    public void stop() {
        callSync(() -> {
            for (int i = plugins.size() - 1; i >= 0; i--) {
                LOG.info("Disabling " + plugins.get(i).getName());
                try {
                    plugins.get(i).onDisable();
                } catch (RuntimeException e) {
                    LOG.log(Level.SEVERE, "Error disabling " + plugins.get(i).getName(), e);
                }
            }
            worlds.forEach(World::save);
        });
        try {
            scheduler.shutdown();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        LOG.info("Server stopped.");
    }

    /** Runs the task on the main thread and waits for it. */
    public void callSync(Runnable task) {
        if (scheduler.isPrimaryThread()) {
            task.run();
            return;
        }
        CompletableFuture<Void> done = new CompletableFuture<>();
        scheduler.runNow(() -> {
            try {
                task.run();
                done.complete(null);
            } catch (Throwable e) {
                done.completeExceptionally(e);
            }
        });
        done.join();
    }

    @Override
    public String getVersion() { return "Stand-in server 1.0 (Paper API subset)"; }

    public File getWorldContainer() { return container; }

    public PluginManager getPluginManager() { return pluginManager; }

    public BukkitScheduler getScheduler() { return scheduler; }

    public ConsoleSender getConsoleSender() { return console; }

    public PluginCommand getPluginCommand(String name) { return commands.get(name.toLowerCase()); }

    // ── Commands and permissions ─────────────────────────────────────────────

    /** Runs a command line (no slash) as the sender; an unknown command is said to be unknown. */
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage(Component.text("Unknown command: " + words[0]));
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** The completions for a partly typed command line; a trailing space starts a new, empty argument. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null || words.length < 2) return List.of();
        return command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** The plugin.yml default of a permission for an op or not; undeclared ones are for ops only. */
    public boolean permissionDefault(String permission, boolean op) {
        return switch (permissionDefaults.getOrDefault(permission, "op").toLowerCase()) {
            case "true" -> true;
            case "false" -> false;
            case "not op", "!op" -> !op;
            default -> op;
        };
    }

    // ── Worlds ───────────────────────────────────────────────────────────────

    public List<World> getWorlds() { return new ArrayList<>(worlds); }

    public World getWorld(String name) {
        // The name must match exactly. Bukkit looks world names up case-insensitively.
        for (World w : worlds) if (w.getName().equals(name)) return w;
        return null;
    }

    /** The loaded world of that name, or the world in that folder (made when new), loaded. */
    public World createWorld(WorldCreator creator) {
        World world = getWorld(creator.name());
        if (world != null) return world;
        world = new World(new File(container, creator.name()), creator);
        worlds.add(world);
        LOG.info("Loaded world " + world.getName() + " (" + world.getEnvironment() + ")");
        pluginManager.callEvent(new WorldLoadEvent(world));
        return world;
    }

    /** Refuses the first world and a world with players in it. */
    public boolean unloadWorld(World world, boolean save) {
        World loaded = getWorld(world.getName());
        if (loaded == null || worlds.indexOf(loaded) == 0 || loaded.getPlayerCount() > 0) return false;
        if (save) loaded.save();
        // No WorldUnloadEvent is fired, unlike Bukkit, so listeners can neither see nor cancel an
        // unload.
        worlds.remove(loaded);
        LOG.info("Unloaded world " + loaded.getName());
        return true;
    }

    // ── Players ──────────────────────────────────────────────────────────────

    public Player getPlayerExact(String name) { return players.get(name); }

    public Collection<Player> getOnlinePlayers() { return new ArrayList<>(players.values()); }

    /** A player joins at the first world's spawn; a name seen before in this folder has played before. */
    public Player join(String name, boolean op) throws IOException {
        World first = worlds.get(0);
        File seen = new File(container, first.getName() + "/playerdata/" + name);
        boolean playedBefore = seen.exists();
        seen.getParentFile().mkdirs();
        seen.createNewFile();
        Player player = new Player(this, name, op, playedBefore, first.getSpawnLocation());
        players.put(name, player);
        first.playerList().add(player);
        LOG.info(name + " joined the game");
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(Player player) {
        player.closeInventory();
        pluginManager.callEvent(new PlayerQuitEvent(player));
        players.remove(player.getName());
        player.getWorld().playerList().remove(player);
        player.setOnline(false);
        LOG.info(player.getName() + " left the game");
    }
}
