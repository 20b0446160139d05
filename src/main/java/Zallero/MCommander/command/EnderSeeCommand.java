/*
 * Lets a player open another player's ender chest, online or offline, and registers an
 * InvSeeSession before the GUI opens so that later handling can tell whose chest it is and whether
 * edits are allowed. Online targets are read live from their ender chest. Offline targets are
 * loaded through OfflinePlayerDataNBT and resized to 27 slots. Tab completion suggests the names
 * of every player known to the server.
 */
package Zallero.MCommander.command;

import Zallero.MCommander.invsee.InvSeeGui;
import Zallero.MCommander.invsee.InvSeeSession;
import Zallero.MCommander.invsee.InvSeeSessionManager;
import Zallero.MCommander.lang.LangManager;
import Zallero.MCommander.storage.OfflinePlayerDataNBT;
import Zallero.MCommander.util.ColorUtil;
import Zallero.MCommander.util.ConfigUtil;
import Zallero.MCommander.util.TaskManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class EnderSeeCommand implements CommandExecutor, TabCompleter {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // The permission is checked before the enabled flag here, which is the reverse of the
        // other commands.
        if (!sender.hasPermission("zallero.endersee")) {
            sender.sendMessage(ColorUtil.colorize(LangManager.get("no-permission")));
            return true;
        }

        if (!ConfigUtil.isCommandEnabled("endersee")) {
            sender.sendMessage(ColorUtil.colorize(LangManager.get("cmd-turned-off")));
            return true;
        }

        if (!(sender instanceof Player viewer)) {
            // Plain text that does not go through LangManager.
            sender.sendMessage("This command is for players only!");
            return true;
        }

        if (args.length < 1) {
            viewer.sendMessage(ColorUtil.colorize(LangManager.get("cmd-endersee-usage")));
            return true;
        }

        String name = args[0];
        // Decided once for the viewer and stored in the session; without the edit permission the
        // viewer also gets a read-only notice.
        boolean editable = viewer.hasPermission("zallero.endersee.edit");

        Player targetOnline = Bukkit.getPlayerExact(name);
        if (targetOnline != null) {
            TaskManager.run(viewer, () -> {
                // The contents are read inside the task, so the GUI shows the chest as it is when
                // the task runs.
                ItemStack[] ender = targetOnline.getEnderChest().getContents();

                // The last two flags are false, true here and true, false on the offline path;
                // that difference is what separates the two kinds of session.
                InvSeeSessionManager.put(new InvSeeSession(
                        viewer.getUniqueId(),
                        targetOnline.getUniqueId(),
                        targetOnline.getName(),
                        InvSeeSession.Type.ENDER,
                        editable,
                        false,
                        true
                ));

                viewer.openInventory(InvSeeGui.createEnder(viewer.getUniqueId(), targetOnline.getUniqueId(), targetOnline.getName(), ender));
                viewer.sendMessage(ColorUtil.colorize(LangManager.get("cmd-endersee-open").replace("%player%", targetOnline.getName())));
                if (!editable) viewer.sendMessage(ColorUtil.colorize(LangManager.get("cmd-invsee-readonly")));
            });
            return true;
        }

        // The lookup is done by name and always returns an object; when the server has no stored
        // name, the typed name is shown instead.
        OfflinePlayer off = Bukkit.getOfflinePlayer(name);
        UUID uuid = off.getUniqueId();
        String displayName = off.getName() != null ? off.getName() : name;

        OfflinePlayerDataNBT.OfflineInv data = OfflinePlayerDataNBT.load(uuid);
        // Both a missing file and a file without ender data give the "nodata" message.
        if (data == null || data.ender27() == null) {
            viewer.sendMessage(ColorUtil.colorize(LangManager.get("cmd-endersee-nodata").replace("%player%", displayName)));
            return true;
        }

        ItemStack[] ender27 = data.ender27();
        // Resizes to exactly 27 slots: with 30 stored items the first 27 are kept, and with 20 the
        // slots from 20 to 26 stay null.
        if (ender27.length != 27) {
            ItemStack[] fixed = new ItemStack[27];
            System.arraycopy(ender27, 0, fixed, 0, Math.min(ender27.length, 27));
            ender27 = fixed;
        }

        // ender27 may be reassigned above, so it cannot be captured by the lambda; this copy gives
        // it a fixed value.
        ItemStack[] finalEnder = ender27;
        TaskManager.run(viewer, () -> {
            InvSeeSessionManager.put(new InvSeeSession(
                    viewer.getUniqueId(),
                    uuid,
                    displayName,
                    InvSeeSession.Type.ENDER,
                    editable,
                    true,
                    false
            ));

            viewer.openInventory(InvSeeGui.createEnder(viewer.getUniqueId(), uuid, displayName, finalEnder));
            viewer.sendMessage(ColorUtil.colorize(LangManager.get("cmd-endersee-open").replace("%player%", displayName)));
            if (!editable) viewer.sendMessage(ColorUtil.colorize(LangManager.get("cmd-invsee-readonly")));
        });
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String alias, String[] args) {
        // Only the first argument is completed.
        if (args.length != 1) return Collections.emptyList();
        String start = args[0].toLowerCase(Locale.ROOT);
        // Names are matched by prefix without regard to case, so "st" matches both "Steve" and
        // "stan". Null names are dropped and duplicates removed, and at most 50 sorted names are
        // returned.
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
