package dev.welrelia.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Spawn offsets for round participants, free of Minecraft. Layouts prefer a ring of offsets far enough apart not to
 * overlap, and grow the ring radius until they are; when even that fails the players stand in a line instead. Custom
 * per-player offsets are used as given, never spread.
 */
public final class SpawnLayout {
    private SpawnLayout() {
    }

    /**
     * An offset from the arena centre, in blocks.
     */
    public record Offset(int x, int z) {
        public double distanceTo(Offset other) {
            double dx = x - other.x;
            double dz = z - other.z;
            return Math.sqrt(dx * dx + dz * dz);
        }
    }

    /**
     * Offsets for {@code count} participants, honouring per-index custom offsets and spreading the rest.
     *
     * @param spacing the minimum distance between any two offsets (at least 2)
     */
    public static List<Offset> compute(int count, int spacing, List<Offset> custom) {
        List<Offset> result = new ArrayList<>();
        // Custom offsets fill the first indices in order; extra custom entries beyond count are
        // ignored.
        for (int i = 0; i < Math.min(count, custom.size()); i++) {
            result.add(custom.get(i));
        }
        int generated = count - result.size();
        if (generated <= 0) {
            return result;
        }
        int safeSpacing = Math.max(2, spacing);
        // A single player with no custom offsets stands at the centre.
        if (result.isEmpty() && generated == 1) {
            result.add(new Offset(0, 0));
            return result;
        }
        // Smallest ring radius whose neighbours on the ring are `safeSpacing` apart.
        double radius = generated == 1 ? safeSpacing : safeSpacing / (2.0 * Math.sin(Math.PI / generated));
        // Up to 64 rings, each one block wider than the last, before falling back to a line.
        for (int attempt = 0; attempt < 64; attempt++) {
            List<Offset> candidate = new ArrayList<>(result);
            candidate.addAll(ring(generated, radius));
            // Rounding to whole blocks and custom offsets can bring points closer than the chord,
            // so each ring is checked.
            if (minDistance(candidate) >= safeSpacing) {
                return candidate;
            }
            radius += 1;
        }

        // No ring worked; stand them on the x axis past the widest custom offset.
        List<Offset> line = new ArrayList<>(result);
        // Starting one spacing past the widest custom coordinate keeps the line clear of every
        // custom offset.
        int start = maxAbsCoordinate(result) + safeSpacing;
        for (int i = 0; i < generated; i++) {
            line.add(new Offset(start + i * safeSpacing, 0));
        }
        return line;
    }

    private static List<Offset> ring(int n, double radius) {
        List<Offset> out = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            double angle = 2 * Math.PI * i / n;
            out.add(new Offset((int) Math.round(Math.cos(angle) * radius), (int) Math.round(Math.sin(angle) * radius)));
        }
        return out;
    }

    /**
     * Smallest distance between any two offsets, Double.MAX_VALUE for fewer than two.
     */
    public static double minDistance(List<Offset> offsets) {
        // Pairwise check, quadratic in the number of offsets.
        double min = Double.MAX_VALUE;
        for (int i = 0; i < offsets.size(); i++) {
            for (int j = i + 1; j < offsets.size(); j++) {
                min = Math.min(min, offsets.get(i).distanceTo(offsets.get(j)));
            }
        }
        return min;
    }

    private static int maxAbsCoordinate(List<Offset> offsets) {
        int max = 0;
        for (Offset o : offsets) {
            max = Math.max(max, Math.max(Math.abs(o.x()), Math.abs(o.z())));
        }
        return max;
    }

    /**
     * The yaw, in degrees, that turns an entity at {@code offset} to face the arena centre: 0 faces south (+z); positive
     * yaw turns toward west (-x).
     */
    public static float yawTowardsCentre(Offset offset) {
        if (offset.x() == 0 && offset.z() == 0) {
            return 0;
        }
        // atan2(x, -z): an offset at (0, 5) gives 180°, facing north toward the centre; (5, 0)
        // gives 90°, facing west.
        return (float) Math.toDegrees(Math.atan2(offset.x(), -offset.z()));
    }
}
