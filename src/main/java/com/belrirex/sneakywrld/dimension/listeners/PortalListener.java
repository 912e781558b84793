package com.belrirex.sneakywrld.dimension.listeners;

import com.belrirex.sneakywrld.dimension.DimensionPlugin;
import com.belrirex.sneakywrld.dimension.config.MessagesConfig;
import com.belrirex.sneakywrld.dimension.destination.Destination;
import com.belrirex.sneakywrld.dimension.destination.DestinationParser;
import com.belrirex.sneakywrld.dimension.portal.DimensionPortal;
import com.belrirex.sneakywrld.dimension.portal.PortalManager;
import com.belrirex.sneakywrld.dimension.portal.PortalSelection;
import com.belrirex.sneakywrld.dimension.scheduler.FoliaScheduler;

import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

/**
 * Teleports players who walk into named portals and records wand selections.
 */
public class PortalListener implements Listener {

    private final DimensionPlugin plugin;
    private final PortalManager portalManager;
    /** Players in a short teleport cooldown — prevents re-triggering right after a teleport. */
    private final Set<UUID> cooldown = ConcurrentHashMap.newKeySet();

    public PortalListener(DimensionPlugin plugin) {
        this.plugin            = plugin;
        this.portalManager     = plugin.getPortalManager();
    }

    /**
     * Teleports a player who moves into a named portal.
     *
     * Fires for every block-position change; the destination block — the block
     * the player just moved INTO — is checked, so vertical travel is covered
     * just as well as horizontal travel.
     */
    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onPlayerMove(PlayerMoveEvent event) {
        Location from = event.getFrom();
        Location to   = event.getTo();
        if (to == null) return;

        // Only process when the player moved to a new block position.
        if (from.getBlockX() == to.getBlockX()
                && from.getBlockY() == to.getBlockY()
                && from.getBlockZ() == to.getBlockZ()) return;

        Player player = event.getPlayer();
        UUID   id     = player.getUniqueId();

        // A player stays blocked from the time teleport starts until 5 ticks after it finishes, so
        // landing inside another portal does not fire again at once.
        if (cooldown.contains(id)) return;

        if (to.getWorld() == null) return;
        String world = to.getWorld().getName();

        // Look up a portal at the destination position.
        DimensionPortal portal = portalManager.findAt(world, to.getX(), to.getY(), to.getZ());
        if (portal == null) return;

        // ── Permission gate ───────────────────────────────────────────────────
        String perm = portal.getPermission();
        if (perm != null && !perm.isEmpty() && !player.hasPermission(perm)) {
            player.sendMessage(plugin.getConfigManager().getMessages().get("portal-no-permission", "portal", portal.getName()));
            return;
        }

        // ── Resolve destination and teleport ─────────────────────────────────
        String dest = portal.getDestination();
        if (dest == null || dest.isEmpty()) return;

        Optional<Destination> destination = DestinationParser.parse(dest);
        if (destination.isEmpty()) return;

        // The cooldown is added before resolve and removed on every failure path, so no player
        // stays stuck in it.
        cooldown.add(id);

        Optional<Location> target = destination.get().resolve(player);
        if (target.isEmpty()) {
            cooldown.remove(id);
            player.sendMessage(plugin.getConfigManager().getMessages().get("portal-destination-invalid", "portal", portal.getName(), "dest", dest));
            return;
        }

        // The retired callback drops the cooldown if the entity task never runs, for example when
        // the player is gone.
        FoliaScheduler.runForEntity(plugin, player, t ->
            player.teleportAsync(target.get()).thenRun(() ->
                FoliaScheduler.runForEntityLater(plugin, player, ct -> cooldown.remove(id), null, 5L)
            ),
            () -> cooldown.remove(id)
        );
    }

    // ── Selection wand ────────────────────────────────────────────────────────

    /**
     * Captures block positions when a player uses the portal wand.
     *
     *   - Right-click block → pos1 (start corner)
     *   - Left-click block  → pos2 (end corner)
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerInteract(PlayerInteractEvent event) {
        // Only intercept the main-hand event so we don't process the event twice
        // (once on EquipmentSlot.HAND, once on EquipmentSlot.OFF_HAND).
        if (event.getHand() != EquipmentSlot.HAND) return;

        Player player = event.getPlayer();
        ItemStack item = player.getInventory().getItemInMainHand();
        // isWand decides on the main-hand item only, although the hand check above is about which
        // hand fired the event.
        if (!PortalManager.isWand(item)) return;

        Block clicked = event.getClickedBlock();
        if (clicked == null) return;

        MessagesConfig msg = plugin.getConfigManager().getMessages();
        Location loc = clicked.getLocation();
        PortalSelection sel = portalManager.getOrCreateSelection(player);

        if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
            sel.setPos1(loc);
            // Cancelling stops the wand from breaking or using the clicked block.
            event.setCancelled(true);
            player.sendMessage(msg.get("portal-wand-pos1", "x", String.valueOf(loc.getBlockX()), "y", String.valueOf(loc.getBlockY()), "z", String.valueOf(loc.getBlockZ())));
        } else if (event.getAction() == Action.LEFT_CLICK_BLOCK) {
            sel.setPos2(loc);
            event.setCancelled(true);
            player.sendMessage(msg.get("portal-wand-pos2", "x", String.valueOf(loc.getBlockX()), "y", String.valueOf(loc.getBlockY()), "z", String.valueOf(loc.getBlockZ())));
        }

        // Reports ready after every click once both corners are set, not just the first time.
        if (sel.isComplete()) {
            player.sendMessage(msg.get("portal-wand-ready"));
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        portalManager.clearAll(event.getPlayer());
        // Removes the player's selection and cooldown so neither outlives the session.
        cooldown.remove(event.getPlayer().getUniqueId());
    }
}
