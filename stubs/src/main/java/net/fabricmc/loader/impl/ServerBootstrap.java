// Stand-in of the Fabric loader's server bootstrap for this project (runs inside the launcher's mod loader).
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.Console;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Mixins;

public final class ServerBootstrap {
    private static final Logger LOGGER = LoggerFactory.getLogger("FabricLoader");

    private ServerBootstrap() {
    }

    /** Called by the launcher: load the mods found on the class path, then run the server console. */
    public static void run(BufferedReader in, PrintStream out, Path gameDir) throws Exception {
        ClassLoader loader = ServerBootstrap.class.getClassLoader();
        Set<String> ids = new HashSet<>();
        List<String> entrypoints = new ArrayList<>();
        for (URL url : Collections.list(loader.getResources("fabric.mod.json"))) {
            JsonObject mod;
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                mod = JsonParser.parseReader(reader).getAsJsonObject();
            }
            String id = mod.get("id").getAsString();
            if (!ids.add(id)) continue;
            LOGGER.info("Loading mod {}", id);
            // Mixin configs go in before any game or mod class is loaded.
            if (mod.has("mixins")) for (JsonElement config : mod.getAsJsonArray("mixins")) Mixins.addConfiguration(value(config, "config"));
            JsonObject points = mod.getAsJsonObject("entrypoints");
            if (points != null && points.has("main")) for (JsonElement e : points.getAsJsonArray("main")) entrypoints.add(value(e, "value"));
        }
        FabricLoader.setGameDir(gameDir);
        for (String name : entrypoints) {
            ((ModInitializer) Class.forName(name, true, loader).getDeclaredConstructor().newInstance()).onInitialize();
        }
        Console.run(in, out, gameDir);
    }

    /** An entry is either a plain string or an object holding the string under the given key. */
    private static String value(JsonElement element, String key) {
        return element.isJsonObject() ? element.getAsJsonObject().get(key).getAsString() : element.getAsString();
    }
}
