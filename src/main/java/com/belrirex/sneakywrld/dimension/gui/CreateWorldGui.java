/*
 * Lets a player choose an environment and a generation style for a new world whose name is fixed
 * at construction, then asks the world manager to create it. The three selection fields hold the
 * choice between clicks. Each option handler updates them and calls rebuild, which re-runs build
 * so the highlights and the create button's summary match the new state. Void is represented as
 * the NORMAL type plus a generator flag, not as a WorldType of its own. The outcome arrives
 * through a callback that reports by chat and, on success, opens the actions GUI for the new
 * world.
 */
package com.belrirex.sneakywrld.dimension.gui;

import com.belrirex.sneakywrld.dimension.DimensionPlugin;
import com.belrirex.sneakywrld.dimension.scheduler.FoliaScheduler;
import com.belrirex.sneakywrld.dimension.world.DimensionWorld;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.WorldType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * 4-row inventory for creating a new {@link DimensionWorld}.
 * The world name is pre-filled. The player selects environment and world type before confirming.
 */
public class CreateWorldGui extends BaseGui {

    private final String worldName;

    /**
     * Defaults are Overworld, normal terrain and no void generator, and these are what the first
     * build highlights.
     */
    private World.Environment selectedEnv = World.Environment.NORMAL;
    private WorldType selectedType = WorldType.NORMAL;
    private boolean voidGenerator = false;

    public CreateWorldGui(DimensionPlugin plugin, Player player, String worldName) {
        super(plugin, player, "<dark_aqua>Create World: <yellow>" + worldName, 4);
        this.worldName = worldName;
    }

    @Override
    public void build() {
        fillRow(0);

        // Row 0: world name display
        slot(4, item(Material.NAME_TAG, "<white>" + worldName + " <gray>(name set)",
                "<gray>Use the options below to configure."));

        // Rows are filled before the options are placed, so option slots 10–14 and 19–23 overwrite
        // the border panes in rows 1 and 2.
        fillRow(1);

        // Row 1: Environment
        slot(10, envItem(World.Environment.NORMAL, Material.GRASS_BLOCK, "<green>Overworld"), e -> {
            selectedEnv = World.Environment.NORMAL;
            rebuild();
        });
        slot(12, envItem(World.Environment.NETHER, Material.NETHERRACK, "<red>Nether"), e -> {
            selectedEnv = World.Environment.NETHER;
            rebuild();
        });
        slot(14, envItem(World.Environment.THE_END, Material.END_STONE, "<yellow>The End"), e -> {
            selectedEnv = World.Environment.THE_END;
            rebuild();
        });

        fillRow(2);

        // Row 2: World type
        slot(19, typeItem(WorldType.NORMAL, false, Material.GRASS_BLOCK, "<white>Normal", "Standard terrain generation"), e -> {
            selectedType = WorldType.NORMAL;
            voidGenerator = false;
            rebuild();
        });
        slot(20, typeItem(WorldType.FLAT, false, Material.SAND, "<white>Flat", "Superflat world"), e -> {
            selectedType = WorldType.FLAT;
            voidGenerator = false;
            rebuild();
        });
        slot(21, typeItem(WorldType.AMPLIFIED, false, Material.STONE, "<white>Amplified", "Extreme height terrain"), e -> {
            selectedType = WorldType.AMPLIFIED;
            voidGenerator = false;
            rebuild();
        });
        slot(22, typeItem(WorldType.LARGE_BIOMES, false, Material.OAK_LEAVES, "<white>Large Biomes", "Bigger biomes"), e -> {
            selectedType = WorldType.LARGE_BIOMES;
            voidGenerator = false;
            rebuild();
        });
        slot(23, voidTypeItem(), e -> {
            // Void keeps selectedType at NORMAL so the spec still gets a WorldType. It sets the
            // flag that turns off every type highlight and adds the void generator on create.
            selectedType = WorldType.NORMAL;
            voidGenerator = true;
            rebuild();
        });

        fillRow(3);

        slot(27, item(Material.ARROW, "<gray>Back", "<gray>Return to world list"),
                e -> new WorldListGui(plugin, player).open());

        // The summary lore is computed during build, so it stays current only because every option
        // handler calls rebuild. With void selected it shows Void instead of NORMAL.
        slot(31, item(Material.EMERALD, "<green>Create World",
                "<gray>Environment: <white>" + selectedEnv.name(),
                "<gray>Type: <white>" + (voidGenerator ? "Void" : selectedType.name()),
                "<yellow>Click to create!"), e -> handleCreate());
    }

