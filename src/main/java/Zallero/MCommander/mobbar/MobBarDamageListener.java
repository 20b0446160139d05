/*
 * Passes a player's damaging hits on living entities to the mob health bar service, so the bar
 * tracks the mob the player last hurt.
 */
package Zallero.MCommander.mobbar;

import Zallero.MCommander.util.TaskManager;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

public final class MobBarDamageListener implements Listener {

    private final MobBarService service;

    public MobBarDamageListener(MobBarService service) {
        this.service = service;
    }

    @EventHandler
    public void onDamage(EntityDamageByEntityEvent e) {
        if (!(e.getDamager() instanceof Player player)) return;
        if (!(e.getEntity() instanceof LivingEntity mob)) return;
        // Final damage is the value after reductions, so a hit that is fully absorbed (0 or less)
        // never switches or refreshes the bar.
        double dmg = e.getFinalDamage();
        if (dmg <= 0) return;

        // The service update is handed to TaskManager with the player as key, not called directly
        // here.
        TaskManager.run(player, () -> service.onHit(player, mob, dmg));
    }
}
