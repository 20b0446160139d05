/*
 * Restores health to the max-health attribute's value for yourself, for a named player, or with
 * "*" for everyone online; the twin of FeedCommand. Each target has its own permission, and the
 * console has no permission checks.
 */
package Zallero.MCommander.command;

import Zallero.MCommander.lang.LangManager;
import Zallero.MCommander.util.ColorUtil;
import Zallero.MCommander.util.ConfigUtil;
import Zallero.MCommander.util.TaskManager;

import org.bukkit.Bukkit;
import org.bukkit.attribute.Attribute;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * The branches split on sender type: a player always passes the base zallero.heal check first, so
 * the "*" and named-player forms need that permission as well as their own, while the console path
 * skips every check.
 */
public class HealCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!ConfigUtil.isCommandEnabled("heal")) {
            sender.sendMessage(ColorUtil.colorize(LangManager.get("cmd-turned-off")));
            return true;
        }

        if (sender instanceof Player player) {
            // Checked before any argument is read, so a player holding only zallero.heal.others or
            // zallero.heal.all is still refused.
            if (!player.hasPermission("zallero.heal")) {
                player.sendMessage(ColorUtil.colorize(LangManager.get("no-permission")));
                return true;
            }

            if (args.length == 0) {
                healPlayer(player);
                // The confirmation is sent at once while the heal itself is only scheduled through
                // TaskManager.run, so the message can arrive before the health changes.
                player.sendMessage(ColorUtil.colorize(LangManager.get("cmd-heal")));
                return true;
            }

            // "*" is tested before the named-player case, so it never reaches the name lookup and
            // needs zallero.heal.all rather than zallero.heal.others.
            if (args.length == 1 && args[0].equals("*")) {
                if (!player.hasPermission("zallero.heal.all")) {
                    player.sendMessage(ColorUtil.colorize(LangManager.get("no-permission")));
                    return true;
                }
                // Every online player is counted and healed, the sender included, who also gets
                // the plain cmd-heal line; with three players online %count% becomes 3.
                int count = 0;
                for (Player target : Bukkit.getOnlinePlayers()) {
                    count++;
                    healPlayer(target);
                    target.sendMessage(ColorUtil.colorize(LangManager.get("cmd-heal")));
                }
                sender.sendMessage(ColorUtil.colorize(LangManager.get("cmd-heal-all").replace("%count%", String.valueOf(count))));
                return true;
            }

            if (args.length == 1) {
                if (!player.hasPermission("zallero.heal.others")) {
                    player.sendMessage(ColorUtil.colorize(LangManager.get("no-permission")));
                    return true;
                }
                Player target = player.getServer().getPlayerExact(args[0]);
                if (target == null) {
                    player.sendMessage(ColorUtil.colorize(LangManager.get("cmd-player-offline")));
                    return true;
                }
                healPlayer(target);
                player.sendMessage(ColorUtil.colorize(LangManager.get("cmd-heal-other").replace("%player%", target.getName())));
                target.sendMessage(ColorUtil.colorize(LangManager.get("cmd-heal")));
                return true;
            }

            // Two or more arguments fall through to false, which makes Bukkit send the command's
            // usage line.
            return false;
        } else {
            // The console has no "*" form: only args[0] is used, any further arguments are
            // ignored, and "*" is looked up as a player name.
            if (args.length < 1) {
                sender.sendMessage(ColorUtil.colorize(LangManager.get("cmd-heal-usage")));
                return true;
            }
            Player target = sender.getServer().getPlayerExact(args[0]);
            if (target == null) {
                sender.sendMessage(ColorUtil.colorize(LangManager.get("cmd-player-offline")));
                return true;
            }
            healPlayer(target);
            sender.sendMessage(ColorUtil.colorize(LangManager.get("cmd-heal-healed").replace("%player%", target.getName())));
            target.sendMessage(ColorUtil.colorize(LangManager.get("cmd-heal")));
            return true;
        }
    }

    /**
     * Health is set to the attribute's current value, modifiers included, read when the scheduled
     * task runs rather than when the command is typed.
     */
    private void healPlayer(Player player) {
        TaskManager.run(player, () -> player.setHealth(player.getAttribute(Attribute.MAX_HEALTH).getValue()));
    }
}
