/*
 * Sets the time of a world to morning (0), day (1000), night (13000) or midnight (18000 ticks). A
 * player without a world name acts on their own world; the console must name one. Tab completion
 * offers the four time words, then world names.
 */
package Zallero.MCommander.command;

import Zallero.MCommander.MajoCommander;
import Zallero.MCommander.lang.LangManager;
import Zallero.MCommander.util.ColorUtil;
import Zallero.MCommander.util.ConfigUtil;
import Zallero.MCommander.util.TaskManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * The plugin instance is kept only to look up worlds by name and to list them for completion.
 */
public class TimeCommand implements CommandExecutor, TabCompleter {

    /**
     * The accepted words, in the order completion offers them; input is lower-cased before the
     * check, so DAY and Day pass too.
     */
    private static final List<String> TIMES = List.of("morning", "day", "night", "midnight");

    private final MajoCommander plugin;

    public TimeCommand(MajoCommander plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!ConfigUtil.isCommandEnabled("time")) {
            sender.sendMessage(ColorUtil.colorize(LangManager.get("cmd-turned-off")));
            return true;
        }

        if (!sender.hasPermission("zallero.time")) {
            sender.sendMessage(ColorUtil.colorize(LangManager.get("no-permission")));
            return true;
        }

        // Zero arguments, more than two, or an unknown word all get the usage text before any
        // world lookup is made.
        if (args.length < 1 || args.length > 2 || !TIMES.contains(args[0].toLowerCase(Locale.ROOT))) {
            sender.sendMessage(ColorUtil.colorize(LangManager.get("cmd-time-usage")));
            return true;
        }
        String time = args[0].toLowerCase(Locale.ROOT);

        World world;
        if (args.length == 2) {
            // A named world wins over the sender's own, so a player can change another world's
            // time. A name that matches no world stops the command with its own message.
            world = plugin.getServer().getWorld(args[1]);
            if (world == null) {
                sender.sendMessage(ColorUtil.colorize(LangManager.get("cmd-world-not-found")));
                return true;
            }
        } else if (sender instanceof Player p) {
            world = p.getWorld();
        } else {
            // A console that names no world has nothing to act on and gets the usage text.
            sender.sendMessage(ColorUtil.colorize(LangManager.get("cmd-time-usage")));
            return true;
        }

        long ticks = switch (time) {
            case "morning" -> 0L;
            case "day" -> 1000L;
            case "night" -> 13000L;
            // Only "midnight" can reach default, since the word was already checked against TIMES;
            // for example, "night" sets 13000.
            default -> 18000L;
        };
        Runnable change = () -> {
            world.setTime(ticks);
            // The key is built from the word, so each of the four words needs its own text:
            // "night" reads cmd-time-night.
            sender.sendMessage(ColorUtil.colorize(LangManager.get("cmd-time-" + time).replace("%world%", world.getName())));
        };
        // A player's change waits for their scheduler's next run, while the console's runs at once
        // on the dispatching thread.
        if (sender instanceof Player p) TaskManager.run(p, change);
        else change.run();
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String alias, String[] args) {
        // Only the last argument is matched. With one argument it is the time word, with two it is
        // a world name, and with more nothing is offered.
        String start = args.length == 0 ? "" : args[args.length - 1].toLowerCase(Locale.ROOT);
        List<String> out = new ArrayList<>();
        if (args.length == 1) {
            for (String t : TIMES) if (t.startsWith(start)) out.add(t);
        } else if (args.length == 2) {
            for (World w : plugin.getServer().getWorlds()) {
                if (w.getName().toLowerCase(Locale.ROOT).startsWith(start)) out.add(w.getName());
            }
        } else {
            return Collections.emptyList();
        }
        return out;
    }
}
