/*
 * Tells whether a player is online, or when they were last seen and how long ago. The last-seen
 * time is the one SeenListener stores through MCommanderStorageService; it is read off the calling
 * thread, and the answer is sent through TaskManager.run for a player sender. Works for players
 * and the console. Tab completion suggests the names of every player known to the server.
 */
package Zallero.MCommander.command;

import Zallero.MCommander.MajoCommander;
import Zallero.MCommander.lang.LangManager;
import Zallero.MCommander.util.ColorUtil;
import Zallero.MCommander.util.ConfigUtil;
import Zallero.MCommander.util.TaskManager;
import Zallero.MLibrary.api.MCommanderStorageService;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class SeenCommand implements CommandExecutor, TabCompleter {

    /**
     * The service is looked up from Bukkit's ServicesManager on every call, so it is null when
     * nothing is registered and a service registered later is still found.
     */
    private static MCommanderStorageService storage() {
        return Bukkit.getServicesManager().load(MCommanderStorageService.class);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!ConfigUtil.isCommandEnabled("seen")) {
            sender.sendMessage(ColorUtil.colorize(LangManager.get("cmd-turned-off")));
            return true;
        }

        if (!sender.hasPermission("zallero.seen")) {
            sender.sendMessage(ColorUtil.colorize(LangManager.get("no-permission")));
            return true;
        }

        if (args.length < 1) {
            sender.sendMessage(ColorUtil.colorize(LangManager.get("cmd-seen-usage")));
            return true;
        }

        // An online player is answered straight away with two lines and no storage read.
        Player online = Bukkit.getPlayerExact(args[0]);
        if (online != null) {
            sender.sendMessage(ColorUtil.colorize(LangManager.get("cmd-seen-online-1").replace("%player%", online.getName())));
            sender.sendMessage(ColorUtil.colorize(LangManager.get("cmd-seen-online-2").replace("%player%", online.getName())));
            return true;
        }

        // The display name falls back to the typed text when the server has no stored name for
        // this player.
        OfflinePlayer off = Bukkit.getOfflinePlayer(args[0]);
        String uuid = off.getUniqueId().toString();
        String displayName = off.getName() != null ? off.getName() : args[0];
        // Fetched on the calling thread before the async read, and captured by the lambda, so the
        // background task does not touch the services manager.
        MCommanderStorageService s = storage();

        // A missing storage service or a failed read is shown as never seen.
        CompletableFuture.supplyAsync(() -> s == null ? null : s.getLastSeen(uuid).orElse(null))
                .exceptionally(ex -> { MajoCommander.getInstance().getLogger().severe("Seen DB read failed: " + ex.getMessage()); return null; })
                .thenAccept(last -> {
                    // The reply always starts with the offline line; a missing or null timestamp
                    // then ends it with the unknown line instead of a time.
                    Runnable reply = () -> {
                        sender.sendMessage(ColorUtil.colorize(LangManager.get("cmd-seen-offline-1").replace("%player%", displayName)));
                        if (last == null) {
                            sender.sendMessage(ColorUtil.colorize(LangManager.get("cmd-seen-unknown").replace("%player%", displayName)));
                            return;
                        }
                        // The time is formatted in the server's default time zone, and ago is
                        // computed from the clock when the reply runs, not when the command was
                        // typed.
                        sender.sendMessage(ColorUtil.colorize(LangManager.get("cmd-seen-offline-2")
                                .replace("%player%", displayName)
                                .replace("%time%", new SimpleDateFormat("dd.MM.yyyy HH:mm").format(new Date(last)))
                                .replace("%ago%", ago(System.currentTimeMillis() - last))));
                    };
                    // For a player the reply goes back through TaskManager.run; for the console it
                    // runs directly on whatever thread completed the future.
                    if (sender instanceof Player p) TaskManager.run(p, reply);
                    else reply.run();
                });
        // Returns before the storage read finishes, so the answer reaches the sender later.
        return true;
    }

    /**
     * The two largest units of a duration, e.g. "3d 4h", "2h 5m", "7m 3s" or "42s".
     */
    private static String ago(long millis) {
        // A timestamp later than now gives a negative duration, which is clamped to 0 and shown as
        // "0s".
        long sec = Math.max(0, millis / 1000);
        // Worked example: 273,600,000 ms is 273,600 s, giving d = 3 and h = 14,400 / 3600 = 4, so
        // the result is "3d 4h".
        long d = sec / 86400, h = sec % 86400 / 3600, m = sec % 3600 / 60, s = sec % 60;
        // Lower units are dropped, not rounded, so 3 days 4 hours 59 minutes still shows "3d 4h".
        if (d > 0) return d + "d " + h + "h";
        if (h > 0) return h + "h " + m + "m";
        if (m > 0) return m + "m " + s + "s";
        return s + "s";
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String alias, String[] args) {
        // Only the first argument is completed, with known names matched by case-insensitive
        // prefix, names the server has lost dropped, duplicates removed, and at most 50 returned
        // in sorted order.
        if (args.length != 1) return Collections.emptyList();
        String start = args[0].toLowerCase(Locale.ROOT);
        return Arrays.stream(Bukkit.getOfflinePlayers())
                .map(OfflinePlayer::getName)
                .filter(Objects::nonNull)
                .distinct()
                .filter(n -> n.toLowerCase(Locale.ROOT).startsWith(start))
                .sorted(String.CASE_INSENSITIVE_ORDER)
                .limit(50)
                .collect(Collectors.toList());
    }
}
