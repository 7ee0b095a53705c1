/*
 * Registers Brigadier chat commands that forward to MatchManager and turn its results into
 * prefixed chat feedback. start, stop, practice, skip and reload require gamemaster permission.
 * Plain join and leave act on the calling player with no permission check, while their
 * player-argument forms need it. Executors return 1, or a count of affected players, on success
 * and 0 on failure, and most route their feedback through the ok and fail helpers (green or red
 * text).
 */
package dev.welrelia.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.welrelia.core.Phase;
import dev.welrelia.game.Match;
import dev.welrelia.game.MatchManager;
import dev.welrelia.ui.Messages;

import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;

/** Chat commands for match control, status and the player queue. */
public final class VoidCommands {
	private VoidCommands() {
	}

	/** Registers the match, status and queue commands. */
	public static void register(CommandDispatcher<CommandSourceStack> dispatcher,
			MatchManager manager) {
		Predicate<CommandSourceStack> admin = Commands.hasPermission(Commands.LEVEL_GAMEMASTERS);
		// The bare form passes an empty list, and the player-argument form passes the selected
		// players. The message and success flag both come from startMatch.
		dispatcher.register(Commands.literal("voidstart").requires(admin)
				.executes(ctx -> start(ctx, manager, List.of()))
				.then(Commands.argument("players", EntityArgument.players())
						.executes(ctx -> start(ctx, manager, EntityArgument.getPlayers(ctx, "players")))));
		dispatcher.register(Commands.literal("voidstop").requires(admin)
				.executes(ctx -> {
					// stopMatch reports false when there is nothing to stop, and the source's name
					// becomes part of the stop reason.
					boolean stopped = manager.stopMatch(Component.literal(
							"stopped by " + ctx.getSource().getTextName()));
					if (!stopped) {
						return fail(ctx, "No match is running.");
					}
					return ok(ctx, "Match stopped. Players were restored and the arena was reset.", true);
				}));
		dispatcher.register(Commands.literal("voidpractice").requires(admin)
				.executes(ctx -> {
					// getPlayerOrException makes the console unable to start practice. Brigadier
					// reports the thrown exception to the sender as a command error.
					var result = manager.startPractice(ctx.getSource().getPlayerOrException());
					if (!result.ok()) {
						return fail(ctx, result.message().getString());
					}
					return ok(ctx, result.message().getString(), false);
				}));
		dispatcher.register(Commands.literal("voidstatus").executes(ctx -> status(ctx, manager)));

		// The requires sits on the argument node, so non-admins can only run the bare form for
		// themselves.
		dispatcher.register(Commands.literal("voidjoin")
				.executes(ctx -> join(ctx, manager, List.of(self(ctx))))
				.then(Commands.argument("players", EntityArgument.players()).requires(admin)
						.executes(ctx -> join(ctx, manager, EntityArgument.getPlayers(ctx, "players")))));
		dispatcher.register(Commands.literal("voidleave")
				.executes(ctx -> leave(ctx, manager, List.of(self(ctx))))
				.then(Commands.argument("players", EntityArgument.players()).requires(admin)
						.executes(ctx -> leave(ctx, manager, EntityArgument.getPlayers(ctx, "players")))));
		dispatcher.register(Commands.literal("voidskip").requires(admin)
				.executes(ctx -> {
					var match = manager.match();
					if (match == null) {
						return fail(ctx, "No match is running.");
					}
					// The phase is read before skip() so the failure message names the phase the
					// match was in when the skip was refused.
					var phase = match.timeline().phase();
					// Skipping the wait needs at least minPlayers participants.
					if (phase == Phase.WAITING
							&& match.participants().size() < manager.config().rules.minPlayers) {
						return fail(ctx, "Cannot skip: only " + match.participants().size()
								+ " player(s) in the match.");
					}
					if (!match.skip()) {
						return fail(ctx, "Nothing to skip: the match is in "
								+ phase.name().toLowerCase()
								+ ". /voidskip skips the intermission between rounds.");
					}
					return ok(ctx, "Intermission skipped. The next round is being prepared.", true);
				}));
		dispatcher.register(Commands.literal("voidreload").requires(admin)
				.executes(ctx -> {
					var result = manager.reload();
					// Reload messages go only to the sender, in yellow, and are printed before the
					// outcome line whether the reload succeeded or not.
					for (String message : result.messages()) {
						ctx.getSource().sendSuccess(() -> Messages.prefixed(
								Messages.text(message, ChatFormatting.YELLOW)), false);
					}
					if (!result.ok()) {
						return fail(ctx, "Config reload failed; the previous settings are still active. See the server log.");
					}
					return ok(ctx, "Config reloaded. Timings, rules and item pools apply from the next phase.", true);
				}));
	}

