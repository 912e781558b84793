/*
 * Checks how messages.yml lines reach senders. Placeholder values may carry markup, placeholders
 * may have no value, keys may be unknown, and a long command run must produce only fully filled
 * replies. get takes a key followed by alternating placeholder names and values. plain reduces the
 * rendered component to its text so it can be compared as a string.
 */
package com.belrirex.sneakywrld.dimension.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belrirex.sneakywrld.dimension.ServerTest;
import com.belrirex.sneakywrld.dimension.portal.DimensionPortal;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.junit.jupiter.api.Test;

/** messages.yml lines as they reach senders: placeholder values, missing values and keys. */
class MessagesTest extends ServerTest {

    private static String plain(net.kyori.adventure.text.Component c) {
        return PlainTextComponentSerializer.plainText().serialize(c);
    }

    @Test
    void tagInsidePlaceholderValueIsRendered() {
        // A portal from 0 64 0 to 1 66 0 in world, added straight to the PortalManager without a
        // command.
        DimensionPortal gate = new DimensionPortal("gate", "world", 0, 64, 0, 1, 66, 0);
        gate.setDestination("w:world");
        plugin().getPortalManager().addPortal(gate);
        run("dim portal list");
        String line = consoleMessages().stream().filter(m -> m.contains("gate")).findFirst().orElseThrow();
        // The expected line holds rendered symbols, so a tag inside a placeholder value must
        // become text rather than print raw.
        assertEquals("✔ gate in world → w:world", line);
    }

    @Test
    void valuesFillOnlyTheirOwnPlaceholdersAndMissingOnesLeaveNoRawText() {
        MessagesConfig messages = plugin().getConfigManager().getMessages();
        // world is passed with no value. The rendered line must still drop its braces.
        String created = plain(messages.get("world-created", "world"));
        assertTrue(created.contains("has been created."), created);
        assertFalse(created.contains("{"), created);
        assertEquals("Missing message: no-such-key", plain(messages.get("no-such-key")));
        // The world placeholder receives the literal text {env}. That inserted text is not filled
        // again by the env pair, so it stays as written.
        assertEquals("World {env} was not found.", plain(messages.get("world-not-found", "world", "{env}", "env", "x")));
    }

    @Test
    void noReplyOfABroadRunHasRawPlaceholderOrMissingKey() {
        // Mixes successful and refused commands across worlds, modify, gamerule, purge, portals,
        // regen and delete, including bad arguments such as nope, flying and dragons.
        run("dim create arena end", "dim create arena", "dim import nowhere", "dim load arena", "dim unload nowhere",
                "join Alex op", "as Alex dim tp arena", "dim info arena", "as Alex dim info", "dim who", "dim list",
                "as Alex dim setspawn", "as Alex dim spawn world", "dim spawn Alex arena", "dim tp Alex world",
                "dim modify arena set alias Arena", "dim modify arena add world-blacklist world",
                "dim modify arena remove world-blacklist world", "dim modify arena clear world-blacklist",
                "dim modify arena set nope 1", "dim modify arena set gamemode flying",
                "dim gamerule list arena", "as Alex dim gamerule set keepInventory true", "dim gamerule set nope 1",
                "summon arena zombie 2", "dim purge arena zombie", "dim purge arena dragons", "dim migrate",
                "as Alex dim portal wand", "as Alex dim portal pos1", "as Alex dim portal pos2",
                "as Alex dim portal create gate w:world", "dim portal list", "dim portal info gate",
                "dim portal modify gate fee 2", "dim portal disable gate", "as Alex dim portal tp gate",
                "dim portal delete gate", "dim unload arena", "dim list", "dim who arena", "dim load arena",
                "dim generators", "dim version", "dim help", "as Alex dim regen arena",
                "as Alex dim confirm", "dim delete arena", "as Alex dim confirm", "dim nope", "dim create");
        List<String> all = new ArrayList<>(consoleMessages());
        all.addAll(player("Alex").messages());
        // Requiring more than 60 replies keeps the loop below from passing on a run that said
        // almost nothing.
        assertTrue(all.size() > 60, () -> "too few replies: " + all);
        for (String line : all) {
            // A brace anywhere counts as an unfilled placeholder. Missing message is what get
            // renders for an unknown key.
            assertFalse(line.contains("{") || line.contains("Missing message"), line);
        }
    }
}
