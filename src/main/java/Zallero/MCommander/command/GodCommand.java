/*
 * Toggles god mode for the sender or a named player by flipping membership of a UUID in a shared
 * set. onCommand checks the "god" config switch plus zallero.god and zallero.god.others, then
 * calls toggleGodMode. toggleGodMode changes the set inside a TaskManager task and tells the
 * affected player the new state. Nothing in this class saves the set, so it is held only in
 * memory.
 */
package Zallero.MCommander.command;

import Zallero.MCommander.lang.LangManager;
import Zallero.MCommander.util.ColorUtil;
import Zallero.MCommander.util.ConfigUtil;
import Zallero.MCommander.util.TaskManager;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class GodCommand implements CommandExecutor {

	/**
	 * Public and static, so the set is shared across the plugin; toggleGodMode changes it, and it
	 * starts empty when the class is loaded.
	 */
	public static final Set<UUID> GOD = new HashSet<>();


	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (!ConfigUtil.isCommandEnabled("god")) {
			sender.sendMessage(ColorUtil.colorize(LangManager.get("cmd-turned-off")));
			return true;
		}

		if (sender instanceof Player player) {

			if (!player.hasPermission("zallero.god")) {
				player.sendMessage(ColorUtil.colorize(LangManager.get("no-permission")));
				return true;
			}


			// With no argument the sender is toggled; toggleGodMode alone messages them.
			if (args.length == 0) {
			toggleGodMode(player);

			} else if (args.length == 1) {
				if (!player.hasPermission("zallero.god.others")) {
					player.sendMessage(ColorUtil.colorize(LangManager.get("no-permission")));
					return true;
				}
				Player target = player.getServer().getPlayerExact(args[0]);
				if (target == null) {
					player.sendMessage(ColorUtil.colorize(LangManager.get("cmd-player-offline")));
					return true;
				}

				toggleGodMode(target);
				// Naming yourself skips the extra confirmation, because toggleGodMode already
				// messages the target.
				if(!player.equals(target)) {
					player.sendMessage(ColorUtil.colorize(GOD.contains(target.getUniqueId()) ? LangManager.get("cmd-god-other-off") : LangManager.get("cmd-god-other-on")).replace("%player%", target.getName()));
				}
			} else return false;

		} else {
			if (args.length < 1) {
				sender.sendMessage(ColorUtil.colorize(LangManager.get("cmd-god-usage")));
				return true;
			}

			Player target = sender.getServer().getPlayerExact(args[0]);
			if (target == null) {
				sender.sendMessage(ColorUtil.colorize(LangManager.get("cmd-player-offline")));
				return true;
			}

			toggleGodMode(target);
			// The console gets one generic confirmation with the name and no on or off state; the
			// player gets the state from toggleGodMode.
			sender.sendMessage(ColorUtil.colorize(LangManager.get("cmd-god-other").replace("%player%", target.getName())));
		}

		return true;
	}

	private void toggleGodMode(Player player) {
		TaskManager.run(player, () -> {
			UUID id = player.getUniqueId();
			boolean enabled;
			// Present means remove and disable, absent means add and enable. Example: a player not
			// in GOD is added and receives cmd-god-on.
			if (GOD.contains(id)) {
				GOD.remove(id);
				enabled = false;
			} else {
				GOD.add(id);
				enabled = true;
			}

			player.sendMessage(ColorUtil.colorize(enabled ? LangManager.get("cmd-god-on") : LangManager.get("cmd-god-off")));


		});
	}
}
