/*
 * Routes "/dim portal" actions to private handlers that build, inspect, change and use portals
 * held by the PortalManager. A player marks two corners, by the wand or by pos1/pos2 at their own
 * position, into a per-player PortalSelection. create turns a complete selection into a
 * DimensionPortal, hands it to the manager and clears the selection, so both corners must be set
 * before create. modify, enable and disable change the portal object returned by the manager and
 * then request a save of the portals config. tp parses the portal's stored destination, resolves
 * it for the player and teleports on the player's entity scheduler.
 */
package com.belrirex.sneakywrld.dimension.commands.sub;

import com.belrirex.sneakywrld.dimension.DimensionPlugin;
import com.belrirex.sneakywrld.dimension.commands.SubCommand;
import com.belrirex.sneakywrld.dimension.config.MessagesConfig;
import com.belrirex.sneakywrld.dimension.destination.DestinationParser;
import com.belrirex.sneakywrld.dimension.portal.DimensionPortal;
import com.belrirex.sneakywrld.dimension.portal.PortalManager;
import com.belrirex.sneakywrld.dimension.portal.PortalSelection;
import com.belrirex.sneakywrld.dimension.scheduler.FoliaScheduler;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /dim portal — manage Dimension portals with a selection wand.
 *
 * <p>Sub-commands: wand, pos1, pos2, create, delete, list, info, modify,
 * enable, disable, tp</p>
 */
public class PortalCommand implements SubCommand {

    private final DimensionPlugin plugin;
    /**
     * Fetched once in the constructor, so the plugin's portal manager must already be set up when
     * this command is built; every handler then uses this same instance.
     */
    private final PortalManager portalManager;

    public PortalCommand(DimensionPlugin plugin) {
        this.plugin = plugin;
        this.portalManager = plugin.getPortalManager();
    }

    @Override public String getName()        { return "portal"; }
    @Override public String getPermission()  { return "dimension.portal"; }
    @Override public String getUsage()       { return "/dim portal <wand|pos1|pos2|create|delete|list|info|modify|enable|disable|tp>"; }
    @Override public String getDescription() { return "Manage Dimension portals"; }

    @Override
    public void execute(CommandSender sender, String[] args) {
        MessagesConfig msg = plugin.getConfigManager().getMessages();
        if (args.length == 0) { sender.sendMessage(msg.get("invalid-arguments", "usage", getUsage())); return; }

        // Lower-casing makes the action case-insensitive, so "Create" selects create, while names
        // and values in later arguments keep the case they were typed in.
        String sub = args[0].toLowerCase();
        switch (sub) {
            case "wand"    -> cmdWand(sender, msg);
            case "pos1"    -> cmdPos(sender, msg, 1);
            case "pos2"    -> cmdPos(sender, msg, 2);
            case "create"  -> cmdCreate(sender, args, msg);
            case "delete"  -> cmdDelete(sender, args, msg);
            case "list"    -> cmdList(sender, msg);
            case "info"    -> cmdInfo(sender, args, msg);
            case "modify"  -> cmdModify(sender, args, msg);
            case "enable"  -> cmdSetEnabled(sender, args, msg, true);
            case "disable" -> cmdSetEnabled(sender, args, msg, false);
            case "tp"      -> cmdTp(sender, args, msg);
            // An unknown action gets the same usage reply as no action at all.
            default        -> sender.sendMessage(msg.get("invalid-arguments", "usage", getUsage()));
        }
    }

    /**
     * Requires a player sender and the extra dimension.portal.manage permission; it gives the wand
     * item and records the player in wand mode with the manager.
     */
    private void cmdWand(CommandSender sender, MessagesConfig msg) {
        if (!(sender instanceof Player player)) { sender.sendMessage(msg.get("player-only")); return; }
        if (!player.hasPermission("dimension.portal.manage")) { sender.sendMessage(msg.get("no-permission")); return; }

        player.getInventory().addItem(PortalManager.createWand());
        portalManager.enableWandMode(player);
        sender.sendMessage(msg.get("portal-wand-given"));
    }

