/*
 * After any game mode change, waits one tick and reapplies the flight state recorded in
 * FlyCommand.FLY. The event fires before the new mode takes effect, so the delay lets the
 * reapplied state stick.
 */
package Zallero.MCommander.listener;

import Zallero.MCommander.command.FlyCommand;
import Zallero.MCommander.util.TaskManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerGameModeChangeEvent;

public class FlyGamemodeListener implements Listener {

    @EventHandler
    public void onGamemodeChange(PlayerGameModeChangeEvent e) {
        Player p = e.getPlayer();

        TaskManager.runLater(p, 1L, () -> {
            boolean pluginEnabled = FlyCommand.FLY.contains(p.getUniqueId());
            FlyCommand.applyFlight(p, pluginEnabled);
        });
    }
}