    // ──────────────────────────────────────────────
    // Helpers
    // ──────────────────────────────────────────────

    private ItemStack envItem(World.Environment env, Material base, String label) {
        // The chosen environment is marked by swapping its icon to lime concrete. Exactly one of
        // the three matches, since selectedEnv is only ever assigned those values.
        boolean selected = selectedEnv == env;
        Material mat = selected ? Material.LIME_CONCRETE : base;
        String suffix = selected ? " <green>✔" : "";
        return item(mat, label + suffix, selected ? "<green>Selected" : "<gray>Click to select");
    }

    private ItemStack typeItem(WorldType type, boolean isVoid, Material base, String label, String desc) {
        // A type counts as selected only while void is off. So after choosing Void, the Normal
        // button is not highlighted even though selectedType is NORMAL.
        boolean selected = !voidGenerator && selectedType == type;
        Material mat = selected ? Material.LIME_CONCRETE_POWDER : base;
        String suffix = selected ? " <green>✔" : "";
        return item(mat, label + suffix,
                "<gray>" + desc,
                selected ? "<green>Selected" : "<gray>Click to select");
    }

    private ItemStack voidTypeItem() {
        boolean selected = voidGenerator;
        Material mat = selected ? Material.LIME_CONCRETE_POWDER : Material.GLASS;
        String suffix = selected ? " <green>✔" : "";
        return item(mat, "<white>Void" + suffix,
                "<gray>Empty void world",
                selected ? "<green>Selected" : "<gray>Click to select");
    }

    private void handleCreate() {
        // A name the world manager already tracks is rejected before any spec is built, and the
        // GUI stays open.
        if (plugin.getWorldManager().isTracked(worldName)) {
            player.sendMessage(MM.deserialize(
                    "<red>A world named <yellow>" + worldName + "<red> already exists."));
            return;
        }

        // The spec carries the current selections, and it is marked loaded before creation is
        // requested.
        DimensionWorld spec = new DimensionWorld(worldName);
        spec.setEnvironment(selectedEnv);
        spec.setWorldType(selectedType);
        if (voidGenerator) spec.setGenerator("void");
        // Math.random() lies in [0, 1), so the seed is a non-negative long below Long.MAX_VALUE;
        // for example, 0.5 gives about 4.6e18.
        spec.setSeed((long) (Math.random() * Long.MAX_VALUE));
        spec.setLoaded(true);

        // The inventory is closed before creation is requested, so the result is reported by chat
        // and this GUI is never rebuilt.
        player.closeInventory();
        player.sendMessage(MM.deserialize(
                "<gray>Creating world <yellow>" + worldName + "<gray>... this may take a moment."));

        plugin.getWorldManager().createWorld(spec, created -> {
            // A null result means creation failed; the player gets a message and no GUI is
            // reopened.
            if (created != null) {
                player.sendMessage(MM.deserialize(
                        "<green>World <yellow>" + worldName + "<green> created successfully!"));
                // Opening the actions GUI is scheduled for the player through FoliaScheduler, not
                // done directly inside the createWorld callback.
                FoliaScheduler.runForEntity(plugin, player,
                        t -> new WorldActionsGui(plugin, player, created).open(), null);
            } else {
                player.sendMessage(MM.deserialize(
                        "<red>Failed to create world <yellow>" + worldName + "<red>."));
            }
        });
    }
}