    /**
     * Any pos other than 1 sets corner 2. The reply shows block coordinates, which round down:
     * standing at x=10.7 reports 10 and at x=-0.3 reports -1.
     */
    private void cmdPos(CommandSender sender, MessagesConfig msg, int pos) {
        if (!(sender instanceof Player player)) { sender.sendMessage(msg.get("player-only")); return; }
        if (!player.hasPermission("dimension.portal.manage")) { sender.sendMessage(msg.get("no-permission")); return; }

        // The full location, fractions and world included, is stored in the selection; only the
        // message uses block coordinates.
        Location loc = player.getLocation();
        PortalSelection sel = portalManager.getOrCreateSelection(player);
        if (pos == 1) {
            sel.setPos1(loc);
            sender.sendMessage(msg.get("portal-wand-pos1",
                    "x", String.valueOf(loc.getBlockX()),
                    "y", String.valueOf(loc.getBlockY()),
                    "z", String.valueOf(loc.getBlockZ())));
        } else {
            sel.setPos2(loc);
            sender.sendMessage(msg.get("portal-wand-pos2",
                    "x", String.valueOf(loc.getBlockX()),
                    "y", String.valueOf(loc.getBlockY()),
                    "z", String.valueOf(loc.getBlockZ())));
        }
        // The ready message follows every pos call made once both corners are set, not only the
        // first one that completes the selection.
        if (sel.isComplete()) {
            sender.sendMessage(msg.get("portal-wand-ready"));
        }
    }

    /**
     * Needs a player with dimension.portal.manage plus a name and a destination; it stops early
     * when the name is taken or the selection is missing or incomplete.
     */
    private void cmdCreate(CommandSender sender, String[] args, MessagesConfig msg) {
        if (!(sender instanceof Player player)) { sender.sendMessage(msg.get("player-only")); return; }
        if (!player.hasPermission("dimension.portal.manage")) { sender.sendMessage(msg.get("no-permission")); return; }
        if (args.length < 3) {
            sender.sendMessage(msg.get("invalid-arguments", "usage", "/dim portal create <name> <destination>")); return;
        }

        String name = args[1];
        // The destination is stored as the raw string and is parsed only by tp, so create accepts
        // any text here.
        String dest = args[2];

        if (portalManager.hasPortal(name)) {
            sender.sendMessage(msg.get("portal-already-exists", "portal", name)); return;
        }

        // getSelection, unlike getOrCreateSelection in cmdPos, can return null when no corner was
        // ever set, which the next check handles.
        PortalSelection sel = portalManager.getSelection(player);
        if (sel == null || !sel.isComplete()) {
            sender.sendMessage(msg.get("portal-no-selection")); return;
        }

        Location p1 = sel.getPos1();
        Location p2 = sel.getPos2();

        // The portal's world name comes from corner 1 only. The corner coordinates are passed as
        // exact doubles, not block coordinates.
        DimensionPortal portal = new DimensionPortal(name,
                p1.getWorld().getName(),
                p1.getX(), p1.getY(), p1.getZ(),
                p2.getX(), p2.getY(), p2.getZ());
        portal.setDestination(dest);

        portalManager.addPortal(portal);
        // Once the selection is cleared, the next portal needs both corners set again.
        portalManager.clearSelection(player);

        sender.sendMessage(msg.get("portal-created", "portal", name, "dest", dest, "size", portal.getSizeString()));
    }

    /**
     * Only the permission is checked, so non-player senders such as the console can delete
     * portals.
     */
    private void cmdDelete(CommandSender sender, String[] args, MessagesConfig msg) {
        if (!sender.hasPermission("dimension.portal.manage")) { sender.sendMessage(msg.get("no-permission")); return; }
        if (args.length < 2) {
            sender.sendMessage(msg.get("invalid-arguments", "usage", "/dim portal delete <name>")); return;
        }
        String name = args[1];
        // Checking first lets an unknown name get the not-found reply instead of reaching
        // removePortal.
        if (!portalManager.hasPortal(name)) {
            sender.sendMessage(msg.get("portal-not-found", "portal", name)); return;
        }
        portalManager.removePortal(name);
        sender.sendMessage(msg.get("portal-deleted", "portal", name));
    }

