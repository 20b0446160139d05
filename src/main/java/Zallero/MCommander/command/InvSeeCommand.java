/*
 * Lets a player open another player's main inventory, online or offline, and registers an
 * InvSeeSession before the GUI opens so that later handling can tell whose inventory it is and
 * whether edits are allowed. Online targets are read live from their inventory. Offline targets
 * are loaded through OfflinePlayerDataNBT. Tab completion suggests the names of every player known
 * to the server.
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
import org.bukkit.inventory.PlayerInventory;

public class InvSeeCommand implements CommandExecutor, TabCompleter {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!ConfigUtil.isCommandEnabled("invsee")) {
            sender.sendMessage(ColorUtil.colorize(LangManager.get("cmd-turned-off")));
            return true;
        }

        if (!sender.hasPermission("zallero.invsee")) {
            sender.sendMessage(ColorUtil.colorize(LangManager.get("no-permission")));
            return true;
        }

        if (!(sender instanceof Player viewer)) {
            sender.sendMessage(ColorUtil.colorize(LangManager.get("mcommander-onlyplayer")));
            return true;
        }

        if (args.length < 1) {
            viewer.sendMessage(ColorUtil.colorize(LangManager.get("cmd-invsee-usage")));
            return true;
        }

        String name = args[0];
        // Decided once for the viewer and stored in the session; without the edit permission the
        // viewer also gets a read-only notice.
        boolean editable = viewer.hasPermission("zallero.invsee.edit");

        Player targetOnline = Bukkit.getPlayerExact(name);
        if (targetOnline != null) {
            TaskManager.run(viewer, () -> {
                // The contents are read inside the task, so the GUI shows the inventory as it is
                // when the task runs.
                PlayerInventory inv = targetOnline.getInventory();
                ItemStack[] storage = inv.getStorageContents();
                ItemStack[] armor = inv.getArmorContents();
                ItemStack offhand = inv.getItemInOffHand();

                InvSeeSessionManager.put(new InvSeeSession(
                        viewer.getUniqueId(),
                        targetOnline.getUniqueId(),
                        targetOnline.getName(),
                        InvSeeSession.Type.INV,
                        editable,
                        false,
                        true
                ));

                viewer.openInventory(InvSeeGui.createInv(viewer.getUniqueId(), targetOnline.getUniqueId(), targetOnline.getName(), storage, armor, offhand));
                viewer.sendMessage(ColorUtil.colorize(LangManager.get("cmd-invsee-open").replace("%player%", targetOnline.getName())));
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
        if (data == null) {
            viewer.sendMessage(ColorUtil.colorize(LangManager.get("cmd-invsee-nodata").replace("%player%", displayName)));
            return true;
        }

        TaskManager.run(viewer, () -> {
            InvSeeSessionManager.put(new InvSeeSession(
                    viewer.getUniqueId(),
                    uuid,
                    displayName,
                    InvSeeSession.Type.INV,
                    editable,
                    true,
                    false
            ));

            viewer.openInventory(InvSeeGui.createInv(viewer.getUniqueId(), uuid, displayName, data.storage36(), data.armor4(), data.offhand()));
            viewer.sendMessage(ColorUtil.colorize(LangManager.get("cmd-invsee-open").replace("%player%", displayName)));
            if (!editable) viewer.sendMessage(ColorUtil.colorize(LangManager.get("cmd-invsee-readonly")));
        });
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String alias, String[] args) {
        // Only the first argument is completed.
        if (args.length != 1) return Collections.emptyList();
        String start = args[0].toLowerCase(Locale.ROOT);
        // Known names matched by prefix without regard to case; at most 50 sorted names.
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
