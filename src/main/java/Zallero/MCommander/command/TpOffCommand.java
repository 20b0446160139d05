/*
 * Teleports a player to the last position stored for another, possibly offline, player, and
 * suggests known player names as tab completions. onCommand checks, in order, the config switch,
 * the permission, that the sender is a player and that a name was given. It then looks up the
 * storage service afresh on each call. The stored row is read off the calling thread through
 * CompletableFuture. The result is handed back through TaskManager.run before any world lookup,
 * teleport or message happens.
 */
package Zallero.MCommander.command;

import Zallero.MCommander.MajoCommander;
import Zallero.MCommander.lang.LangManager;
import Zallero.MCommander.util.ColorUtil;
import Zallero.MCommander.util.ConfigUtil;
import Zallero.MCommander.util.TaskManager;
import Zallero.MLibrary.api.MCommanderStorageService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class TpOffCommand implements CommandExecutor, TabCompleter {

    /**
     * Returns whatever MCommanderStorageService the Bukkit services manager has registered at that
     * moment, or null if none is, so the caller must check for null.
     */
    private static MCommanderStorageService storage() {
        return Bukkit.getServicesManager().load(MCommanderStorageService.class);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!ConfigUtil.isCommandEnabled("tpoff")) { sender.sendMessage(ColorUtil.colorize(LangManager.get("cmd-turned-off"))); return true; }
        if (!sender.hasPermission("zallero.tpoff")) { sender.sendMessage(ColorUtil.colorize(LangManager.get("no-permission"))); return true; }
        if (!(sender instanceof Player p)) { sender.sendMessage(ColorUtil.colorize(LangManager.get("mcommander-onlyplayer"))); return true; }
        if (args.length < 1) { p.sendMessage(ColorUtil.colorize(LangManager.get("cmd-usage-tpoff"))); return true; }

        final MCommanderStorageService s = storage();
        if (s == null) { p.sendMessage(ColorUtil.colorize("§cStorage service not found (MLibrary missing?)")); return true; }

        final String targetName = args[0];
        // The UUID is derived from the typed name, and the stored row is looked up by that UUID
        // string, so a misspelt name simply finds no data.
        final OfflinePlayer off = Bukkit.getOfflinePlayer(targetName);
        final String uuid = off.getUniqueId().toString();

        final MajoCommander plugin = MajoCommander.getInstance();
        CompletableFuture.supplyAsync(() -> s.getOfflinePos(uuid).orElse(null))
                .thenAccept(row -> TaskManager.run(p, () -> {
                    // A missing row and a world that is not loaded both give the same no-data
                    // message.
                    if (row == null) { p.sendMessage(ColorUtil.colorize(LangManager.get("cmd-tpoff-nodata").replace("%player%", targetName))); return; }
                    World w = Bukkit.getWorld(row.world());
                    if (w == null) { p.sendMessage(ColorUtil.colorize(LangManager.get("cmd-tpoff-nodata").replace("%player%", targetName))); return; }
                    Location loc = new Location(w, row.x(), row.y(), row.z(), row.yaw(), row.pitch());
                    // The message prefers the name Bukkit knows for the target and falls back to
                    // the typed name when that is null.
                    TaskManager.teleportSolo(p, loc, () -> p.sendMessage(ColorUtil.colorize(LangManager.get("cmd-tpoff-teleported").replace("%player%", off.getName() == null ? targetName : off.getName()))));
                }))
                .exceptionally(ex -> { plugin.getLogger().severe("TpOff DB read failed: " + ex.getMessage()); TaskManager.run(p, () -> p.sendMessage(ColorUtil.colorize("§cDatabase error."))); return null; });
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String alias, String[] args) {
        // Only the first argument is completed. For example, "st" matches "Steve" and "stone";
        // results are sorted case-insensitively and cut to the first 50.
        if (args.length != 1) return Collections.emptyList();
        final String start = args[0].toLowerCase(Locale.ROOT);
        final List<String> out = new ArrayList<>();
        for (OfflinePlayer op : Bukkit.getOfflinePlayers()) {
            if (op.getName() != null && op.getName().toLowerCase(Locale.ROOT).startsWith(start)) out.add(op.getName());
        }
        out.sort(String.CASE_INSENSITIVE_ORDER);
        return out.size() > 50 ? out.subList(0, 50) : out;
    }
}
