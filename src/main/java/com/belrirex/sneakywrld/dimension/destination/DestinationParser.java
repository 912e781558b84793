package com.belrirex.sneakywrld.dimension.destination;

import java.util.Optional;

/**
 * Parses destination strings into {@link Destination} instances.
 *
 * <p>Supported formats:</p>
 * <ul>
 *   <li>{@code w:worldname} → {@link WorldDestination}</li>
 *   <li>{@code pl:playername} → {@link PlayerDestination}</li>
 *   <li>{@code e:worldname:x:y:z} → {@link ExactDestination}</li>
 *   <li>{@code e:worldname:x:y:z:yaw:pitch} → {@link ExactDestination}</li>
 *   <li>{@code a:anchorname} → {@link AnchorDestination}</li>
 *   <li>Plain string without prefix → treated as {@link WorldDestination}</li>
 * </ul>
 */
public final class DestinationParser {

    private DestinationParser() {}

    /**
     * Parse a destination string into a {@link Destination}.
     *
     * @param input the raw destination string from config or command
     * @return an Optional containing the parsed Destination, or empty if the input is null/empty
     */
    public static Optional<Destination> parse(String input) {
        if (input == null || input.isEmpty()) return Optional.empty();

        // Only the prefix match uses the lowercased copy; the substrings below come from the
        // original input, so world, player and anchor names keep their case.
        String lower = input.toLowerCase();

        // Checked before "pl:" and the others only by convention; no two prefixes overlap, so the
        // order of these tests does not change the result.
        if (lower.startsWith("e:")) {
            return parseExact(input.substring(2));
        }
        if (lower.startsWith("pl:")) {
            return Optional.of(new PlayerDestination(input.substring(3)));
        }
        if (lower.startsWith("a:")) {
            return Optional.of(new AnchorDestination(input.substring(2)));
        }
        if (lower.startsWith("w:")) {
            return Optional.of(new WorldDestination(input.substring(2)));
        }

        // Fallback: no prefix → treat as world name
        return Optional.of(new WorldDestination(input));
    }

    private static Optional<Destination> parseExact(String remaining) {
        // Format: worldname:x:y:z  or  worldname:x:y:z:yaw:pitch
        String[] parts = remaining.split(":");
        // Fewer than four fields returns empty rather than a destination with missing coordinates;
        // extra fields beyond pitch are ignored.
        if (parts.length < 4) return Optional.empty();

        try {
            String world = parts[0];
            double x = Double.parseDouble(parts[1]);
            double y = Double.parseDouble(parts[2]);
            double z = Double.parseDouble(parts[3]);
            // Yaw and pitch default to 0 when absent, so "e:world:0:64:0" faces yaw 0, pitch 0.
            float yaw = parts.length > 4 ? Float.parseFloat(parts[4]) : 0f;
            float pitch = parts.length > 5 ? Float.parseFloat(parts[5]) : 0f;
            return Optional.of(new ExactDestination(world, x, y, z, yaw, pitch));
        } catch (NumberFormatException e) {
            return Optional.empty();
        }
    }
}
