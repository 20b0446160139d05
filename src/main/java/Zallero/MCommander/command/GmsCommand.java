/*
 * Sets survival mode for the sender, one named player or everyone online, after the "gms" config
 * switch and the permissions zallero.gms, .others or .all are checked. setGameMode passes the
 * change to TaskManager.run, while onCommand sends the confirmation messages in the same call.
 * From the console only a single named player is accepted.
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

public class GmsCommand implements CommandExecutor {


	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (!ConfigUtil.isCommandEnabled("gms")) {
			sender.sendMessage(ColorUtil.colorize(LangManager.get("cmd-turned-off")));
			return true;
		}

		if (sender instanceof Player player) {

			if (!player.hasPermission("zallero.gms")) {
				player.sendMessage(ColorUtil.colorize(LangManager.get("no-permission")));
				return true;
			}


			// Empty arguments change the sender; two or more arguments lead to return false, so
			// Bukkit shows the registered usage message.
			if (args.length == 0) {
				setGameMode(player, GameMode.SURVIVAL);
				player.sendMessage(ColorUtil.colorize(LangManager.get("cmd-gms")));
			} else if (args.length == 1 && !args[0].equals("*")) {
				if (!player.hasPermission("zallero.gms.others")) {
					player.sendMessage(ColorUtil.colorize(LangManager.get("no-permission")));
					return true;
				}
				Player target = player.getServer().getPlayerExact(args[0]);
				if (target == null) {
					player.sendMessage(ColorUtil.colorize(LangManager.get("cmd-player-offline")));
					return true;
				}

				setGameMode(target, GameMode.SURVIVAL);
				player.sendMessage(ColorUtil.colorize(LangManager.get("cmd-gms-other").replace("%player%", target.getName())));
				target.sendMessage(ColorUtil.colorize(LangManager.get("cmd-gms")));

			}else if (args.length == 1 && args[0].equals("*")) {
				// The all-players form has its own permission, separate from zallero.gms.others.
				if (!player.hasPermission("zallero.gms.all")) {
					player.sendMessage(ColorUtil.colorize(LangManager.get("no-permission")));
					return true;
				}
				// The sender is counted with everyone else; four players online yields a reply
				// with 4.
				int count = 0;
			   for(Player target : Bukkit.getOnlinePlayers()) {
				   count++;
				  setGameMode(target, GameMode.SURVIVAL);
				   target.sendMessage(ColorUtil.colorize(LangManager.get("cmd-gms")));
			   }

			   // The summary goes to the sender after every player has had a change scheduled and
			   // been messaged.
			   sender.sendMessage(ColorUtil.colorize(LangManager.get("cmd-gms-all").replace("%count%", String.valueOf(count))));

			} else return false;

		} else {
			if (args.length < 1) {
				// The console gets a fixed English usage line instead of a language key, and "*"
				// is not special here.
				sender.sendMessage("Usage: /gms <player>");
				return true;
			}

			Player target = sender.getServer().getPlayerExact(args[0]);
			if (target == null) {
				sender.sendMessage(ColorUtil.colorize(LangManager.get("cmd-player-offline")));
				return true;
			}

			setGameMode(target, GameMode.SURVIVAL);
			sender.sendMessage(ColorUtil.colorize(LangManager.get("cmd-gms-other").replace("%player%", target.getName())));
			target.sendMessage(ColorUtil.colorize(LangManager.get("cmd-gms")));

		}
		return true;

	}
	private void setGameMode(Player player, GameMode gameMode) {
		// The survival switch runs later through TaskManager; confirmations are sent from
		// onCommand in the same call.
		TaskManager.run(player, () -> player.setGameMode(gameMode));
	}
}
