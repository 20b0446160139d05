/*
 * Fills hunger and saturation to 20 for yourself, for a named player, or with "*" for everyone
 * online. Each target has its own permission. Player senders and the console take separate
 * branches: the console has no permission checks, and its first argument is always treated as a
 * player name.
 */
package Zallero.MCommander.command;

import Zallero.MCommander.lang.LangManager;
import Zallero.MCommander.util.ColorUtil;
import Zallero.MCommander.util.ConfigUtil;
import Zallero.MCommander.util.TaskManager;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class FeedCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!ConfigUtil.isCommandEnabled("feed")) {
            sender.sendMessage(ColorUtil.colorize(LangManager.get("cmd-turned-off")));
            return true;
        }

        if (sender instanceof Player player) {
            if (!player.hasPermission("zallero.feed")) {
                player.sendMessage(ColorUtil.colorize(LangManager.get("no-permission")));
                return true;
            }

            if (args.length == 0) {
                feedPlayer(player);
                player.sendMessage(ColorUtil.colorize(LangManager.get("cmd-feed")));
                return true;
            }

            // "*" is checked before the single-name case, so a player actually named "*" can't be
            // targeted this way.
            if (args.length == 1 && args[0].equals("*")) {
                if (!player.hasPermission("zallero.feed.all")) {
                    player.sendMessage(ColorUtil.colorize(LangManager.get("no-permission")));
                    return true;
                }
                int count = 0;
                for (Player target : Bukkit.getOnlinePlayers()) {
                    // Every online player is counted, including the sender; with 3 players online
                    // %count% becomes 3.
                    count++;
                    feedPlayer(target);
                    target.sendMessage(ColorUtil.colorize(LangManager.get("cmd-feed")));
                }
                sender.sendMessage(ColorUtil.colorize(LangManager.get("cmd-feed-all").replace("%count%", String.valueOf(count))));
                return true;
            }

            if (args.length == 1) {
                if (!player.hasPermission("zallero.feed.others")) {
                    player.sendMessage(ColorUtil.colorize(LangManager.get("no-permission")));
                    return true;
                }
                Player target = player.getServer().getPlayerExact(args[0]);
                if (target == null) {
                    player.sendMessage(ColorUtil.colorize(LangManager.get("cmd-player-offline")));
                    return true;
                }
                feedPlayer(target);
                player.sendMessage(ColorUtil.colorize(LangManager.get("cmd-feed-other").replace("%player%", target.getName())));
                target.sendMessage(ColorUtil.colorize(LangManager.get("cmd-feed")));
                return true;
            }

            // Reached with two or more arguments; returning false makes Bukkit show the command's
            // usage from plugin.yml.
            return false;
        } else {
            // The console branch ignores any extra arguments, and "*" here is looked up as a name.
            if (args.length < 1) {
                sender.sendMessage(ColorUtil.colorize(LangManager.get("cmd-feed-usage")));
                return true;
            }
            Player target = sender.getServer().getPlayerExact(args[0]);
            if (target == null) {
                sender.sendMessage(ColorUtil.colorize(LangManager.get("cmd-player-offline")));
                return true;
            }
            feedPlayer(target);
            sender.sendMessage(ColorUtil.colorize(LangManager.get("cmd-feed-other").replace("%player%", target.getName())));
            target.sendMessage(ColorUtil.colorize(LangManager.get("cmd-feed")));
            return true;
        }
    }

    /**
     * The change goes through TaskManager.run for the target, but the callers send their
     * confirmation messages right away without waiting for it.
     */
    private void feedPlayer(Player player) {
        TaskManager.run(player, () -> {
            // 20 is the full hunger bar, and saturation is set to the same value.
            player.setFoodLevel(20);
            player.setSaturation(20f);
        });
    }
}
