// Stand-in of the game's ComponentSerialization for this project.
package net.minecraft.network.chat;

import com.mojang.serialization.Codec;
import java.util.Locale;
import java.util.Optional;
import net.minecraft.ChatFormatting;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

/** The component codec: {text, color?, bold?, italic?, extra?: [component...]}. */
public final class ComponentSerialization {
    public static final Codec<Component> CODEC = new Codec<>() {
        @Override
        public Tag encode(Component value) {
            MutableComponent m = value instanceof MutableComponent mc ? mc : Component.literal(value.getString());
            CompoundTag tag = new CompoundTag();
            tag.putString("text", m.text());
            Style s = m.style();
            if (s.color() != null) tag.putString("color", s.color().name().toLowerCase(Locale.ROOT));
            if (s.bold() != null) tag.putBoolean("bold", s.bold());
            if (s.italic() != null) tag.putBoolean("italic", s.italic());
            if (!m.siblings().isEmpty()) {
                ListTag extra = new ListTag();
                for (Component c : m.siblings()) extra.add(encode(c));
                tag.put("extra", extra);
            }
            return tag;
        }

        @Override
        public Optional<Component> decode(Tag tag) {
            // Only a compound with a text string decodes here, whereas the game's codec also takes
            // a bare string or a list and content kinds such as translatable text.
            if (!(tag instanceof CompoundTag c) || !(c.get("text") instanceof StringTag text)) return Optional.empty();
            MutableComponent m = Component.literal(text.value());
            Style s = Style.EMPTY;
            if (c.get("color") instanceof StringTag color) {
                try {
                    // Only named formatting colours decode here, while the game also accepts hex
                    // RGB colours.
                    s = s.withColor(ChatFormatting.valueOf(color.value().toUpperCase(Locale.ROOT)));
                } catch (IllegalArgumentException e) {
                    return Optional.empty();
                }
            }
            if (c.get("bold") instanceof ByteTag b) s = s.withBold(b.value() != 0);
            if (c.get("italic") instanceof ByteTag i) s = s.withItalic(i.value() != 0);
            Style style = s;
            m.withStyle(st -> style);
            for (Tag t : c.getListOrEmpty("extra")) {
                Optional<Component> child = decode(t);
                if (child.isEmpty()) return Optional.empty();
                m.append(child.get());
            }
            return Optional.of(m);
        }
    };

    private ComponentSerialization() {}
}
