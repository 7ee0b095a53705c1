/*
 * Loads the welrelia.json config from the Fabric config directory and builds one MatchManager from
 * it with the shared logger. That manager is then handed to both the command registration callback
 * and the event hooks, so commands and game events act on the same match state. manager() returns
 * null until onInitialize has run.
 */
package dev.welrelia;

import dev.welrelia.command.VoidCommands;
import dev.welrelia.config.ConfigManager;
import dev.welrelia.game.EventHooks;
import dev.welrelia.game.MatchManager;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fabric entry point. Loads the config, creates the match manager and
 * registers the commands and event hooks.
 */
public final class WelreLia implements ModInitializer {
	public static final String MOD_ID = "welrelia";
	public static final Logger LOGGER = LoggerFactory.getLogger("Void Survival");

	private static MatchManager manager;

	/** The match manager created in {@link #onInitialize()}. */
	public static MatchManager manager() {
		return manager;
	}

	@Override
	public void onInitialize() {
		ConfigManager config = new ConfigManager(
				FabricLoader.getInstance().getConfigDir().resolve("welrelia.json"), LOGGER);
		config.load();
		manager = new MatchManager(config, LOGGER);

		// The callback fires whenever the server builds its command dispatcher, so
		// VoidCommands.register can run more than once with the same manager.
		CommandRegistrationCallback.EVENT.register((dispatcher, buildContext, environment) ->
				VoidCommands.register(dispatcher, manager));
		EventHooks.register(manager);
		LOGGER.info("Void Survival loaded. Config: {}", config.file());
	}
}
