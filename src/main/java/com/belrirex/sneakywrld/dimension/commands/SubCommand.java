package com.belrirex.sneakywrld.dimension.commands;

import java.util.List;

import org.bukkit.command.CommandSender;

/**
 * One /dim subcommand. Args arrive with the subcommand name already removed.
 */
public interface SubCommand {

    /**
     * DimCommand lowercases this to form its lookup key, so two names differing only in case
     * collide.
     */
    String getName();

    /** Checked by DimCommand before execute and tabComplete are called. */
    String getPermission();

    String getUsage();

    String getDescription();

    /**
     * Args may be empty when nothing followed the subcommand name.
     */
    void execute(CommandSender sender, String[] args);

    List<String> tabComplete(CommandSender sender, String[] args);
}
