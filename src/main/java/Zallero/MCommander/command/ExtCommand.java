/*
 * Puts out fire on the sender or on a named online player by setting their fire ticks to 0.
 * Targeting someone else needs an extra permission. Tab completion offers online player names only
 * to senders who hold that permission.
 */
package Zallero.MCommander.command;

import Zallero.MCommander.lang.LangManager;
import Zallero.MCommander.util.ColorUtil;
import Zallero.MCommander.util.ConfigUtil;
import Zallero.MCommander.util.TaskManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class ExtCommand implements CommandExecutor, TabCompleter {
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        if (!ConfigUtil.isCommandEnabled("ext")) {
            sender.sendMessage(ColorUtil.colorize(LangManager.get("cmd-turned-off")));
            return true;
        }

        if (!sender.hasPermission("zallero.ext")) {
            sender.sendMessage((ColorUtil.colorize(LangManager.get("no-permission"))));
            return true;
        }


        // With no argument only a player can use the command; the console gets the only-player
        // message.
        if (args.length == 0) {
            if (sender instanceof Player p) {
                TaskManager.run(p, () -> {
                    p.setFireTicks(0);
                    p.sendMessage((ColorUtil.colorize(LangManager.get("cmd-ext"))));
                });
                return true;
            }
            sender.sendMessage(ColorUtil.colorize(LangManager.get("mcommander-onlyplayer")));
            return true;
        }

        // Checked only once an argument is given, so zallero.ext alone is enough to extinguish
        // yourself.
        if (!sender.hasPermission("zallero.ext.others")) {
            sender.sendMessage(ColorUtil.colorize(LangManager.get("no-permission")));
            return true;
        }

        // The name must match exactly, and only online players are found.
        Player target = Bukkit.getPlayerExact(args[0]);
        if (target == null) {
            sender.sendMessage(ColorUtil.colorize(LangManager.get("cmd-player-offline")));
            return true;
        }

        TaskManager.run(target, () -> target.setFireTicks(0));
        // The confirmation is sent right away rather than from inside the task, so it may arrive
        // before the fire is cleared.
        sender.sendMessage(ColorUtil.colorize(LangManager.get("cmd-ext-other").replace("%player%", target.getName())));
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String alias, String[] args) {
        // All online names are returned without filtering by the typed prefix.
        if (args.length == 1 && sender.hasPermission("zallero.ext.others")) {
            List<String> out = new ArrayList<>();
            for (Player p : Bukkit.getOnlinePlayers()) out.add(p.getName());
            return out;
        }
        return Collections.emptyList();
    }
}
