/*
 * Lists the other players in the sender's world within a fixed radius, nearest first, one line
 * each with the distance in whole blocks. Players only.
 */
package Zallero.MCommander.command;

import Zallero.MCommander.lang.LangManager;
import Zallero.MCommander.util.ColorUtil;
import Zallero.MCommander.util.ConfigUtil;
import Zallero.MCommander.util.TaskManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class NearCommand implements CommandExecutor {

    /**
     * Radius in blocks, measured as straight-line distance in three dimensions, so height
     * difference counts; it is also the %radius% shown in both the header and the none message.
     */
    private static final int RADIUS = 200;

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!ConfigUtil.isCommandEnabled("near")) {
            sender.sendMessage(ColorUtil.colorize(LangManager.get("cmd-turned-off")));
            return true;
        }

        if (!sender.hasPermission("zallero.near")) {
            sender.sendMessage(ColorUtil.colorize(LangManager.get("no-permission")));
            return true;
        }

        if (!(sender instanceof Player p)) {
            sender.sendMessage(ColorUtil.colorize(LangManager.get("mcommander-onlyplayer")));
            return true;
        }

        // All reading of locations and all replies happen inside the scheduled task, so the list
        // reflects positions at the moment the task runs.
        TaskManager.run(p, () -> {
            Location loc = p.getLocation();
            List<Player> near = new ArrayList<>();
            // Only players in the sender's own world are looked at, which also keeps
            // Location.distance from being called across worlds, where Bukkit throws.
            for (Player other : p.getWorld().getPlayers()) {
                // The test is inclusive: a player exactly 200 blocks away is listed.
                if (!other.equals(p) && other.getLocation().distance(loc) <= RADIUS) near.add(other);
            }

            String radius = String.valueOf(RADIUS);
            if (near.isEmpty()) {
                p.sendMessage(ColorUtil.colorize(LangManager.get("cmd-near-none").replace("%radius%", radius)));
                return;
            }

            // Sorted by the same distance against the same snapshot loc, so the order matches the
            // distances printed below.
            near.sort(Comparator.comparingDouble(other -> other.getLocation().distance(loc)));
            p.sendMessage(ColorUtil.colorize(LangManager.get("cmd-near-header").replace("%radius%", radius)));
            for (Player other : near) {
                // Cut down to whole blocks, so 12.9 shows as 12.
                int distance = (int) other.getLocation().distance(loc);
                p.sendMessage(ColorUtil.colorize(LangManager.get("cmd-near-entry").replace("%player%", other.getName()).replace("%distance%", String.valueOf(distance))));
            }
        });
        return true;
    }
}
