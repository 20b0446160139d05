/*
 * Restores flight for players listed in FlyCommand.FLY when they join or change world, through
 * FlyCommand.applyFlight run via TaskManager. When flight ends up allowed, fall distance is reset
 * and the player is put straight into flying. Quitting does nothing, so the listing is kept across
 * sessions as far as this code goes.
 */
package Zallero.MCommander.listener;

import Zallero.MCommander.command.FlyCommand;
import Zallero.MCommander.util.TaskManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class FlyListener implements Listener {

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        Player p = e.getPlayer();
        // Membership is read on the event thread at join, while the world-change path reads it
        // inside its delayed task.
        boolean enabled = FlyCommand.FLY.contains(p.getUniqueId());
        TaskManager.run(p, () -> {
            FlyCommand.applyFlight(p, enabled);
            // ensure no fall damage flap on join
            if (enabled && p.getAllowFlight()) {
                p.setFallDistance(0f);
                p.setFlying(true); // prevents the brief falling→flying transition
            }
        });
    }

    @EventHandler
    public void onWorldChange(PlayerChangedWorldEvent e) {
        Player p = e.getPlayer();
        // The one-tick delay lets the world change complete before flight is reapplied.
        TaskManager.runLater(p, 1L, () -> {
            boolean enabled = FlyCommand.FLY.contains(p.getUniqueId());
            FlyCommand.applyFlight(p, enabled);
            if (enabled && p.getAllowFlight()) {
                p.setFallDistance(0f);
                p.setFlying(true);
            }
        });
    }
}
