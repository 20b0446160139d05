/*
 * Opens an empty 54-slot inventory, six chest rows, titled from the language file for the player
 * who runs /disposal. The checks run in a fixed order: command enabled, then permission, then
 * player sender.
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
import org.bukkit.inventory.Inventory;

public class DisposalCommand implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!ConfigUtil.isCommandEnabled("disposal")) {
            sender.sendMessage(ColorUtil.colorize(LangManager.get("cmd-turned-off")));
            return true;
        }

        if(!sender.hasPermission("zallero.disposal")) {
            sender.sendMessage(ColorUtil.colorize((LangManager.get("no-permission"))));
            return true;
        }
        if (!(sender instanceof Player p)) {
            sender.sendMessage(ColorUtil.colorize(LangManager.get("mcommander-onlyplayer")));
            return true;
        }
        // A new inventory is made on every use with the player as holder; this command keeps no
        // reference to it.
        TaskManager.run(p, () -> {

            String title = ColorUtil.colorize(LangManager.get("cmd-disposal-title"));
            Inventory inv = Bukkit.createInventory(p, 54, title );
            p.openInventory(inv);
            p.sendMessage(ColorUtil.colorize(LangManager.get("cmd-disposal-open")));
        });
        return true;
    }
}