    private void cmdList(CommandSender sender, MessagesConfig msg) {
        // This uses the same base permission that getPermission reports, not the manage
        // permission.
        if (!sender.hasPermission("dimension.portal")) { sender.sendMessage(msg.get("no-permission")); return; }

        Collection<DimensionPortal> portals = portalManager.getAllPortals();
        // With no portals, only the empty message is sent and the header is skipped.
        if (portals.isEmpty()) { sender.sendMessage(msg.get("portal-list-empty")); return; }

        sender.sendMessage(msg.get("portal-list-header"));
        for (DimensionPortal p : portals) {
            sender.sendMessage(msg.get("portal-list-entry",
                    "portal", p.getName(),
                    "world", p.getWorld(),
                    "dest", p.getDestination().isEmpty() ? "<none>" : p.getDestination(),
                    "enabled", p.isEnabled() ? "<green>✔" : "<red>✗"));
        }
    }

    /**
     * Checks no permission of its own and accepts any sender. It sends one message per field,
     * showing an empty destination or permission as "(none)".
     */
    private void cmdInfo(CommandSender sender, String[] args, MessagesConfig msg) {
        if (args.length < 2) {
            sender.sendMessage(msg.get("invalid-arguments", "usage", "/dim portal info <name>")); return;
        }
        DimensionPortal p = portalManager.getPortal(args[1]);
        if (p == null) { sender.sendMessage(msg.get("portal-not-found", "portal", args[1])); return; }

        sender.sendMessage(msg.get("portal-info-header",       "portal", p.getName()));
        sender.sendMessage(msg.get("portal-info-world",        "value", p.getWorld()));
        sender.sendMessage(msg.get("portal-info-size",         "value", p.getSizeString()));
        sender.sendMessage(msg.get("portal-info-dest",         "value", p.getDestination().isEmpty() ? "(none)" : p.getDestination()));
        sender.sendMessage(msg.get("portal-info-permission",   "value", p.getPermission().isEmpty() ? "(none)" : p.getPermission()));
        sender.sendMessage(msg.get("portal-info-fee",          "value", String.valueOf(p.getFee())));
        sender.sendMessage(msg.get("portal-info-safe",         "value", String.valueOf(p.isSafe())));
        sender.sendMessage(msg.get("portal-info-enabled",      "value", p.isEnabled() ? "<green>Enabled" : "<red>Disabled"));
    }

    /**
     * The property name is lower-cased and matched with its aliases dest and perm. Only args[3] is
     * used as the value, so any words after it are ignored.
     */
    private void cmdModify(CommandSender sender, String[] args, MessagesConfig msg) {
        if (!sender.hasPermission("dimension.portal.manage")) { sender.sendMessage(msg.get("no-permission")); return; }
        if (args.length < 4) {
            sender.sendMessage(msg.get("invalid-arguments", "usage", "/dim portal modify <name> <property> <value>")); return;
        }
        String name  = args[1];
        String prop  = args[2].toLowerCase();
        String value = args[3];

        DimensionPortal p = portalManager.getPortal(name);
        if (p == null) { sender.sendMessage(msg.get("portal-not-found", "portal", name)); return; }

        switch (prop) {
            case "destination", "dest"     -> p.setDestination(value);
            // The literal value "none" clears the permission to an empty string, which info then
            // shows as "(none)".
            case "permission",  "perm"     -> p.setPermission(value.equals("none") ? "" : value);
            case "fee"                     -> {
                // Double.parseDouble sets "2.5" to 2.5 and "1e3" to 1000.0. For "abc" it throws,
                // and the handler replies and returns before any save.
                try { p.setFee(Double.parseDouble(value)); }
                catch (NumberFormatException e) {
                    sender.sendMessage(msg.get("property-invalid-value", "value", value, "property", prop));
                    return;
                }
            }
            // Boolean.parseBoolean gives true only for "true" in any case, so a value such as
            // "yes" sets false with no error.
            case "safe"                    -> p.setSafe(Boolean.parseBoolean(value));
            case "enabled"                 -> p.setEnabled(Boolean.parseBoolean(value));
            default -> {
                sender.sendMessage(msg.get("property-not-found", "property", prop));
                return;
            }
        }
        // The save is reached only after a recognised property was set, because both error
        // branches return before it.
        portalManager.getPortalsConfig().saveAsync();
        // The value is echoed as typed, so a cleared permission is reported as "none" rather than
        // as an empty string.
        sender.sendMessage(msg.get("portal-modified", "portal", name, "property", prop, "value", value));
    }

