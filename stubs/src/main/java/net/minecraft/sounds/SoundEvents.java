// Stand-in of the game's SoundEvents for this project.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

/** The sounds the mod plays (all plain SoundEvent here). */
public final class SoundEvents {
    public static final SoundEvent AMETHYST_BLOCK_CHIME = of("block.amethyst_block.chime");
    public static final SoundEvent ANVIL_LAND = of("block.anvil.land");
    public static final SoundEvent EGG_THROW = of("entity.egg.throw");
    public static final SoundEvent ENDER_DRAGON_GROWL = of("entity.ender_dragon.growl");
    public static final SoundEvent ENDERMAN_TELEPORT = of("entity.enderman.teleport");
    public static final SoundEvent FIRECHARGE_USE = of("item.firecharge.use");
    public static final SoundEvent ITEM_PICKUP = of("entity.item.pickup");
    public static final SoundEvent NOTE_BLOCK_BASS = of("block.note_block.bass");
    public static final SoundEvent NOTE_BLOCK_HAT = of("block.note_block.hat");
    public static final SoundEvent NOTE_BLOCK_PLING = of("block.note_block.pling");
    public static final SoundEvent PLAYER_ATTACK_SWEEP = of("entity.player.attack.sweep");
    public static final SoundEvent PLAYER_LEVELUP = of("entity.player.levelup");
    public static final SoundEvent TNT_PRIMED = of("entity.tnt.primed");
    public static final SoundEvent TOTEM_USE = of("item.totem.use");
    public static final SoundEvent UI_TOAST_CHALLENGE_COMPLETE = of("ui.toast.challenge_complete");
    public static final SoundEvent VILLAGER_NO = of("entity.villager.no");

    private SoundEvents() {}

    /**
     * This builds an unregistered SoundEvent in the minecraft namespace. The game's SoundEvents
     * registers each sound in the sound event registry.
     */
    private static SoundEvent of(String path) {
        return new SoundEvent(Identifier.withDefaultNamespace(path));
    }
}