	private static int start(CommandContext<CommandSourceStack> ctx, MatchManager manager,
			Collection<ServerPlayer> targets) {
		var result = manager.startMatch(targets);
		if (!result.ok()) {
			ctx.getSource().sendFailure(Messages.prefixed(result.message()));
			return 0;
		}
		ctx.getSource().sendSuccess(() -> Messages.prefixed(result.message().copy().withStyle(ChatFormatting.GREEN)), true);
		return 1;
	}

	private static int join(CommandContext<CommandSourceStack> ctx, MatchManager manager,
			Collection<ServerPlayer> targets) {
		// Only QUEUED and JOINED outcomes are counted. For example, /voidjoin on three players
		// with one already in returns 2.
		int changed = 0;
		for (ServerPlayer player : targets) {
			switch (manager.join(player)) {
				case QUEUED -> {
					changed++;
					Messages.chat(player, Messages.text(
							"You are queued for the next match (" + manager.queue().size()
									+ " queued). An operator starts it with /voidstart.",
							ChatFormatting.GREEN));
				}
				case JOINED -> changed++;
				// With a single target, PRACTICE_RUNNING and ALREADY_IN end the command with a
				// failure. With several targets they are skipped silently and not counted.
				case PRACTICE_RUNNING -> {
					if (targets.size() == 1) {
						return fail(ctx, "A solo practice match is running. Wait for it to finish, or an operator can /voidstop it.");
					}
				}
				case ALREADY_IN -> {
					if (targets.size() == 1) {
						return fail(ctx, player.getGameProfile().name() + " is already "
								+ (manager.match() == null ? "queued." : "in the match."));
					}
				}
			}
		}
		final int count = changed;
		// The summary is sent only when several players were targeted or the one target is not the
		// sender. A self-join sees only the personal queue message. Calling iterator().next()
		// relies on targets holding at least one player.
		if (targets.size() > 1 || ctx.getSource().getPlayer() != targets.iterator().next()) {
			ctx.getSource().sendSuccess(() -> Messages.prefixed(
					Messages.text("Added " + count + " player(s).", ChatFormatting.GREEN)), true);
		}
		return count;
	}

	private static int leave(CommandContext<CommandSourceStack> ctx, MatchManager manager,
			Collection<ServerPlayer> targets) {
		int changed = 0;
		for (ServerPlayer player : targets) {
			// A console source has no player, so every removal it makes is administrative.
			boolean administrative = ctx.getSource().getPlayer() != player;
			// Read before leaving: only a queued player leaves the queue; the last player leaving a
			// match stops it, which is no queue departure.
			boolean queued = manager.queue().contains(player.getUUID());
			// leave returns true when the player was removed from the queue or the match. The
			// reason text depends on who issued the command.
			if (manager.leave(player.getUUID(), Component.literal(
					administrative ? "(removed by an operator)" : "(left voluntarily)"))) {
				changed++;
				// A match departure is reported by the match itself.
				if (queued) {
					Messages.chat(player, Messages.text("You left the queue.", ChatFormatting.GRAY));
				}
			} else if (targets.size() == 1) {
				// As in join, a failed removal only aborts the command when it had a single
				// target. In a multi-target run it is left out of the count.
				return fail(ctx, player.getGameProfile().name() + " is not in the match or queue.");
			}
		}
		final int count = changed;
		// Same rule as join: self-removal gets no summary line, only the personal message or the
		// match's own report.
		if (targets.size() > 1 || ctx.getSource().getPlayer() != targets.iterator().next()) {
			ctx.getSource().sendSuccess(() -> Messages.prefixed(
					Messages.text("Removed " + count + " player(s).", ChatFormatting.GREEN)), true);
		}
		return count;
	}

