// Stand-in of the game's dedicated server console for this project (the stand-in's entry for a server run).
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Reads console lines: host commands that stand in for players' clients, else server commands. */
public final class Console {
    private static final Logger LOGGER = LoggerFactory.getLogger("Console");

    /** A console line with wrong arguments: prints the command's usage. */
    private static final class BadUsage extends RuntimeException {
    }

    /** A console line that cannot be carried out: prints the message. */
    private static final class ConsoleError extends RuntimeException {
        ConsoleError(String message) {
            super(message);
        }
    }

    private final MinecraftServer server;
    /** Players made operators with `op NAME` (permission level 4 for their commands). */
    private final Set<UUID> operators = new HashSet<>();

    public Console(MinecraftServer server) {
        this.server = server;
    }

    /** Starts a server in gameDir (world in gameDir/world) and runs console lines until stop or end of input. */
    public static void run(BufferedReader in, PrintStream out, Path gameDir) {
        MinecraftServer server = new MinecraftServer(gameDir, out);
        server.start();
        Console console = new Console(server);
        try {
            String line;
            while ((line = in.readLine()) != null) {
                if (!console.runCommandLine(line)) return;
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // End of input without stop: the server is gone as if killed (no stopping event).
    }

    /** Runs one console line; returns false once the line was stop (after SERVER_STOPPING fired). */
    public boolean runCommandLine(String raw) {
        String line = raw.strip();
        if (line.isEmpty() || line.startsWith("#")) return true;
        String[] a = line.split("\\s+");
        try {
            switch (a[0]) {
                case "stop" -> {
                    server.print("Stopping the server");
                    server.stop();
                    return false;
                }
                case "connect" -> connect(a);
                case "disconnect" -> disconnect(a);
                case "as" -> as(line);
                case "op" -> op(a);
                case "tick" -> tick(a);
                case "tp" -> tp(a);
                case "give" -> give(a);
                case "use" -> use(a);
                case "place" -> place(a);
                case "break" -> breakBlock(a);
                case "attack" -> attack(a);
                case "damage" -> damage(a);
                case "data" -> data(a);
                case "block" -> block(a);
                case "entities" -> entities(a);
                case "time" -> time(a);
                default -> command(new CommandSourceStack(server, null, "Server", 4), line);
            }
        } catch (BadUsage | NumberFormatException e) {
            server.print("Usage: " + usage(a[0]));
        } catch (ConsoleError e) {
            server.print(e.getMessage());
        } catch (RuntimeException e) {
            LOGGER.error("Console line failed: {}", line, e);
            server.print("Error: " + e);
        }
        return true;
    }

    private static String usage(String command) {
        return switch (command) {
            case "connect" -> "connect NAME";
            case "disconnect" -> "disconnect NAME";
            case "as" -> "as NAME COMMAND...";
            case "op" -> "op NAME";
            case "tick" -> "tick [N]";
            case "tp" -> "tp NAME X Y Z [DIMENSION]";
            case "give" -> "give NAME ITEM [COUNT]";
            case "use" -> "use NAME [SLOT]";
            case "place" -> "place NAME X Y Z";
            case "break" -> "break NAME X Y Z";
            case "attack" -> "attack NAME TARGET";
            case "damage" -> "damage NAME AMOUNT [generic|fall|out_of_world]";
            case "data" -> "data NAME";
            case "block" -> "block X Y Z [DIMENSION]";
            case "entities" -> "entities [DIMENSION]";
            case "time" -> "time CLOCK";
            default -> command;
        };
    }

    // --- commands through the dispatcher ---

    private void command(CommandSourceStack source, String line) {
        String cmd = line.startsWith("/") ? line.substring(1) : line;
        try {
            server.getCommands().execute(cmd, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
        }
    }

    private void as(String line) {
        String[] a = line.split("\\s+", 3);
        if (a.length < 3) throw new BadUsage();
        ServerPlayer player = player(a[1]);
        int level = operators.contains(player.getUUID()) ? 4 : 0;
        command(new CommandSourceStack(server, player, player.getGameProfile().name(), level), a[2]);
    }

    private void op(String[] a) {
        args(a, 2, 2);
        ServerPlayer player = player(a[1]);
        // Operators are kept only in this set for the run, while the game's dedicated server also
        // writes its operators to ops.json.
        operators.add(player.getUUID());
        server.print("Made " + player.getGameProfile().name() + " a server operator");
    }

    // --- players ---

    private void connect(String[] a) {
        args(a, 2, 2);
        if (!a[1].matches("[A-Za-z0-9_]{1,16}")) throw new ConsoleError("Invalid player name: " + a[1]);
        if (server.getPlayerList().getPlayerByName(a[1]) != null) throw new ConsoleError(a[1] + " is already connected");
        server.getPlayerList().add(a[1]);
    }

    private void disconnect(String[] a) {
        args(a, 2, 2);
        server.getPlayerList().remove(player(a[1]));
    }

    private void tick(String[] a) {
        args(a, 1, 2);
        int n = a.length > 1 ? Integer.parseInt(a[1]) : 1;
        if (n < 0) throw new BadUsage();
        // Runs the N ticks back to back at once, whereas the game's server ticks on its own,
        // twenty times a second.
        for (int i = 0; i < n; i++) server.tick();
    }

    private void tp(String[] a) {
        args(a, 5, 6);
        ServerPlayer player = player(a[1]);
        double x = Double.parseDouble(a[2]), y = Double.parseDouble(a[3]), z = Double.parseDouble(a[4]);
        ServerLevel level = a.length > 5 ? level(a[5]) : player.level();
        player.teleportTo(level, x, y, z, Set.of(), player.getYRot(), player.getXRot(), false);
        server.print("Teleported " + name(player) + " to " + pos(x, y, z) + " in " + level.dimension().identifier());
    }

    private void give(String[] a) {
        args(a, 3, 4);
        ServerPlayer player = player(a[1]);
        Identifier id = Identifier.tryParse(a[2]);
        Item item = id == null ? null : BuiltInRegistries.ITEM.getOptional(id).orElse(null);
        if (item == null || item == Items.AIR) throw new ConsoleError("Unknown item: " + a[2]);
        int count = a.length > 3 ? Integer.parseInt(a[3]) : 1;
        if (count < 1) throw new BadUsage();
        int max = Math.max(1, item.getDefaultMaxStackSize()), rest = count, left = 0;
        while (rest > 0) {
            ItemStack stack = new ItemStack(item, Math.min(rest, max));
            rest -= stack.getCount();
            player.getInventory().add(stack);
            left += stack.getCount();
        }
        server.print("Gave " + (count - left) + " " + id + " to " + name(player)
                + (left > 0 ? " (" + left + " did not fit)" : ""));
    }

    private void use(String[] a) {
        args(a, 2, 3);
        ServerPlayer player = player(a[1]);
        if (a.length > 2) {
            int slot = Integer.parseInt(a[2]);
            if (slot < 0 || slot >= Inventory.getSelectionSize()) throw new BadUsage();
            player.getInventory().setSelectedSlot(slot);
        }
        String what = itemName(player.getMainHandItem());
        ServerLevel level = player.level();
        InteractionResult result = UseItemCallback.EVENT.invoker().interact(player, level, InteractionHand.MAIN_HAND);
        ItemStack held = player.getMainHandItem();
        boolean shot = result == InteractionResult.PASS && !player.isSpectator() && !held.isEmpty() && held.is(Items.BOW);
        // The arrow is spawned in this same call, with no drawing time or charge; in the game,
        // using a bow starts drawing it and the arrow leaves only when the use is released.
        if (shot) level.addFreshEntity(new AbstractArrow(level, player, held.copy()));
        server.print(name(player) + " used " + what + ": " + result(result) + (shot ? ", shot an arrow" : ""));
    }

    private void place(String[] a) {
        args(a, 5, 5);
        ServerPlayer player = player(a[1]);
        BlockPos pos = blockPos(a, 2);
        ServerLevel level = player.level();
        BlockHitResult hit = new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5), pos);
        InteractionResult result = UseBlockCallback.EVENT.invoker().interact(player, level, InteractionHand.MAIN_HAND, hit);
        String at = " at " + pos(pos) + " in " + level.dimension().identifier();
        ItemStack stack = player.getMainHandItem();
        if (result == InteractionResult.FAIL) throw new ConsoleError(name(player) + " cannot place" + at + " (fail)");
        if (stack.isEmpty() || !(stack.getItem() instanceof BlockItem blockItem))
            throw new ConsoleError(name(player) + " holds no block: " + itemName(stack));
        // Adventure mode refuses every placement here, whereas the game lets an adventure player
        // place a block item whose can_place_on component allows the target.
        if (player.isSpectator() || player.gameMode() == GameType.ADVENTURE)
            throw new ConsoleError(name(player) + " cannot build in " + mode(player) + " mode");
        if (!level.isInWorldBounds(pos)) throw new ConsoleError("Cannot place" + at + ": outside the build height");
        if (!level.getBlockState(pos).canBeReplaced())
            throw new ConsoleError("Cannot place" + at + ": " + blockId(level.getBlockState(pos)) + " is there");
        // The block goes into pos itself when the block there can be replaced; the game places
        // against the clicked face, into the neighbouring position unless the clicked block is
        // replaceable.
        level.setBlock(pos, blockItem.getBlock().defaultBlockState(), Block.UPDATE_ALL);
        // One item is taken in every game mode allowed here, creative included, whereas in
        // creative the game leaves the held stack unchanged.
        stack.shrink(1);
        server.print(name(player) + " placed " + blockId(blockItem.getBlock().defaultBlockState()) + at);
    }

    private void breakBlock(String[] a) {
        args(a, 5, 5);
        ServerPlayer player = player(a[1]);
        BlockPos pos = blockPos(a, 2);
        ServerLevel level = player.level();
        String at = " at " + pos(pos) + " in " + level.dimension().identifier();
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) throw new ConsoleError("No block to break" + at);
        InteractionResult result = AttackBlockCallback.EVENT.invoker()
                .interact(player, level, InteractionHand.MAIN_HAND, pos, Direction.UP);
        if (result != InteractionResult.PASS) throw new ConsoleError(name(player) + " cannot break" + at + " (" + result(result) + ")");
        BlockEntity blockEntity = level.getBlockEntity(pos);
        if (!PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(level, player, pos, state, blockEntity))
            throw new ConsoleError(name(player) + " cannot break" + at + " (refused)");
        // Adventure mode refuses every break here, where the game allows blocks named by the held
        // item's can_break component.
        if (player.isSpectator() || player.gameMode() == GameType.ADVENTURE)
            throw new ConsoleError(name(player) + " cannot break blocks in " + mode(player) + " mode");
        // The block is removed at once; in survival the game makes the player mine it over time
        // unless it breaks instantly.
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        if (!player.isCreative()) {
            for (ItemStack drop : Block.getDrops(state, level, pos, blockEntity, player, player.getMainHandItem()))
                Block.popResource(level, pos, drop);
        }
        PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(level, player, pos, state, blockEntity);
        server.print(name(player) + " broke " + blockId(state) + at);
    }

