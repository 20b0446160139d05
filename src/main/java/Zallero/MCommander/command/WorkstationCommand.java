/*
 * Opens a crafting screen or the ender chest for the player who runs the command, with one
 * executor instance per station kind. The station's enum name in lower case is the key for both
 * the config switch and the permission. For example, BLAST_FURNACE gives "blast_furnace" and
 * "zallero.blast_furnace". Opening the screen and sending the confirmation both run inside
 * TaskManager.run. Furnace, blast furnace, smoker and brewing pass every check but open nothing
 * and send nothing.
 */
package Zallero.MCommander.command;

import Zallero.MCommander.lang.LangManager;
import Zallero.MCommander.util.ColorUtil;
import Zallero.MCommander.util.ConfigUtil;
import Zallero.MCommander.util.TaskManager;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class WorkstationCommand implements CommandExecutor {

    public enum Station {
        WORKBENCH, FURNACE, BLAST_FURNACE, SMOKER, ANVIL, ENCHANTING,
        GRINDSTONE, LOOM, CARTOGRAPHY, STONECUTTER, SMITHING, BREWING,
        ENDERCHEST
    }

    /**
     * Fixed at construction; decides which screen this executor opens and which message it sends.
     */
    private final Station station;

    public WorkstationCommand(Station station) {
        this.station = station;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        // The config switch is checked before the sender type, so console senders also get the
        // turned-off message.
        String cmdKey = station.name().toLowerCase();
        if (!ConfigUtil.isCommandEnabled(cmdKey)) {
            sender.sendMessage(ColorUtil.colorize(LangManager.get("cmd-turned-off")));
            return true;
        }

        if (sender instanceof Player p) {
            String perm = "zallero." + cmdKey;
            if (!p.hasPermission(perm)) {
                p.sendMessage(ColorUtil.colorize(LangManager.get("no-permission")));
                return true;
            }

            TaskManager.run(p, () -> openStation(p, station));
            return true;
        }

        sender.sendMessage(ColorUtil.colorize(LangManager.get("mcommander-onlyplayer")));
        return true;
    }

    private void openStation(Player p, Station s) {
        final Location loc = p.getLocation();

        switch (s) {
            // The true argument forces the screen open even when no matching block stands at the
            // player's location.
            case WORKBENCH -> p.openWorkbench(loc, true);
            case ANVIL -> p.openAnvil(loc, true);
            case ENCHANTING -> p.openEnchanting(loc, true);
            case GRINDSTONE -> p.openGrindstone(loc, true);
            case LOOM -> p.openLoom(loc, true);
            case CARTOGRAPHY -> p.openCartographyTable(loc, true);
            case STONECUTTER -> p.openStonecutter(loc, true);
            case SMITHING -> p.openSmithingTable(loc, true);
            case ENDERCHEST -> {
                // Opens the player's own ender chest inventory directly instead of a workstation
                // screen.
                p.openInventory(p.getEnderChest());
            }
            case FURNACE, BLAST_FURNACE, SMOKER, BREWING -> {
                // no-op
            }
        }
        sendOpenedMessage(p, s);
    }

    private void sendOpenedMessage(Player p, Station s) {
        String key = switch (s) {
            case WORKBENCH      -> "cmd-station-open-workbench";
            case ANVIL          -> "cmd-station-open-anvil";
            case ENCHANTING     -> "cmd-station-open-enchanting";
            case GRINDSTONE     -> "cmd-station-open-grindstone";
            case LOOM           -> "cmd-station-open-loom";
            case CARTOGRAPHY    -> "cmd-station-open-cartography";
            case STONECUTTER    -> "cmd-station-open-stonecutter";
            case SMITHING       -> "cmd-station-open-smithing";
            case ENDERCHEST     -> "cmd-station-open-enderchest";
            default -> null; // BREWING/FURNACES: neposílat nic
        };
        // Stations without a key, and keys whose text is missing or blank, send nothing, so a
        // language file can silence a message by leaving it empty.
        if (key == null) return;
        String msg = LangManager.get(key);
        if (msg == null || msg.isBlank()) return;
        p.sendMessage(ColorUtil.colorize(msg));
    }
}
