/*
 * Kills the sending player by setting their health to 0. Players only.
 */
package Zallero.MCommander.command;

import Zallero.MCommander.lang.LangManager;
import Zallero.MCommander.util.ColorUtil;
import Zallero.MCommander.util.ConfigUtil;
import Zallero.MCommander.util.TaskManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Checks the config switch, then the permission, then that the sender is a player. The console
 * gets the players-only text and nothing happens.
 */
public class SuicideCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!ConfigUtil.isCommandEnabled("suicide")) {
            sender.sendMessage(ColorUtil.colorize(LangManager.get("cmd-turned-off")));
            return true;
        }

        if (!sender.hasPermission("zallero.suicide")) {
            sender.sendMessage(ColorUtil.colorize(LangManager.get("no-permission")));
            return true;
        }

        if (!(sender instanceof Player p)) {
            sender.sendMessage(ColorUtil.colorize(LangManager.get("mcommander-onlyplayer")));
            return true;
        }

        // Health and message are handled in one task on the player's scheduler, on a later tick,
        // so the message arrives right after the death.
        TaskManager.run(p, () -> {
            p.setHealth(0);
            p.sendMessage(ColorUtil.colorize(LangManager.get("cmd-suicide")));
        });
        return true;
    }
}
