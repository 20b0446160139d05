/*
 * Tells the sender their own ping or, with the extra permission, a named online player's ping, in
 * milliseconds. The console must name a player.
 */
package Zallero.MCommander.command;

import Zallero.MCommander.lang.LangManager;
import Zallero.MCommander.util.ColorUtil;
import Zallero.MCommander.util.ConfigUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class PingCommand implements CommandExecutor, TabCompleter {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!ConfigUtil.isCommandEnabled("ping")) {
            sender.sendMessage(ColorUtil.colorize(LangManager.get("cmd-turned-off")));
            return true;
        }

        if (!sender.hasPermission("zallero.ping")) {
            sender.sendMessage(ColorUtil.colorize(LangManager.get("no-permission")));
            return true;
        }

        // With no argument only a player has a ping of its own, so the console gets the
        // players-only message rather than a usage line.
        if (args.length == 0) {
            if (sender instanceof Player p) {
                // getPing is the latency the server holds for this connection, in milliseconds; it
                // is read directly without TaskManager.run.
                p.sendMessage(ColorUtil.colorize(LangManager.get("cmd-ping").replace("%ping%", String.valueOf(p.getPing()))));
                return true;
            }
            sender.sendMessage(ColorUtil.colorize(LangManager.get("mcommander-onlyplayer")));
            return true;
        }

        // The others permission is only required once a name is given; any argument after the
        // first is ignored.
        if (!sender.hasPermission("zallero.ping.others")) {
            sender.sendMessage(ColorUtil.colorize(LangManager.get("no-permission")));
            return true;
        }

        // Online players only: an offline or misspelled name gets the offline message, and there
        // is no prefix matching.
        Player target = Bukkit.getPlayerExact(args[0]);
        if (target == null) {
            sender.sendMessage(ColorUtil.colorize(LangManager.get("cmd-player-offline")));
            return true;
        }

        sender.sendMessage(ColorUtil.colorize(LangManager.get("cmd-ping-other").replace("%player%", target.getName()).replace("%ping%", String.valueOf(target.getPing()))));
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String alias, String[] args) {
        // Senders without zallero.ping.others get no suggestions at all, matching the fact that
        // they can't use a name; matching is by case-insensitive prefix over online players only.
        if (args.length == 1 && sender.hasPermission("zallero.ping.others")) {
            String start = args[0].toLowerCase(Locale.ROOT);
            List<String> out = new ArrayList<>();
            for (Player p : Bukkit.getOnlinePlayers()) {
                if (p.getName().toLowerCase(Locale.ROOT).startsWith(start)) out.add(p.getName());
            }
            return out;
        }
        return Collections.emptyList();
    }
}
