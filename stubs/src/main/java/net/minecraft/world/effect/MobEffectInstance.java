// Stand-in of the game's MobEffectInstance for this project.
package net.minecraft.world.effect;

import java.util.Optional;

import com.mojang.serialization.Codec;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;

/** An effect (by id) on an entity, with its remaining duration in ticks (-1: endless) and amplifier. */
public class MobEffectInstance {
    public static final Codec<MobEffectInstance> CODEC = new Codec<>() {
        @Override
        public Tag encode(MobEffectInstance value) {
            CompoundTag tag = new CompoundTag();
            tag.putString("id", value.effect.toString());
            tag.putInt("duration", value.duration);
            tag.putInt("amplifier", value.amplifier);
            return tag;
        }

        @Override
        public Optional<MobEffectInstance> decode(Tag tag) {
            if (!(tag instanceof CompoundTag compound)) return Optional.empty();
            Identifier id = Identifier.tryParse(compound.getStringOr("id", ""));
            if (id == null) return Optional.empty();
            return Optional.of(new MobEffectInstance(id, compound.getIntOr("duration", 0), compound.getIntOr("amplifier", 0)));
        }
    };

    private final Identifier effect;
    private int duration;
    private final int amplifier;

    public MobEffectInstance(Identifier effect, int duration, int amplifier) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public Identifier getEffect() {
        return effect;
    }

    /** Counts one tick down; false once the effect has run out. */
    public boolean tickDown() {
        return duration < 0 || --duration > 0;
    }

    @Override
    public String toString() {
        return effect + " " + amplifier + " (" + duration + " ticks)";
    }
}
