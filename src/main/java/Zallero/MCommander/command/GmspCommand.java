/*
 * Sets spectator mode for the sender, a named player or all online players, after checking the
 * "gmsp" config switch and the permissions zallero.gmsp, .others or .all. setGameMode passes the
 * change to TaskManager.run, while onCommand sends every confirmation itself in the same call.
 * Console senders can only target one player by name.
 */
package Zallero.MCommander.command;

import Zallero.MCommander.lang.LangManager;
import Zallero.MCommander.util.ColorUtil;
import Zallero.MCommander.util.ConfigUtil;
import Zallero.MCommander.util.TaskManager;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class GmspCommand implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (!ConfigUtil.isCommandEnabled("gmsp")) {
			sender.sendMessage(ColorUtil.colorize(LangManager.get("cmd-turned-off")));
			return true;
		}

		if (sender instanceof Player player) {

			if (!player.hasPermission("zallero.gmsp")) {
				player.sendMessage(ColorUtil.colorize(LangManager.get("no-permission")));
				return true;
			}


			// No argument changes the sender; more than one argument ends in return false, so
			// Bukkit prints the command's usage text.
			if (args.length == 0) {
				setGameMode(player, GameMode.SPECTATOR);
				player.sendMessage(ColorUtil.colorize(LangManager.get("cmd-gmsp")));
			} else if (args.length == 1 && !args[0].equals("*")) {
				if (!player.hasPermission("zallero.gmsp.others")) {
					player.sendMessage(ColorUtil.colorize(LangManager.get("no-permission")));
					return true;
				}
				Player target = player.getServer().getPlayerExact(args[0]);
				if (target == null) {
					player.sendMessage(ColorUtil.colorize(LangManager.get("cmd-player-offline")));
					return true;
				}

				setGameMode(target, GameMode.SPECTATOR);
				player.sendMessage(ColorUtil.colorize(LangManager.get("cmd-gmsp-other").replace("%player%", target.getName())));
				target.sendMessage(ColorUtil.colorize(LangManager.get("cmd-gmsp")));

			}else if (args.length == 1 && args[0].equals("*")) {
				// Switching everyone needs zallero.gmsp.all; zallero.gmsp.others alone is not
				// enough.
				if (!player.hasPermission("zallero.gmsp.all")) {
					player.sendMessage(ColorUtil.colorize(LangManager.get("no-permission")));
					return true;
				}
				// The sender is online too and is counted; five players online makes the reply say
				// 5.
				int count = 0;
			   for(Player target : Bukkit.getOnlinePlayers()) {
				   count++;
				   setGameMode(target, GameMode.SPECTATOR);
				   target.sendMessage(ColorUtil.colorize(LangManager.get("cmd-gmsp")));
			   }

			   // One summary to the sender after the loop; each player got cmd-gmsp individually.
			   sender.sendMessage(ColorUtil.colorize(LangManager.get("cmd-gmsp-all").replace("%count%", String.valueOf(count))));

			} else return false;

		} else {
			if (args.length < 1) {
				// Fixed English usage text rather than a language key; "*" from the console is
				// looked up as a player name.
				sender.sendMessage("Usage: /gmsp <player>");
				return true;
			}

			Player target = sender.getServer().getPlayerExact(args[0]);
			if (target == null) {
				sender.sendMessage(ColorUtil.colorize(LangManager.get("cmd-player-offline")));
				return true;
			}

			setGameMode(target, GameMode.SPECTATOR);
			sender.sendMessage(ColorUtil.colorize(LangManager.get("cmd-gmsp-other").replace("%player%", target.getName())));
			target.sendMessage(ColorUtil.colorize(LangManager.get("cmd-gmsp")));

		}
		return true;

	}
	private void setGameMode(Player player, GameMode gameMode) {
		// Only the mode change goes through TaskManager; the messages do not wait for it.
		TaskManager.run(player, () -> player.setGameMode(gameMode));
	}
}