    private void attack(String[] a) {
        args(a, 3, 3);
        ServerPlayer attacker = player(a[1]), target = player(a[2]);
        ServerLevel level = attacker.level();
        if (target.level() != level) throw new ConsoleError(name(target) + " is not in " + level.dimension().identifier());
        InteractionResult result = AttackEntityCallback.EVENT.invoker()
                .interact(attacker, level, InteractionHand.MAIN_HAND, target, null);
        if (result != InteractionResult.PASS || attacker.isSpectator())
            throw new ConsoleError(name(attacker) + " cannot attack " + name(target) + " (" + result(result) + ")");
        // Every attack deals exactly 1 whatever is held, while the game works melee damage out
        // from the attack damage attribute, the weapon, enchantments and the attack charge.
        boolean hurt = target.hurtServer(level, DamageSource.playerAttack(attacker), 1);
        server.print(name(attacker) + " attacked " + name(target) + ": " + afterDamage(target, hurt, "1.00"));
    }

    private void damage(String[] a) {
        args(a, 3, 4);
        ServerPlayer player = player(a[1]);
        float amount = Float.parseFloat(a[2]);
        String type = a.length > 3 ? a[3] : "generic";
        DamageSource source = switch (type) {
            case "generic" -> DamageSource.generic();
            case "fall" -> DamageSource.fall();
            case "out_of_world" -> DamageSource.outOfWorld();
            default -> throw new BadUsage();
        };
        boolean hurt = player.hurtServer(player.level(), source, amount);
        server.print(name(player) + " took " + type + " damage: " + afterDamage(player, hurt, f(amount)));
    }

