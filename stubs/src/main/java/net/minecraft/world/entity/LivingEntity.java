// Stand-in of the game's LivingEntity for this project.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jspecify.annotations.Nullable;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** An entity with health, effects and attributes. */
public abstract class LivingEntity extends Entity {
    private float health = getMaxHealth();
    private final Map<Identifier, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new LinkedHashMap<>();

    protected LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
        // Only movement speed and jump strength are added, so getAttribute gives null for any
        // other attribute, unlike the game, where living entities also carry others such as max
        // health.
        attributes.put(Attributes.MOVEMENT_SPEED, new AttributeInstance(Attributes.MOVEMENT_SPEED));
        attributes.put(Attributes.JUMP_STRENGTH, new AttributeInstance(Attributes.JUMP_STRENGTH));
    }

    /** Moves by the velocity and counts the effects down. */
    @Override
    public void tick() {
        super.tick();
        tickEffects();
    }

    protected void tickEffects() {
        effects.values().removeIf(effect -> !effect.tickDown());
    }

    public boolean isAlive() {
        return !isRemoved() && health > 0.0f;
    }

    public boolean isSpectator() {
        return false;
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0f, Math.min(getMaxHealth(), health));
    }

    /**
     * Fixed at 20 in this stub; the game reads the max health attribute instead.
     */
    public float getMaxHealth() {
        return 20.0f;
    }

    /** Only players carry items in the stand-in. */
    public ItemStack getItemInHand(InteractionHand hand) {
        return ItemStack.EMPTY;
    }

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    public boolean isHolding(Item item) {
        return getItemInHand(InteractionHand.MAIN_HAND).is(item) || getItemInHand(InteractionHand.OFF_HAND).is(item);
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return Collections.unmodifiableCollection(effects.values());
    }

    /** Adds the effect, replacing one of the same kind. */
    public boolean addEffect(MobEffectInstance effect) {
        // Any new effect simply replaces the old one and the call always reports success; the game
        // can refuse an effect or merge it with the one already there.
        effects.put(effect.getEffect(), effect);
        return true;
    }

    public boolean removeAllEffects() {
        boolean had = !effects.isEmpty();
        effects.clear();
        return had;
    }

    public @Nullable AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.get(attribute);
    }

    /**
     * Fires ALLOW_DAMAGE (false: no damage), then lowers the health; at 0 the entity dies. False when nothing was
     * taken.
     */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (!isAlive() || isInvulnerableTo(source)) return false;
        if (!ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(this, source, amount)) return false;
        setHealth(health - amount);
        if (health <= 0.0f) die(level, source, amount);
        return true;
    }

    protected boolean isInvulnerableTo(DamageSource source) {
        return false;
    }

    /** Took fatal damage: a plain living entity is removed. */
    protected void die(ServerLevel level, DamageSource source, float amount) {
        // Removed at once here; the game keeps the body through a death animation.
        discard();
    }
}
