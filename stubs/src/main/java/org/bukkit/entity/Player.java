// Part of the stand-in for the game server (stubs/): not the real server API.
package org.bukkit.entity;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.PlayerInventory;

import standin.StandinServer;

/** A player on the stand-in server; what it is told is printed with its name before it and kept. */
public class Player extends HumanEntity implements CommandSender {
    private final StandinServer server;
    private final String name;
    private final boolean op;
    private final boolean playedBefore;
    private final Map<String, Boolean> permissions = new ConcurrentHashMap<>();
    private final List<String> messages = new CopyOnWriteArrayList<>();
    private final PlayerInventory inventory = new PlayerInventory();
    private Inventory openInventory;
    private GameMode gameMode = GameMode.SURVIVAL;
    private boolean allowFlight;
    private boolean flying;
    private double health = 20;
    private int foodLevel = 20;
    private float exp;
    private boolean online = true;

    public Player(StandinServer server, String name, boolean op, boolean playedBefore, Location location) {
        super(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()), location);
        this.server = server;
        this.name = name;
        this.op = op;
        this.playedBefore = playedBefore;
    }

    @Override
    public String getName() { return name; }

    public boolean hasPlayedBefore() { return playedBefore; }

    public boolean isOnline() { return online; }

    public void setOnline(boolean online) { this.online = online; }

    @Override
    public void sendMessage(Component message) {
        String text = PlainTextComponentSerializer.plainText().serialize(message);
        messages.add(text);
        System.out.println("[" + name + "] " + text);
    }

    /** Every message this player was sent, oldest first. */
    public List<String> messages() { return messages; }

    /** What was set for this player, else the plugin.yml default, else ops only. */
    @Override
    public boolean hasPermission(String permission) {
        Boolean set = permissions.get(permission);
        return set != null ? set : server.permissionDefault(permission, op);
    }

    public void setPermission(String permission, boolean value) { permissions.put(permission, value); }

    public boolean performCommand(String command) { return server.dispatchCommand(this, command); }

    public PlayerInventory getInventory() { return inventory; }

    public Inventory getOpenInventory() { return openInventory; }

    public void openInventory(Inventory inventory) {
        closeInventory();
        openInventory = inventory;
    }

    public void closeInventory() {
        Inventory closed = openInventory;
        if (closed == null) return;
        openInventory = null;
        Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(this, closed));
    }

    /**
     * Does nothing here; Bukkit resends the inventory to the client.
     */
    public void updateInventory() {}

    public GameMode getGameMode() { return gameMode; }

    public void setGameMode(GameMode gameMode) { this.gameMode = gameMode; }

    public boolean getAllowFlight() { return allowFlight; }

    public void setAllowFlight(boolean allowFlight) {
        this.allowFlight = allowFlight;
        if (!allowFlight) flying = false;
    }

    public boolean isFlying() { return flying; }

    /**
     * Accepts true even when flight is not allowed; Bukkit throws IllegalArgumentException then.
     */
    public void setFlying(boolean flying) { this.flying = flying; }

    public double getHealth() { return health; }

    /**
     * No range check here; Bukkit throws IllegalArgumentException for health below 0 or above the
     * maximum.
     */
    public void setHealth(double health) { this.health = health; }

    /**
     * Fixed at 20 here; Bukkit reads it from the entity's max-health attribute.
     */
    public double getMaxHealth() { return 20; }

    public int getFoodLevel() { return foodLevel; }

    public void setFoodLevel(int foodLevel) { this.foodLevel = foodLevel; }

    public float getExp() { return exp; }

    /**
     * No range check here; Bukkit throws IllegalArgumentException outside 0 to 1.
     */
    public void setExp(float exp) { this.exp = exp; }

    /** Moves the player into a loaded world; false when the location's world is not loaded. */
    public boolean teleport(Location to) {
        // No PlayerTeleportEvent is fired here, unlike Bukkit.
        World target = to.getWorld() == null ? null : Bukkit.getWorld(to.getWorld().getName());
        if (target == null || !online) return false;
        moveTo(new Location(target, to.getX(), to.getY(), to.getZ(), to.getYaw(), to.getPitch()));
        return true;
    }

    public CompletableFuture<Boolean> teleportAsync(Location to) {
        return CompletableFuture.completedFuture(teleport(to));
    }

    /** Sets the location; a change of world moves the player between worlds and fires PlayerChangedWorldEvent. */
    public void moveTo(Location to) {
        World from = getWorld();
        location = to.clone();
        if (!from.equals(to.getWorld())) {
            from.playerList().remove(this);
            to.getWorld().playerList().add(this);
            Bukkit.getPluginManager().callEvent(new PlayerChangedWorldEvent(this, from));
        }
    }
}
