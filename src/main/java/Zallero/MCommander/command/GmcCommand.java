/*
 * Sets creative mode for the sender, a named player or all online players, gated by the "gmc"
 * config switch and by zallero.gmc plus .others or .all for the longer forms. setGameMode passes
 * the change to TaskManager.run, and onCommand sends the confirmations directly in the same call.
 * Console senders must give exactly one player name.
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

public class GmcCommand implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (!ConfigUtil.isCommandEnabled("gmc")) {
			sender.sendMessage(ColorUtil.colorize(LangManager.get("cmd-turned-off")));
			return true;
		}

		if (sender instanceof Player player) {

			if (!player.hasPermission("zallero.gmc")) {
				player.sendMessage(ColorUtil.colorize(LangManager.get("no-permission")));
				return true;
			}


			// Two or more arguments reach return false, and Bukkit then shows the usage text
			// declared for the command.
			if (args.length == 0) {
				setGameMode(player, GameMode.CREATIVE);
				player.sendMessage(ColorUtil.colorize(LangManager.get("cmd-gmc")));
			} else if (args.length == 1 && !args[0].equals("*")) {
				if (!player.hasPermission("zallero.gmc.others")) {
					player.sendMessage(ColorUtil.colorize(LangManager.get("no-permission")));
					return true;
				}
				Player target = player.getServer().getPlayerExact(args[0]);
				if (target == null) {
					player.sendMessage(ColorUtil.colorize(LangManager.get("cmd-player-offline")));
					return true;
				}

				setGameMode(target, GameMode.CREATIVE);
				player.sendMessage(ColorUtil.colorize(LangManager.get("cmd-gmc-other").replace("%player%", target.getName())));
				target.sendMessage(ColorUtil.colorize(LangManager.get("cmd-gmc")));

			}else if (args.length == 1 && args[0].equals("*")) {
				// Changing everyone needs zallero.gmc.all; holding .others does not grant this
				// branch.
				if (!player.hasPermission("zallero.gmc.all")) {
					player.sendMessage(ColorUtil.colorize(LangManager.get("no-permission")));
					return true;
				}
				// Counts every online player, sender included; two players online gives a count of
				// 2 in the reply.
				int count = 0;
			   for(Player target : Bukkit.getOnlinePlayers()) {
				   count++;
				   setGameMode(target, GameMode.CREATIVE);
				   target.sendMessage(ColorUtil.colorize(LangManager.get("cmd-gmc")));
			   }

			   // The summary goes to the sender, and each player also got their own cmd-gmc
			   // message in the loop.
			   sender.sendMessage(ColorUtil.colorize(LangManager.get("cmd-gmc-all").replace("%count%", String.valueOf(count))));

			} else return false;

		} else {
			if (args.length < 1) {
				// Hard-coded English usage text, not a language key; a "*" from the console is
				// treated as a player name.
				sender.sendMessage("Usage: /gmc <player>");
				return true;
			}

			Player target = sender.getServer().getPlayerExact(args[0]);
			if (target == null) {
				sender.sendMessage(ColorUtil.colorize(LangManager.get("cmd-player-offline")));
				return true;
			}

			setGameMode(target, GameMode.CREATIVE);
			sender.sendMessage(ColorUtil.colorize(LangManager.get("cmd-gmc-other").replace("%player%", target.getName())));
			target.sendMessage(ColorUtil.colorize(LangManager.get("cmd-gmc")));
		}
		return true;

	}

	private void setGameMode(Player player, GameMode gameMode) {
		// The mode change is deferred to TaskManager, so it can happen after the messages were
		// sent.
		TaskManager.run(player, () -> player.setGameMode(gameMode));
	}
}
