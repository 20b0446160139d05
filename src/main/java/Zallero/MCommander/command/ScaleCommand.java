/*
 * Sets the base value of the scale attribute for the sender or, with the extra permission, for a
 * named online player. The size must be a number within the game's bounds of 0.0625 to 16;
 * anything else, and the console without a player name, gets the usage message.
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
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class ScaleCommand implements CommandExecutor, TabCompleter {

    private static final double MIN_SCALE = 0.0625;
    private static final double MAX_SCALE = 16.0;

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!ConfigUtil.isCommandEnabled("scale")) {
            sender.sendMessage(ColorUtil.colorize(LangManager.get("cmd-turned-off")));
            return true;
        }

        if (!sender.hasPermission("zallero.scale")) {
            sender.sendMessage(ColorUtil.colorize(LangManager.get("no-permission")));
            return true;
        }

        // The console has no scale of its own, so it must name a player.
        if (args.length == 0 || (args.length == 1 && !(sender instanceof Player))) {
            sender.sendMessage(ColorUtil.colorize(LangManager.get("cmd-scale-usage")));
            return true;
        }

        double size;
        try {
            size = Double.parseDouble(args[0]);
        } catch (NumberFormatException e) {
            sender.sendMessage(ColorUtil.colorize(LangManager.get("cmd-scale-usage")));
            return true;
        }
        // Written this way round so that NaN is rejected as well.
        if (!(size >= MIN_SCALE && size <= MAX_SCALE)) {
            sender.sendMessage(ColorUtil.colorize(LangManager.get("cmd-scale-usage")));
            return true;
        }
        String shown = String.valueOf(size);

        if (args.length == 1) {
            Player p = (Player) sender;
            setScale(p, size);
            p.sendMessage(ColorUtil.colorize(LangManager.get("cmd-scale").replace("%scale%", shown)));
            return true;
        }

        if (!sender.hasPermission("zallero.scale.others")) {
            sender.sendMessage(ColorUtil.colorize(LangManager.get("no-permission")));
            return true;
        }

        Player target = Bukkit.getPlayerExact(args[1]);
        if (target == null) {
            sender.sendMessage(ColorUtil.colorize(LangManager.get("cmd-player-offline")));
            return true;
        }

        setScale(target, size);
        sender.sendMessage(ColorUtil.colorize(LangManager.get("cmd-scale-other").replace("%scale%", shown).replace("%player%", target.getName())));
        return true;
    }

    private void setScale(Player player, double size) {
        TaskManager.run(player, () -> {
            AttributeInstance attr = player.getAttribute(Attribute.SCALE);
            if (attr != null) attr.setBaseValue(size);
        });
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String alias, String[] args) {
        // Only the player argument is completed, and only for senders who may scale others.
        if (args.length == 2 && sender.hasPermission("zallero.scale.others")) {
            String start = args[1].toLowerCase(Locale.ROOT);
            List<String> out = new ArrayList<>();
            for (Player p : Bukkit.getOnlinePlayers()) {
                if (p.getName().toLowerCase(Locale.ROOT).startsWith(start)) out.add(p.getName());
            }
            return out;
        }
        return Collections.emptyList();
    }
}
