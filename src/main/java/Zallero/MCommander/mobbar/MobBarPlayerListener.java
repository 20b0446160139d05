/*
 * Starts the health bar updater when a player joins and tears down their bar state when they
 * leave.
 */
package Zallero.MCommander.mobbar;

import Zallero.MCommander.util.ConfigUtil;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public final class MobBarPlayerListener implements Listener {

    private final MobBarService service;

    public MobBarPlayerListener(MobBarService service) {
        this.service = service;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        // Quit has no such check, so state is still released if the feature was turned off while
        // the player was online.
        if (!ConfigUtil.mobBarEnabled()) return;
        service.startFor(e.getPlayer());
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        service.stopFor(e.getPlayer());
    }
}
