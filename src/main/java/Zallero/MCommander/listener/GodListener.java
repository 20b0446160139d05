/*
 * Cancels every damage event for a player whose UUID is in GodCommand.GOD; other entities and
 * other players take damage normally.
 */
package Zallero.MCommander.listener;

import Zallero.MCommander.command.GodCommand;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;

public class GodListener implements Listener {

    @EventHandler
    public void onDamage(EntityDamageEvent e) {
        if (!(e.getEntity() instanceof Player p)) return;
        if (GodCommand.GOD.contains(p.getUniqueId())) {
            e.setCancelled(true);
        }
    }
}
