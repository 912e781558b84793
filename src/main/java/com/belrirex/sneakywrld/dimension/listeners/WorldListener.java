/*
 * Enforces per-world settings from the plugin's registry on world-level events. It blocks rain
 * where weather is off, cancels player-versus-player hits where PvP is off, and stops portal
 * travel from worlds whose portal forming is "NONE" or toward blacklisted worlds. It also binds or
 * registers worlds as they load. Events in worlds the registry does not know pass unchanged,
 * except world loads, which add those worlds to it.
 */
package com.belrirex.sneakywrld.dimension.listeners;

import com.belrirex.sneakywrld.dimension.DimensionPlugin;
import com.belrirex.sneakywrld.dimension.config.ConfigManager;
import com.belrirex.sneakywrld.dimension.world.DimensionWorld;
import com.belrirex.sneakywrld.dimension.world.WorldManagerImpl;

import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockIgniteEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityPortalEvent;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.event.weather.WeatherChangeEvent;
import org.bukkit.event.world.WorldLoadEvent;

public class WorldListener implements Listener {

    private final DimensionPlugin plugin;
    private final ConfigManager config;
    private final WorldManagerImpl worldManager;

    public WorldListener(DimensionPlugin plugin) {
        this.plugin = plugin;
        this.config = plugin.getConfigManager();
        this.worldManager = plugin.getWorldManager();
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onWeatherChange(WeatherChangeEvent event) {
        DimensionWorld dw = worldManager.getWorld(event.getWorld());
        if (dw == null) return;

        if (!dw.isWeatherEnabled()) {
            // Only a change to rain is cancelled; clearing still goes through, so a world that was
            // raining can turn clear and then stay clear.
            if (event.toWeatherState()) {
                event.setCancelled(true);
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        if (!(event.getDamager() instanceof Player) && !(event.getEntity() instanceof Player)) return;

        // Applies only when both sides are Player entities and the attacker is itself the damager;
        // the PvP setting read is the one for the attacker's world.
        if (event.getDamager() instanceof Player damager && event.getEntity() instanceof Player) {
            DimensionWorld dw = worldManager.getWorld(damager.getWorld());
            if (dw != null && !dw.isPvp()) {
                event.setCancelled(true);
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onWorldLoad(WorldLoadEvent event) {
        World world = event.getWorld();
        DimensionWorld dw = worldManager.getWorld(world);

        // A known world gets its Bukkit world bound and its stored settings applied to that world.
        if (dw != null) {
            dw.setWorld(world);
            dw.applyToWorld();
        } else {
            // An unknown world gets a DimensionWorld built for it here and is tracked from now on.
            // A world this plugin is creating is replaced by its own entry once creation finishes.
            DimensionWorld newWorld = new DimensionWorld(world.getName());
            newWorld.setWorld(world);
            newWorld.setEnvironment(world.getEnvironment());
            newWorld.setSeed(world.getSeed());
            newWorld.setLoaded(true);
            worldManager.registerTracked(newWorld);
        }
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerPortal(PlayerPortalEvent event) {
        // Skipped entirely when the config handles neither nether nor end portals; with either
        // flag on, both rules below apply to every player portal event.
        if (!config.isHandleNetherPortals() && !config.isHandleEndPortals()) return;

        Player player = event.getPlayer();
        DimensionWorld from = worldManager.getWorld(player.getWorld());
        if (from == null) return;

        String portalForming = from.getPortalForming();

        // The comparison ignores case, so "none" or "None" also disables portal use from this
        // world.
        if ("NONE".equalsIgnoreCase(portalForming)) {
            event.setCancelled(true);
            return;
        }

        // The blacklist is matched by destination world name; a destination with no world is
        // checked as an empty name.
        if (event.getTo() != null) {
            String destName = event.getTo().getWorld() != null
                    ? event.getTo().getWorld().getName()
                    : "";
            if (from.getWorldBlacklist().contains(destName)) {
                event.setCancelled(true);
            }
        }
    }

    /**
     * Non-player entities follow only the "NONE" rule, with no config flags and no blacklist
     * check.
     */
    @EventHandler(priority = EventPriority.NORMAL)
    public void onEntityPortal(EntityPortalEvent event) {
        if (event.getFrom().getWorld() == null) return;

        DimensionWorld from = worldManager.getWorld(event.getFrom().getWorld());
        if (from == null) return;

        if ("NONE".equalsIgnoreCase(from.getPortalForming())) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onBlockIgnite(BlockIgniteEvent event) {
        if (event.getCause() != BlockIgniteEvent.IgniteCause.FLINT_AND_STEEL) return;

        DimensionWorld dw = worldManager.getWorld(event.getBlock().getWorld());
        if (dw == null) return;
    }
}
