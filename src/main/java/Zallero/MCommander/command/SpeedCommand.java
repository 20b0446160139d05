/*
 * Sets a player's fly speed while they are flying, otherwise their walk speed, to the given
 * number from 1 to 10 divided by 10. Setting another player's speed needs an extra permission;
 * the console must name a player. Any malformed call gets the usage message.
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

public class SpeedCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!ConfigUtil.isCommandEnabled("speed")) {
            sender.sendMessage(ColorUtil.colorize(LangManager.get("cmd-turned-off")));
            return true;
        }

        if (!sender.hasPermission("zallero.speed")) {
            sender.sendMessage(ColorUtil.colorize(LangManager.get("no-permission")));
            return true;
        }

        int speed;
        try {
            speed = args.length == 1 || args.length == 2 ? Integer.parseInt(args[0]) : 0;
        } catch (NumberFormatException e) {
            speed = 0;
        }
        if (speed < 1 || speed > 10 || (args.length == 1 && !(sender instanceof Player))) {
            sender.sendMessage(ColorUtil.colorize(LangManager.get("cmd-speed-usage")));
            return true;
        }

        Player target;
        if (args.length == 2) {
            if (!sender.hasPermission("zallero.speed.others")) {
                sender.sendMessage(ColorUtil.colorize(LangManager.get("no-permission")));
                return true;
            }
            target = Bukkit.getPlayerExact(args[1]);
            if (target == null) {
                sender.sendMessage(ColorUtil.colorize(LangManager.get("cmd-player-offline")));
                return true;
            }
            sender.sendMessage(ColorUtil.colorize(LangManager.get("cmd-speed-other")
                    .replace("%player%", target.getName()).replace("%speed%", String.valueOf(speed))));
        } else {
            target = (Player) sender;
        }

        final int finalSpeed = speed;
        TaskManager.run(target, () -> {
            // Whether the fly or the walk speed changes is decided when the task runs.
            if (target.isFlying()) {
                target.setFlySpeed(finalSpeed / 10f);
                target.sendMessage(ColorUtil.colorize(LangManager.get("cmd-speed-fly").replace("%speed%", String.valueOf(finalSpeed))));
            } else {
                target.setWalkSpeed(finalSpeed / 10f);
                target.sendMessage(ColorUtil.colorize(LangManager.get("cmd-speed-walk").replace("%speed%", String.valueOf(finalSpeed))));
            }
        });
        return true;
    }
}
