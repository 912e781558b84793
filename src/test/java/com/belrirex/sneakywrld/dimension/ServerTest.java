package com.belrirex.sneakywrld.dimension;

import java.nio.file.Path;
import java.util.List;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;
import standin.StandinServer;

/**
 * Starts the stand-in server with this plugin in a fresh folder, as the README's start does, and
 * runs console lines on it; the start and each line wait for what they started to settle.
 */
public abstract class ServerTest {

    /**
     * A new folder for each test. restart reuses it, so the data files survive a restart.
     */
    @TempDir
    protected Path dir;
    protected StandinServer server;
    private Console console;
    private boolean running;

    @BeforeEach
    void startServer() {
        start();
    }

    @AfterEach
    void stopServer() {
        // Skipped when start failed, so there is no server to stop.
        if (running) server.stop();
    }

    protected void start() {
        server = new StandinServer(dir.toFile());
        server.start(List.of(getClass().getClassLoader()));
        console = new Console(server);
        console.settle();
        running = true;
    }

    /**
     * Loads a new plugin instance from the same folder, so call plugin() again rather than keeping
     * an earlier reference.
     */
    protected void restart() {
        server.stop();
        start();
    }

    protected void run(String... lines) {
        for (String line : lines) console.run(line);
    }

    protected Player player(String name) {
        return server.getPlayerExact(name);
    }

    /** Everything the console was told so far. */
    protected List<String> consoleMessages() {
        return server.getConsoleSender().messages();
    }

    /**
     * Returns the current static instance, which changes after restart.
     */
    protected DimensionPlugin plugin() {
        return DimensionPlugin.getInstance();
    }
}
