package dev.welrelia.core;

import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * A config id pattern in which {@code *} matches any run of characters, kept free of Minecraft.
 */
public final class IdPattern {
    private final Pattern regex;

    private IdPattern(Pattern regex) {
        this.regex = regex;
    }

    /**
     * Trims and lowercases an id and puts the default {@code minecraft:} namespace in front of one
     * without a namespace, so config ids match registry ids.
     */
    public static String normalize(String id) {
        String trimmed = id.trim().toLowerCase(Locale.ROOT);
        return trimmed.indexOf(':') < 0 ? "minecraft:" + trimmed : trimmed;
    }

    /** A normalized pattern, e.g. {@code minecraft:*_ore}. */
    public static IdPattern of(String pattern) {
        // The limit -1 keeps trailing empty parts, so "minecraft:*" splits to "minecraft:" and ""
        // and still ends in a wildcard. Without it a trailing star would be dropped and the
        // pattern would match only the exact prefix.
        String[] parts = normalize(pattern).split("\\*", -1);
        // Each literal part is quoted, so dots and other regex characters in ids match themselves;
        // only a star is a wildcard.
        StringBuilder regex = new StringBuilder(Pattern.quote(parts[0]));
        for (int i = 1; i < parts.length; i++) {
            regex.append(".*").append(Pattern.quote(parts[i]));
        }
        return new IdPattern(Pattern.compile(regex.toString()));
    }

    /** Whether any pattern matches the whole id. */
    public static boolean anyMatches(List<IdPattern> patterns, String id) {
        // matches() needs the whole id to fit. The id is used as given, while patterns are
        // lowercased and namespaced, so an id must be in normalized form to match.
        return patterns.stream().anyMatch(p -> p.regex.matcher(id).matches());
    }
}