	private static int status(CommandContext<CommandSourceStack> ctx, MatchManager manager) {
		CommandSourceStack source = ctx.getSource();
		Match match = manager.match();
		// With no match, status reports only the queue size and returns 0.
		if (match == null) {
			MutableComponent idle = Messages.text("No match running. ", ChatFormatting.GRAY)
					.append(Messages.text(manager.queue().size() + " player(s) queued.", ChatFormatting.WHITE));
			source.sendSuccess(() -> Messages.prefixed(idle), false);
			return 0;
		}
		Phase phase = match.timeline().phase();
		int round = match.timeline().round();
		// The timer text depends on the phase: seconds left for countdown and intermission,
		// elapsed round time plus the next item delay for active, and empty for IDLE.
		String timer = switch (phase) {
			case COUNTDOWN -> "starts in " + match.timeline().secondsLeft() + "s";
			case ACTIVE -> "running " + Messages.formatTicks(match.timeline().roundTicks())
					+ ", next item in " + match.timeline().secondsUntilNextItem() + "s";
			case INTERMISSION -> "next round in " + match.timeline().secondsLeft() + "s";
			case WAITING -> "waiting for " + match.minPlayers() + " online players";
			case IDLE -> "";
		};
		// This builds a header such as "Round 3 ★ OP • active • running …". The best practice time
		// is appended only when bestPracticeTicks is non-negative, so a negative value means no
		// best time yet.
		line(source, Messages.text((match.isPractice() ? "Solo practice • " : "")
						+ "Round " + round + (match.isBonusRound() ? " ★ OP" : "")
						+ " • " + phase.name().toLowerCase()
						+ " • " + timer + (match.isPractice() && match.bestPracticeTicks() >= 0
						? " • best " + Messages.formatTicks(match.bestPracticeTicks()) : ""),
				ChatFormatting.AQUA));
		line(source, Messages.text("Alive: " + match.aliveCount() + "/" + match.roundStartCount()
				+ "  •  Last result: ", ChatFormatting.GRAY).append(match.lastResult()));
		for (var p : match.participants()) {
			ServerPlayer online = source.getServer().getPlayerList().getPlayer(p.id);
			// Offline takes precedence. An online player who is not alive but still in the round
			// counts as eliminated, and anyone else is spectating.
			String state = online == null ? "offline" : p.isAlive() ? "alive"
					: p.isInRound() ? "eliminated" : "spectating";
			ChatFormatting color = switch (state) {
				case "alive" -> ChatFormatting.GREEN;
				case "eliminated" -> ChatFormatting.RED;
				// The default branch covers both offline and spectating rows.
				default -> ChatFormatting.DARK_GRAY;
			};
			MutableComponent row = Messages.text(" • " + p.name + " ", ChatFormatting.WHITE)
					.append(Messages.text(state, color))
					.append(Messages.text("  wins " + match.streaks().wins(p.id)
							+ ", streak " + match.streaks().streak(p.id)
							+ (p.pendingStreakRewards() > 0 ? ", streak reward pending" : "")
							+ (p.queuedItems() > 0 ? ", " + p.queuedItems() + " queued item(s)" : ""),
							ChatFormatting.GRAY));
			// Each participant row is sent without the prefix, so it reads as a continuation of
			// the two header lines.
			source.sendSuccess(() -> row, false);
		}
		return 1;
	}

	/** Sends one prefixed status line to the command source. */
	private static void line(CommandSourceStack source, Component text) {
		source.sendSuccess(() -> Messages.prefixed(text), false);
	}

	/**
	 * With broadcast true, Minecraft also relays the success message to other operators. Used for
	 * state-changing commands.
	 */
	private static int ok(CommandContext<CommandSourceStack> ctx, String message, boolean broadcast) {
		ctx.getSource().sendSuccess(() -> Messages.prefixed(Messages.text(message, ChatFormatting.GREEN)), broadcast);
		return 1;
	}

	/**
	 * Returning 0 marks the command as failed to Brigadier's result consumers.
	 */
	private static int fail(CommandContext<CommandSourceStack> ctx, String message) {
		ctx.getSource().sendFailure(Messages.prefixed(Messages.text(message, ChatFormatting.RED)));
		return 0;
	}

	/**
	 * This throws for a non-player source such as the console, so the bare voidjoin and voidleave
	 * forms fail there.
	 */
	private static ServerPlayer self(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
		return ctx.getSource().getPlayerOrException();
	}
}