    /** "took 1.00, health 19.00", noting a death and respawn (the player list then holds a new player). */
    private String afterDamage(ServerPlayer victim, boolean hurt, String amount) {
        ServerPlayer now = server.getPlayerList().getPlayer(victim.getUUID());
        String text = (hurt ? amount : "none") + ", health " + f(victim.getHealth());
        return now != null && now != victim ? text + ", died and respawned" : text;
    }

    // --- queries ---

    private void data(String[] a) {
        args(a, 2, 2);
        ServerPlayer p = player(a[1]);
        String n = name(p);
        server.print(n + " dimension: " + p.level().dimension().identifier());
        server.print(n + " position: " + pos(p.getX(), p.getY(), p.getZ()));
        server.print(n + " game mode: " + mode(p));
        server.print(n + " health: " + f(p.getHealth()));
        server.print(n + " food: " + p.getFoodData().getFoodLevel());
        server.print(n + " xp level: " + p.experienceLevel);
        Inventory inv = p.getInventory();
        server.print(n + " selected slot: " + inv.getSelectedSlot());
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack stack = inv.getItem(i);
            if (stack.isEmpty()) continue;
            Component custom = stack.get(DataComponents.CUSTOM_NAME);
            server.print(n + " slot " + i + ": " + itemName(stack) + " x" + stack.getCount()
                    + (custom != null ? " \"" + custom.getString() + "\"" : ""));
        }
        for (MobEffectInstance effect : p.getActiveEffects()) server.print(n + " effect: " + effect);
        server.print(n + " movement speed: " + attribute(p.getAttribute(Attributes.MOVEMENT_SPEED)));
        server.print(n + " jump strength: " + attribute(p.getAttribute(Attributes.JUMP_STRENGTH)));
        for (ServerBossEvent bar : p.getBossBars()) {
            server.print(n + " boss bar: \"" + bar.getName().getString() + "\" progress " + f(bar.getProgress())
                    + " color " + bar.getColor().name().toLowerCase(Locale.ROOT) + " visible " + bar.isVisible());
        }
    }

    private void block(String[] a) {
        args(a, 4, 5);
        BlockPos pos = blockPos(a, 1);
        ServerLevel level = a.length > 4 ? level(a[4]) : server.overworld();
        server.print("Block at " + pos(pos) + " in " + level.dimension().identifier() + ": " + blockId(level.getBlockState(pos)));
    }

    private void entities(String[] a) {
        args(a, 1, 2);
        ServerLevel level = a.length > 1 ? level(a[1]) : server.overworld();
        var list = level.getAllEntities();
        server.print("Entities in " + level.dimension().identifier() + ": " + list.size());
        for (Entity e : list) {
            server.print("Entity " + BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()) + " at " + pos(e.getX(), e.getY(), e.getZ())
                    + " tags " + new TreeSet<>(e.entityTags()));
        }
    }

    private void time(String[] a) {
        args(a, 2, 2);
        Identifier id = Identifier.tryParse(a[1]);
        var clock = id == null ? null : server.worldClocks().get(id).orElse(null);
        if (clock == null) throw new ConsoleError("Unknown clock: " + a[1]);
        server.print("Clock " + id + ": total ticks " + server.clockManager().getTotalTicks(clock)
                + ", paused " + server.clockManager().isPaused(clock));
    }

    // --- helpers ---

    private static void args(String[] a, int min, int max) {
        if (a.length < min || a.length > max) throw new BadUsage();
    }

    private ServerPlayer player(String name) {
        ServerPlayer player = server.getPlayerList().getPlayerByName(name);
        if (player == null) throw new ConsoleError("Unknown player: " + name);
        return player;
    }

    private ServerLevel level(String dimension) {
        Identifier id = Identifier.tryParse(dimension);
        ServerLevel level = id == null ? null : server.getLevel(ResourceKey.<Level>create(Registries.DIMENSION, id));
        if (level == null) throw new ConsoleError("Unknown dimension: " + dimension);
        return level;
    }

    private static BlockPos blockPos(String[] a, int from) {
        return new BlockPos(Integer.parseInt(a[from]), Integer.parseInt(a[from + 1]), Integer.parseInt(a[from + 2]));
    }

    private static String name(ServerPlayer player) {
        return player.getGameProfile().name();
    }

    private static String mode(ServerPlayer player) {
        return player.gameMode().name().toLowerCase(Locale.ROOT);
    }

    private static String itemName(ItemStack stack) {
        return stack.isEmpty() ? "nothing" : String.valueOf(BuiltInRegistries.ITEM.getKey(stack.getItem()));
    }

    private static String blockId(BlockState state) {
        return String.valueOf(BuiltInRegistries.BLOCK.getKey(state.getBlock()));
    }

    private static String attribute(AttributeInstance instance) {
        return instance == null ? "none" : f(instance.getValue());
    }

    private static String result(InteractionResult result) {
        if (result == InteractionResult.PASS) return "pass";
        if (result == InteractionResult.FAIL) return "fail";
        if (result == InteractionResult.SUCCESS) return "success";
        return String.valueOf(result);
    }

    private static String pos(BlockPos pos) {
        return pos.getX() + " " + pos.getY() + " " + pos.getZ();
    }

    private static String pos(double x, double y, double z) {
        return f(x) + " " + f(y) + " " + f(z);
    }

    private static String f(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }
}
