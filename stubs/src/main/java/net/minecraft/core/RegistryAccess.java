// Stand-in of the game's RegistryAccess for this project.
package net.minecraft.core;

import com.mojang.serialization.DynamicOps;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;

/** The registries a server knows. */
public interface RegistryAccess extends HolderLookup.Provider {
    @Override
    <E> Registry<E> lookupOrThrow(ResourceKey<? extends Registry<? extends E>> key);

    default <V> RegistryOps<V> createSerializationContext(DynamicOps<V> ops) {
        // The ops argument is ignored here, while the game's RegistryOps wraps the given ops with
        // the registry lookup.
        return new RegistryOps<>();
    }

    /** Serves the given registries plus every built-in one (a given one wins over a built-in of the same key). */
    static RegistryAccess of(Registry<?>... extra) {
        Map<ResourceKey<?>, Registry<?>> registries = new HashMap<>();
        for (Registry<?> r : List.<Registry<?>>of(BuiltInRegistries.ITEM, BuiltInRegistries.BLOCK,
                BuiltInRegistries.POTION, BuiltInRegistries.ENTITY_TYPE, BuiltInRegistries.ENCHANTMENT)) {
            registries.put(r.key(), r);
        }
        for (Registry<?> r : extra) registries.put(r.key(), r);
        return new RegistryAccess() {
            @Override
            @SuppressWarnings("unchecked")
            public <E> Registry<E> lookupOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
                Registry<?> r = registries.get(key);
                if (r == null) throw new IllegalStateException("Missing registry: " + key.identifier());
                return (Registry<E>) r;
            }
        };
    }
}
