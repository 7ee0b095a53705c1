// Stand-in of the game's RegistryOps for this project.
package net.minecraft.resources;

import com.mojang.serialization.DynamicOps;

/** Registry-aware ops wrapping a format; the stand-in's codecs reach registries directly. */
public class RegistryOps<T> implements DynamicOps<T> {
}
