/*
 * Keeps a shared set of UUIDs for players who switched flight on, saves each change through the
 * storage service registered with Bukkit's services manager, and turns that set into allow-flight
 * flags. loadFromDatabase empties the set, fetches every stored UUID on another thread, then
 * re-applies flight to each online player. onCommand checks the "fly" config switch and
 * permissions, resolves the target and calls toggle. toggle flips membership inside a TaskManager
 * task, saves the new state and calls applyFlight. applyFlight combines the flag with world and
 * game-mode rules, so it can be re-run at any time.
 */
package Zallero.MCommander.command;

import Zallero.MCommander.MajoCommander;
import Zallero.MCommander.lang.LangManager;
import Zallero.MCommander.util.ColorUtil;
import Zallero.MCommander.util.ConfigUtil;
import Zallero.MCommander.util.TaskManager;
import Zallero.MLibrary.api.MCommanderStorageService;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class FlyCommand implements CommandExecutor {

	/**
	 * A concurrent key set because the async load stage adds to it while toggle tasks add and
	 * remove; membership records the switch, and applyFlight still decides whether flight is
	 * actually allowed.
	 */
	public static final Set<UUID> FLY = ConcurrentHashMap.newKeySet();

	/**
	 * Looks the provider up on each call without caching it; a null result means none is
	 * registered, and both callers check for that.
	 */
	private static MCommanderStorageService storage() {
		return Bukkit.getServicesManager().load(MCommanderStorageService.class);
	}

	/** Load fly list from DB (async). */
	public static void loadFromDatabase() {
		// Clearing before the service check means a missing service leaves the set empty rather
		// than holding stale entries.
		FLY.clear();

		MajoCommander plugin = MajoCommander.getInstance();
		MCommanderStorageService storageService = storage();
		if (storageService == null) {
			plugin.getLogger().severe("MCommanderStorageService not found! Is MLibrary installed and enabled? (depend)");
			return;
		}

		// getAllFlyEnabled runs on the common fork-join pool, and the next stage runs on whichever
		// thread completes it, so each player change is passed to TaskManager.run.
		CompletableFuture.supplyAsync(storageService::getAllFlyEnabled)
				.thenAccept(uuidStrings -> {
					for (String uuidString : uuidStrings) {
						// A stored string that is not a valid UUID is skipped alone instead of
						// aborting the whole load.
						try {
							FLY.add(UUID.fromString(uuidString));
						} catch (IllegalArgumentException ignored) {
						}
					}

					// The enabled flag is read here, before scheduling, and captured for each
					// player's task.
					for (Player p : Bukkit.getOnlinePlayers()) {
						boolean enabled = FLY.contains(p.getUniqueId());
						TaskManager.run(p, () -> applyFlight(p, enabled));
					}
				})
				.exceptionally(ex -> {
					plugin.getLogger().severe("Fly loadFromDatabase failed: " + ex.getMessage());
					return null;
				});
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (!ConfigUtil.isCommandEnabled("fly")) {
			sender.sendMessage(ColorUtil.colorize(LangManager.get("cmd-turned-off")));
			return true;
		}

		// PLAYER
		if (sender instanceof Player self) {
			if (!self.hasPermission("zallero.fly")) {
				self.sendMessage(ColorUtil.colorize(LangManager.get("no-permission")));
				return true;
			}

			// /fly
			if (args.length == 0) {
				toggle(self, self);
				return true;
			}

			// /fly <player>
			if (!self.hasPermission("zallero.fly.others")) {
				self.sendMessage(ColorUtil.colorize(LangManager.get("no-permission")));
				return true;
			}

			Player target = Bukkit.getPlayerExact(args[0]);
			if (target == null) {
				self.sendMessage(ColorUtil.colorize(LangManager.get("cmd-player-offline")));
				return true;
			}

			toggle(self, target);
			return true;
		}

		// CONSOLE
		if (args.length < 1) {
			sender.sendMessage(ColorUtil.colorize(LangManager.get("cmd-fly-usage")));
			return true;
		}

		Player target = Bukkit.getPlayerExact(args[0]);
		if (target == null) {
			sender.sendMessage(ColorUtil.colorize(LangManager.get("cmd-player-offline")));
			return true;
		}

		// Actor equals target here, so toggle sends only the on/off message to the player and the
		// console gets its own reply below.
		toggle(target, target);
		sender.sendMessage(ColorUtil.colorize(LangManager.get("cmd-fly-console").replace("%player%", target.getName())));
		return true;
	}

	private void toggle(Player actor, Player target) {
		TaskManager.run(target, () -> {
			UUID id = target.getUniqueId();
			boolean enabled;
			// Turning off skips the world check, so flight can be removed in any world.
			if (FLY.contains(id)) {
				FLY.remove(id);
				enabled = false;
			} else {
				// The refusal goes to the actor, so with /fly <player> the requester learns why
				// nothing changed; the set and storage are left untouched.
				if (!ConfigUtil.isFlyWorldAllowed(target)) {
					actor.sendMessage(ColorUtil.colorize(LangManager.get("cmd-fly-world-disabled")));
					return;
				}
				FLY.add(id);
				enabled = true;
			}
			// Storage is written before flags are applied; without a service the in-memory toggle
			// still takes effect but is not saved.
			MCommanderStorageService storageService = storage();
			if (storageService == null) {
				MajoCommander.getInstance().getLogger().severe("MCommanderStorageService not found (MLibrary missing?)");
			} else {
				storageService.setFlyEnabled(id.toString(), enabled);
			}

			applyFlight(target, enabled);

			// messages:
			// - target always gets fly on/off
			// - actor gets confirmation only for other players
			if (actor.equals(target)) {
				target.sendMessage(ColorUtil.colorize(enabled ? LangManager.get("cmd-fly-on") : LangManager.get("cmd-fly-off")));
			} else {
				target.sendMessage(ColorUtil.colorize(enabled ? LangManager.get("cmd-fly-on") : LangManager.get("cmd-fly-off")));
				actor.sendMessage(ColorUtil.colorize(enabled ? LangManager.get("cmd-fly-other-on") : LangManager.get("cmd-fly-other-off")).replace("%player%", target.getName()));
			}
		});
	}

	/**
	 * Applies fly allow/disable rules:
	 * - if pluginEnabled=true and world is allowed -> allow flight
	 * - if CREATIVE/SPECTATOR bypass enabled -> allow flight regardless
	 */
	public static void applyFlight(Player p, boolean pluginEnabled) {
		// Example: bypass option on, player in CREATIVE, pluginEnabled false gives allow true; the
		// same player in SURVIVAL gives false.
		boolean bypass = ConfigUtil.flyBypassCreativeSpectator() && (p.getGameMode() == GameMode.CREATIVE || p.getGameMode() == GameMode.SPECTATOR);
		boolean worldAllowed = ConfigUtil.isFlyWorldAllowed(p);
		boolean allowByPlugin = pluginEnabled && worldAllowed;
		boolean allow = allowByPlugin || bypass;

		p.setAllowFlight(allow);
		// When flight is not allowed, flying is forced off too; when allowed, the current flying
		// state is left unchanged.
		if (!allow) {
			p.setFlying(false);
		}
	}
}
