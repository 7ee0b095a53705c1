/*
 * Tests how ids are normalised and how wildcard patterns match namespaced ids.
 */
package dev.welrelia.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class IdPatternTest {
    @Test
    void normalizeAddsTheDefaultNamespace() {
        // Surrounding spaces are trimmed, case is lowered, and a missing namespace becomes
        // minecraft.
        assertEquals("minecraft:stone", IdPattern.normalize("  Stone "));
        assertEquals("welrelia:arena", IdPattern.normalize("welrelia:arena"));
    }

    @Test
    void wildcardsMatchWholeIds() {
        List<IdPattern> patterns = List.of(IdPattern.of("*_ore"), IdPattern.of("minecraft:*sculk*"),
                IdPattern.of("minecraft:tnt"));
        // A star matches any run of characters, including none, as minecraft:sculk against *sculk*
        // shows. A pattern without a namespace still matches a minecraft id.
        assertTrue(IdPattern.anyMatches(patterns, "minecraft:iron_ore"));
        assertTrue(IdPattern.anyMatches(patterns, "minecraft:sculk"));
        assertTrue(IdPattern.anyMatches(patterns, "minecraft:calibrated_sculk_sensor"));
        assertTrue(IdPattern.anyMatches(patterns, "minecraft:tnt"));
        // Patterns must match the whole id, and a dot is a literal dot, not any character.
        assertFalse(IdPattern.anyMatches(patterns, "minecraft:tnt_minecart"));
        assertFalse(IdPattern.anyMatches(patterns, "minecraft:iron_ore_block"));
        assertFalse(IdPattern.anyMatches(List.of(IdPattern.of("minecraft:a.b")), "minecraft:axb"));
    }
}
