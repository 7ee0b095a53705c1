// Stand-in of the game's MinecraftServer for this project.
package net.minecraft.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.clock.ServerClockManager;
import net.minecraft.world.clock.WorldClock;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.WorldData;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The stand-in server: levels from the data packs on the class path, players, clocks, commands and ticks. */
public class MinecraftServer {
    private static final Logger LOGGER = LoggerFactory.getLogger("Server");
    public static final Identifier OVERWORLD = Identifier.withDefaultNamespace("overworld");

    private final Path worldDir;
    private final PrintStream out;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final Registry<WorldClock> worldClocks = new Registry<>(Registries.WORLD_CLOCK);
    private final RegistryAccess registryAccess;
    private final ServerClockManager clockManager;
    private final PlayerList playerList = new PlayerList(this);
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final FeatureFlagSet features = new FeatureFlagSet();
    private final WorldData worldData = () -> features;
    private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();

    public MinecraftServer(Path gameDir, PrintStream out) {
        this.worldDir = gameDir.resolve("world");
        this.out = out;
        try {
            Files.createDirectories(worldDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Only data folders on the class path are scanned, while the game also loads data packs
        // from the world's datapacks folder.
        DataPacks packs = DataPacks.scan();
        packs.clocks.values().forEach(id -> worldClocks.register(id, new WorldClock()));
        this.registryAccess = RegistryAccess.of(worldClocks);
        this.clockManager = new ServerClockManager(worldClocks);
        addLevel(OVERWORLD, DimensionType.OVERWORLD);
        packs.dimensions.forEach((id, typeId) -> {
            if (id.equals(OVERWORLD)) return;
            JsonObject json = packs.types.get(typeId);
            if (json == null) {
                if (!typeId.equals(OVERWORLD)) LOGGER.warn("Dimension {} has unknown type {}; using the overworld's", id, typeId);
                addLevel(id, DimensionType.OVERWORLD);
                return;
            }
            // A missing min_y or height falls back to -64 or 384, and every other dimension type
            // field is ignored; the game's codec requires both fields.
            int minY = json.has("min_y") ? json.get("min_y").getAsInt() : -64;
            int height = json.has("height") ? json.get("height").getAsInt() : 384;
            Optional<Holder<WorldClock>> clock = Optional.empty();
            if (json.has("default_clock")) {
                Identifier clockId = Identifier.parse(json.get("default_clock").getAsString());
                clock = worldClocks.get(clockId).map(ref -> ref);
                if (clock.isEmpty()) LOGGER.warn("Dimension type {} names unknown clock {}", typeId, clockId);
            }
            addLevel(id, new DimensionType(minY, height, clock));
        });
    }

    private void addLevel(Identifier id, DimensionType type) {
        ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION, id);
        levels.put(key, new ServerLevel(this, key, type));
    }

    // --- lifecycle (called by the console, or by a test) ---

    /** Fires command registration into this server's dispatcher, then SERVER_STARTED. */
    public void start() {
        // SERVER_STARTING is never fired here, though Fabric fires it before SERVER_STARTED.
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new CommandBuildContext() {
        }, Commands.CommandSelection.DEDICATED);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
    }

    /** Fires SERVER_STOPPING (a clean stop). */
    public void stop() {
        // Fires neither SERVER_STOPPED nor saves levels or disconnects players, all of which the
        // game's shutdown does.
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
    }

    /** One server tick: queued tasks, entities, players, clocks, then END_SERVER_TICK. */
    public void tick() {
        // START_SERVER_TICK is never fired, though Fabric fires it before each tick's work.
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
        for (ServerLevel level : levels.values()) level.tickEntities();
        for (ServerPlayer player : playerList.getPlayers().toArray(new ServerPlayer[0])) {
            if (!player.isRemoved()) player.tick();
        }
        clockManager.tick();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    // --- API ---

    public Path getWorldPath(LevelResource resource) {
        return worldDir.resolve(resource.getId()).normalize();
    }

    public ServerLevel getLevel(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public ServerLevel overworld() {
        return levels.get(ResourceKey.create(Registries.DIMENSION, OVERWORLD));
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public Registry<WorldClock> worldClocks() {
        return worldClocks;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public ServerClockManager clockManager() {
        return clockManager;
    }

    public WorldData getWorldData() {
        return worldData;
    }

    public CommandDispatcher<CommandSourceStack> getCommands() {
        return dispatcher;
    }

    public void sendSystemMessage(Component message) {
        print("[Server] " + message.getString());
    }

    public void execute(Runnable task) {
        // Always queues the task for the next tick, whereas the game's server runs a task at once
        // when execute is called on its own thread and queues it otherwise.
        tasks.add(task);
    }

    /** Prints one console line to the run's output. */
    public void print(String line) {
        out.println(line);
        out.flush();
    }

    /** The dimension, dimension type and world clock files found under data/ on the class path. */
    private static final class DataPacks {
        final Map<Identifier, Identifier> dimensions = new TreeMap<>(Comparator.comparing(Identifier::toString));
        final Map<Identifier, JsonObject> types = new LinkedHashMap<>();
        final Map<String, Identifier> clocks = new TreeMap<>();

        static DataPacks scan() {
            DataPacks packs = new DataPacks();
            try {
                Enumeration<URL> roots = MinecraftServer.class.getClassLoader().getResources("data");
                while (roots.hasMoreElements()) {
                    URL url = roots.nextElement();
                    if (url.getProtocol().equals("file")) packs.scanDirectory(Path.of(url.toURI()));
                    else if (url.getProtocol().equals("jar")) packs.scanJar((JarURLConnection) url.openConnection());
                }
            } catch (IOException | URISyntaxException e) {
                throw new IllegalStateException("Cannot read the data packs", e);
            }
            return packs;
        }

        private void scanDirectory(Path data) throws IOException {
            try (Stream<Path> files = Files.walk(data)) {
                for (Path file : files.filter(Files::isRegularFile).toList()) {
                    String rel = data.relativize(file).toString().replace('\\', '/');
                    try (InputStream in = Files.newInputStream(file)) {
                        accept(rel, in);
                    }
                }
            }
        }

        private void scanJar(JarURLConnection connection) throws IOException {
            connection.setUseCaches(false);
            try (JarFile jar = connection.getJarFile()) {
                for (JarEntry entry : Collections.list(jar.entries())) {
                    if (entry.isDirectory() || !entry.getName().startsWith("data/")) continue;
                    try (InputStream in = jar.getInputStream(entry)) {
                        accept(entry.getName().substring("data/".length()), in);
                    }
                }
            }
        }

        /** rel is "<namespace>/<kind>/<path>.json". */
        private void accept(String rel, InputStream in) throws IOException {
            String[] parts = rel.split("/", 3);
            if (parts.length < 3 || !parts[2].endsWith(".json")) return;
            Identifier id = Identifier.tryParse(parts[0] + ":" + parts[2].substring(0, parts[2].length() - 5));
            if (id == null) return;
            switch (parts[1]) {
                case "dimension" -> {
                    JsonObject json = read(in);
                    Identifier type = json.has("type") ? Identifier.tryParse(json.get("type").getAsString()) : null;
                    // The first file found for an id wins here, whereas with the game's data packs
                    // a pack higher in the load order overrides lower ones.
                    dimensions.putIfAbsent(id, type != null ? type : OVERWORLD);
                }
                case "dimension_type" -> types.putIfAbsent(id, read(in));
                case "world_clock" -> clocks.putIfAbsent(id.toString(), id);
                default -> { }
            }
        }

        private static JsonObject read(InputStream in) throws IOException {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