    /**
     * Shared by enable and disable: the flag picks the usage text, the new state and the reply
     * key.
     */
    private void cmdSetEnabled(CommandSender sender, String[] args, MessagesConfig msg, boolean enabled) {
        if (!sender.hasPermission("dimension.portal.manage")) { sender.sendMessage(msg.get("no-permission")); return; }
        if (args.length < 2) {
            sender.sendMessage(msg.get("invalid-arguments", "usage", "/dim portal " + (enabled ? "enable" : "disable") + " <name>"));
            return;
        }
        DimensionPortal p = portalManager.getPortal(args[1]);
        if (p == null) { sender.sendMessage(msg.get("portal-not-found", "portal", args[1])); return; }
        p.setEnabled(enabled);
        portalManager.getPortalsConfig().saveAsync();
        sender.sendMessage(msg.get(enabled ? "portal-enabled" : "portal-disabled", "portal", p.getName()));
    }

    /**
     * Requires a player with dimension.portal.tp. It stops on a missing portal, an empty
     * destination, a destination the parser rejects, or one that resolves to nothing for this
     * player.
     */
    private void cmdTp(CommandSender sender, String[] args, MessagesConfig msg) {
        if (!(sender instanceof Player player)) { sender.sendMessage(msg.get("player-only")); return; }
        if (!player.hasPermission("dimension.portal.tp")) { sender.sendMessage(msg.get("no-permission")); return; }
        if (args.length < 2) {
            sender.sendMessage(msg.get("invalid-arguments", "usage", "/dim portal tp <name>")); return;
        }
        DimensionPortal p = portalManager.getPortal(args[1]);
        if (p == null) { sender.sendMessage(msg.get("portal-not-found", "portal", args[1])); return; }

        String dest = p.getDestination();
        if (dest.isEmpty()) { sender.sendMessage(msg.get("portal-no-destination", "portal", p.getName())); return; }

        var destination = DestinationParser.parse(dest);
        if (destination.isEmpty()) {
            sender.sendMessage(msg.get("portal-destination-invalid", "portal", p.getName(), "dest", dest)); return;
        }
        var target = destination.get().resolve(player);
        // An empty resolve result is reported as teleport-unsafe, with the destination string
        // filling the world placeholder.
        if (target.isEmpty()) { sender.sendMessage(msg.get("teleport-unsafe", "world", dest)); return; }

        // The teleport runs as a task on the player's own entity scheduler, and the confirmation
        // is sent right after it is scheduled, not after the teleport finishes.
        FoliaScheduler.runForEntity(plugin, player, t -> player.teleportAsync(target.get()), null);
        sender.sendMessage(msg.get("portal-tp", "portal", p.getName()));
    }

    /**
     * Completes the action for the first argument and portal names for the second when the action
     * takes a name; create is left out of that list. For modify's third argument it returns
     * property names unfiltered and without the aliases.
     */
    @Override
    public List<String> tabComplete(CommandSender sender, String[] args) {
        if (args.length == 1) {
            String in = args[0].toLowerCase();
            // The prefix is lower-cased before matching, so "EN" still completes to "enable".
            return Arrays.asList("wand","pos1","pos2","create","delete","list","info","modify","enable","disable","tp")
                    .stream().filter(s -> s.startsWith(in)).collect(Collectors.toList());
        }
        if (args.length == 2 && List.of("delete","info","modify","enable","disable","tp").contains(args[0].toLowerCase())) {
            String in = args[1].toLowerCase();
            // Names are matched case-insensitively by prefix but returned as stored.
            return portalManager.getAllPortals().stream().map(DimensionPortal::getName)
                    .filter(n -> n.toLowerCase().startsWith(in)).collect(Collectors.toList());
        }
        if (args.length == 3 && args[0].equalsIgnoreCase("modify")) {
            return Arrays.asList("destination","permission","fee","safe","enabled");
        }
        return List.of();
    }
}
