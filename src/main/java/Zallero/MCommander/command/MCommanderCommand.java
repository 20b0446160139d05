/*
 * The plugin's main command, /mcommander (alias /mcmd): "help" shows the help text, "reload"
 * reloads config.yml and the language file, and any other of the plugin's commands can be run as
 * a subcommand with the remaining arguments, going through that command's own checks. It has no
 * enabled switch of its own, so reload always stays reachable.
 */
package Zallero.MCommander.command;

import Zallero.MCommander.MajoCommander;
import Zallero.MCommander.lang.LangManager;
import Zallero.MCommander.util.ColorUtil;
import Zallero.MLibrary.api.MCommanderHeadHistoryService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;

public class MCommanderCommand implements CommandExecutor, TabCompleter {

    private final MajoCommander plugin;

    // The head history service is not needed here: /mcmd head runs the /head command itself.
    public MCommanderCommand(MajoCommander plugin, MCommanderHeadHistoryService headHistoryService) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (args.length < 1) {
            sender.sendMessage(ColorUtil.colorize(LangManager.get("mcommander-wrong-subcommand")));
            return true;
        }

        String sub = args[0].toLowerCase(Locale.ROOT);

        if (sub.equals("help")) {
            sender.sendMessage(ColorUtil.colorize(LangManager.get("mcommander-help")));
            return true;
        }

        if (sub.equals("reload")) {
            if (!sender.hasPermission("zallero.mcommander.reload")) {
                sender.sendMessage(ColorUtil.colorize(LangManager.get("no-permission")));
                return true;
            }
            // ConfigUtil reads plugin.getConfig() on every call, so it sees the reloaded values.
            plugin.reloadConfig();

            // Same steps as onEnable.
            File langFolder = new File(plugin.getDataFolder(), "Lang");
            if (!langFolder.exists()) langFolder.mkdirs();
            String lang = plugin.getConfig().getString("language", "en");
            LangManager.updateLangFile(plugin, lang);
            LangManager.load(langFolder, lang);

            sender.sendMessage(ColorUtil.colorize(LangManager.get("mcommander-reload")));
            return true;
        }

        // getCommand only returns this plugin's commands (by name or alias); "mcmd" resolves to
        // mcommander itself and is refused like an unknown subcommand.
        PluginCommand pc = plugin.getCommand(sub);
        if (pc == null || pc.getName().equalsIgnoreCase("mcommander")) {
            sender.sendMessage(ColorUtil.colorize(LangManager.get("mcommander-wrong-subcommand")));
            return true;
        }
        // execute checks the command's permission, runs its executor and sends the usage line
        // when the executor returns false.
        pc.execute(sender, sub, Arrays.copyOfRange(args, 1, args.length));
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String alias, String[] args) {
        // Only the subcommand itself is completed, by prefix.
        if (args.length != 1) return Collections.emptyList();
        String start = args[0].toLowerCase(Locale.ROOT);
        List<String> subs = new ArrayList<>(List.of("help", "reload"));
        for (String name : plugin.getDescription().getCommands().keySet()) {
            if (!name.equalsIgnoreCase("mcommander")) subs.add(name);
        }
        List<String> out = new ArrayList<>();
        for (String s : subs) {
            if (s.toLowerCase(Locale.ROOT).startsWith(start)) out.add(s);
        }
        return out;
    }
}
