/*
 * Handles the list subcommand, which prints tracked worlds one page at a time using the configured
 * page size. Hidden worlds are shown only to senders with the dimension.admin permission. The
 * requested page is clamped into range, and the header and footer both show the page number and
 * the total number of pages.
 */
package com.belrirex.sneakywrld.dimension.commands.sub;

import com.belrirex.sneakywrld.dimension.DimensionPlugin;
import com.belrirex.sneakywrld.dimension.commands.SubCommand;
import com.belrirex.sneakywrld.dimension.config.MessagesConfig;
import com.belrirex.sneakywrld.dimension.util.WorldUtil;
import com.belrirex.sneakywrld.dimension.world.DimensionWorld;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.command.CommandSender;

public class ListCommand implements SubCommand {

    private final DimensionPlugin plugin;

    public ListCommand(DimensionPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public String getName() {
        return "list";
    }

    @Override
    public String getPermission() {
        return "dimension.list";
    }

    @Override
    public String getUsage() {
        return "/dim list [page]";
    }

    @Override
    public String getDescription() {
        return "List all tracked worlds";
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        MessagesConfig msg = plugin.getConfigManager().getMessages();
        int pageSize = plugin.getConfigManager().getPageSize();

        int page = 1;
        // Text that is not a number leaves the page at 1 instead of producing an error.
        if (args.length > 0) {
            try {
                page = Integer.parseInt(args[0]);
            } catch (NumberFormatException ignored) {
            }
        }

        // A hidden world is shown only when the sender holds dimension.admin.
        List<DimensionWorld> worlds = plugin.getWorldManager().getAllWorlds().stream()
                .filter(w -> !w.isHidden() || sender.hasPermission("dimension.admin"))
                .collect(Collectors.toList());

        // An empty list gets its own message rather than a header for zero pages.
        if (worlds.isEmpty()) {
            sender.sendMessage(msg.get("list-no-worlds"));
            return;
        }

        // For example, 12 worlds with page size 5 give ceil(2.4) = 3 pages. A requested page of 7
        // becomes 3, and 0 or below becomes 1.
        int totalPages = (int) Math.ceil((double) worlds.size() / pageSize);
        page = Math.max(1, Math.min(page, totalPages));

        // On page 3 of that example, start is 10 and end is min(15, 12) = 12, so the last two
        // worlds are shown.
        int start = (page - 1) * pageSize;
        int end = Math.min(start + pageSize, worlds.size());

        sender.sendMessage(msg.get("list-header", "page", String.valueOf(page), "total", String.valueOf(totalPages)));

        for (DimensionWorld w : worlds.subList(start, end)) {
            // Loaded and unloaded worlds use different message keys, and the player count shows 0
            // when no live World is attached.
            String key = w.isLoaded() ? "list-entry-loaded" : "list-entry-unloaded";
            int playerCount = w.getWorld() != null ? w.getWorld().getPlayerCount() : 0;
            sender.sendMessage(msg.get(key,
                    "world", w.getAlias(),
                    "env", WorldUtil.environmentName(w.getEnvironment()),
                    "players", String.valueOf(playerCount)));
        }

        sender.sendMessage(msg.get("list-footer", "page", String.valueOf(page), "total", String.valueOf(totalPages)));
    }

    @Override
    public List<String> tabComplete(CommandSender sender, String[] args) {
        // Only a fixed "<page>" hint is suggested for the first argument.
        if (args.length == 1) {
            return Collections.singletonList("<page>");
        }
        return Collections.emptyList();
    }
}
