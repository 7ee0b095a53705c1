// Stand-in of the Fabric loader's ModInitializer for this project.
package net.fabricmc.api;

/** A mod's main entrypoint; the launcher calls onInitialize() once per run. */
public interface ModInitializer {
    void onInitialize();
}
