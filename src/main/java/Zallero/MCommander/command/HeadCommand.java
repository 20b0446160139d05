/*
 * Gives a player head: /head <player> [amount] gives that player's head, /head <texture value |
 * texture URL | texture id> [amount] gives a head with that skin, and /head history opens a menu of
 * the heads the sender was given before. Every head given is recorded through the MLibrary
 * head-history service as a player name or a normalized textures.minecraft.net URL.
 */
package Zallero.MCommander.command;

import Zallero.MCommander.MajoCommander;
import Zallero.MCommander.lang.LangManager;
import Zallero.MCommander.menu.HeadHistoryMenu;
import Zallero.MCommander.util.ColorUtil;
import Zallero.MCommander.util.ConfigUtil;
import Zallero.MCommander.util.SkullUtil;
import Zallero.MCommander.util.TaskManager;
import Zallero.MLibrary.api.MCommanderHeadHistoryService;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class HeadCommand implements CommandExecutor, TabCompleter {

    private final MajoCommander plugin;
    private final MCommanderHeadHistoryService headHistoryService;

    public HeadCommand(MajoCommander plugin, MCommanderHeadHistoryService headHistoryService) {
        this.plugin = plugin;
        this.headHistoryService = headHistoryService;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!ConfigUtil.isCommandEnabled("head")) {
            sender.sendMessage(ColorUtil.colorize(LangManager.get("cmd-turned-off")));
            return true;
        }

        if (!sender.hasPermission("zallero.head")) {
            sender.sendMessage(ColorUtil.colorize(LangManager.get("no-permission")));
            return true;
        }

        if (!(sender instanceof Player player)) {
            sender.sendMessage(ColorUtil.colorize(LangManager.get("mcommander-onlyplayer")));
            return true;
        }

        if (args.length < 1 || args.length > 2) {
            player.sendMessage(ColorUtil.colorize(LangManager.get("cmd-head-usage")));
            return true;
        }

        String uuid = player.getUniqueId().toString();

        if (args[0].equalsIgnoreCase("history")) {
            List<String> values = headHistoryService.getHeads(uuid, 54);
            if (values == null || values.isEmpty()) {
                player.sendMessage(ColorUtil.colorize(LangManager.get("cmd-head-history-empty")));
                return true;
            }
            // A stored value that normalizeTextureUrl accepts is a texture; anything else is a
            // player name (names are at most 16 characters, texture ids at least 20).
            List<ItemStack> heads = new ArrayList<>();
            for (String value : values) {
                if (value == null) continue;
                String url = SkullUtil.normalizeTextureUrl(value);
                heads.add(url != null ? SkullUtil.skullFromUrl(url, 1) : SkullUtil.skullOfPlayer(Bukkit.getOfflinePlayer(value), 1));
            }
            TaskManager.run(player, () -> HeadHistoryMenu.open(plugin, player, heads));
            return true;
        }

        int amount = 1;
        if (args.length == 2) {
            try {
                amount = SkullUtil.clampAmount(Integer.parseInt(args[1]));
            } catch (NumberFormatException ex) {
                player.sendMessage(ColorUtil.colorize(LangManager.get("cmd-head-usage")));
                return true;
            }
        }

        String arg = args[0].trim();
        ItemStack head;
        String value;
        String message;
        if (arg.matches("[A-Za-z0-9_]{1,16}")) {
            head = SkullUtil.skullOfPlayer(Bukkit.getOfflinePlayer(arg), amount);
            value = arg;
            message = LangManager.get("cmd-head-player").replace("%player%", arg);
        } else {
            value = textureUrl(arg);
            // skullFromValue/skullFromUrl would quietly give a plain head here, so refuse instead.
            if (value == null) {
                player.sendMessage(ColorUtil.colorize(LangManager.get("cmd-head-invalid")));
                return true;
            }
            head = SkullUtil.skullFromUrl(value, amount);
            message = LangManager.get("cmd-head-texture");
        }

        String given = message.replace("%amount%", String.valueOf(amount));
        TaskManager.run(player, () -> {
            player.getInventory().addItem(head);
            player.sendMessage(ColorUtil.colorize(given));
        });
        headHistoryService.addHead(uuid, value);
        return true;
    }

    /**
     * The normalized textures.minecraft.net URL for a texture value, URL or id, or null when the
     * argument yields none. A hex texture id also decodes as base64, so only a value that decodes
     * to JSON is held to the url inside it.
     */
    private static String textureUrl(String arg) {
        String source = arg;
        if (SkullUtil.looksLikeBase64(arg)) {
            String url = SkullUtil.extractUrlFromValue(arg);
            if (url != null || new String(Base64.getDecoder().decode(arg), StandardCharsets.UTF_8).trim().startsWith("{")) {
                source = url;
            }
        }
        String normalized = SkullUtil.normalizeTextureUrl(source);
        // ".../texture/" alone names no texture.
        return normalized == null || normalized.endsWith("/") ? null : normalized;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String alias, String[] args) {
        // Only the first argument is completed: "history" and online player names, by prefix.
        if (args.length != 1) return Collections.emptyList();
        String start = args[0].toLowerCase(Locale.ROOT);
        List<String> out = new ArrayList<>();
        if ("history".startsWith(start)) out.add("history");
        for (Player p : Bukkit.getOnlinePlayers()) {
            if (p.getName().toLowerCase(Locale.ROOT).startsWith(start)) out.add(p.getName());
        }
        return out;
    }
}
