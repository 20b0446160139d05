/*
 * Toggles an endless night-vision effect on the sender. Players only.
 */
package Zallero.MCommander.command;

import Zallero.MCommander.lang.LangManager;
import Zallero.MCommander.util.ColorUtil;
import Zallero.MCommander.util.ConfigUtil;
import Zallero.MCommander.util.TaskManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class NightVisionCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!ConfigUtil.isCommandEnabled("nightvision")) {
            sender.sendMessage(ColorUtil.colorize(LangManager.get("cmd-turned-off")));
            return true;
        }

        if (!sender.hasPermission("zallero.nightvision")) {
            sender.sendMessage(ColorUtil.colorize(LangManager.get("no-permission")));
            return true;
        }

        if (!(sender instanceof Player p)) {
            sender.sendMessage(ColorUtil.colorize(LangManager.get("mcommander-onlyplayer")));
            return true;
        }

        // The check and the change run together in one scheduled task, so the toggle reads and
        // writes the effect state at the same moment.
        TaskManager.run(p, () -> {
            // Any night vision counts, so a potion's timed effect is removed as well.
            if (p.hasPotionEffect(PotionEffectType.NIGHT_VISION)) {
                p.removePotionEffect(PotionEffectType.NIGHT_VISION);
                p.sendMessage(ColorUtil.colorize(LangManager.get("cmd-nightvision-off")));
            } else {
                // Amplifier 0 is level I; with INFINITE_DURATION the effect never runs out, so
                // only another /nightvision, or anything else removing it, turns it off.
                p.addPotionEffect(new PotionEffect(PotionEffectType.NIGHT_VISION, PotionEffect.INFINITE_DURATION, 0));
                p.sendMessage(ColorUtil.colorize(LangManager.get("cmd-nightvision-on")));
            }
        });
        return true;
    }
}
