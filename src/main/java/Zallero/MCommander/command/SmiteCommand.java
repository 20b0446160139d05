/*
 * Strikes lightning at a named online player's location. Works from the console too.
 */
package Zallero.MCommander.command;

import Zallero.MCommander.lang.LangManager;
import Zallero.MCommander.util.ColorUtil;
import Zallero.MCommander.util.ConfigUtil;
import Zallero.MCommander.util.TaskManager;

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

/**
 * Checks run in a fixed order: config switch, then permission, then a missing name, then an
 * offline player. Each failure sends one language text and returns true, so Bukkit never adds its
 * own usage line.
 */
public class SmiteCommand implements CommandExecutor, TabCompleter {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!ConfigUtil.isCommandEnabled("smite")) {
            sender.sendMessage(ColorUtil.colorize(LangManager.get("cmd-turned-off")));
            return true;
        }

        if (!sender.hasPermission("zallero.smite")) {
            sender.sendMessage(ColorUtil.colorize(LangManager.get("no-permission")));
            return true;
        }

        if (args.length < 1) {
            sender.sendMessage(ColorUtil.colorize(LangManager.get("cmd-smite-usage")));
            return true;
        }

        // Only a full player name matches, not a prefix, so "Ste" does not find Steve; any
        // arguments after the name are ignored.
        Player target = Bukkit.getPlayerExact(args[0]);
        if (target == null) {
            sender.sendMessage(ColorUtil.colorize(LangManager.get("cmd-player-offline")));
            return true;
        }

        // The strike is queued on the target's own scheduler for a later tick, while the
        // confirmation goes out at once. The sender is therefore told before the lightning lands,
        // and the location is read when the task runs.
        TaskManager.run(target, () -> target.getWorld().strikeLightning(target.getLocation()));
        sender.sendMessage(ColorUtil.colorize(LangManager.get("cmd-smite").replace("%player%", target.getName())));
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String alias, String[] args) {
        // Names are offered only for the first argument and only to senders with the permission.
        // The match is a case-insensitive prefix: "st" offers both Steve and Stan, each in its own
        // case.
        if (args.length == 1 && sender.hasPermission("zallero.smite")) {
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
