/*
 * Tests where players are placed around the arena centre and which way they face.
 */
package dev.welrelia.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class SpawnLayoutTest {
    @Test
    void aLonePlayerStandsAtTheCentre() {
        assertEquals(List.of(new SpawnLayout.Offset(0, 0)), SpawnLayout.compute(1, 10, List.of()));
    }

    @Test
    void ringKeepsTheSpacingAndCustomOffsetsComeFirst() {
        // For 2 to 12 players, the ring keeps every pair at least the spacing apart.
        for (int count = 2; count <= 12; count++) {
            List<SpawnLayout.Offset> ring = SpawnLayout.compute(count, 10, List.of());
            assertEquals(count, ring.size());
            assertTrue(SpawnLayout.minDistance(ring) >= 10, "count " + count);
        }
        SpawnLayout.Offset custom = new SpawnLayout.Offset(3, 4);
        // Custom offsets take the first places and the ring fills the rest. Surplus custom offsets
        // are cut to the player count.
        List<SpawnLayout.Offset> mixed = SpawnLayout.compute(3, 5, List.of(custom));
        assertEquals(custom, mixed.getFirst());
        assertTrue(SpawnLayout.minDistance(mixed) >= 5);
        assertEquals(List.of(custom), SpawnLayout.compute(1, 5, List.of(custom, new SpawnLayout.Offset(9, 9))));
    }

    @Test
    void playersFaceTheCentre() {
        // Yaw follows Minecraft's convention. A player south of the centre, at +z, faces north at
        // 180, and one east, at +x, faces west at 90.
        assertEquals(180f, SpawnLayout.yawTowardsCentre(new SpawnLayout.Offset(0, 5)), 0.01f);
        assertEquals(90f, SpawnLayout.yawTowardsCentre(new SpawnLayout.Offset(5, 0)), 0.01f);
        assertEquals(0f, SpawnLayout.yawTowardsCentre(new SpawnLayout.Offset(0, -5)), 0.01f);
    }
}
