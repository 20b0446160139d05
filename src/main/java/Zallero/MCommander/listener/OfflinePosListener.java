/*
 * Stores where a player was when they quit, so /tpoff can send others there later.
 */
package Zallero.MCommander.listener;

import Zallero.MLibrary.api.MCommanderStorageService;
import Zallero.MLibrary.api.OfflinePosRow;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class OfflinePosListener implements Listener {

    /**
     * The service is looked up on every quit rather than stored, so while none is registered the
     * lookup gives null and the quit is skipped.
     */
    private static MCommanderStorageService storage() {
        return Bukkit.getServicesManager().load(MCommanderStorageService.class);
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        MCommanderStorageService s = storage();
        if (s == null) return;
        Player p = e.getPlayer();
        Location l = p.getLocation();
        // The row is keyed by the player's UUID as text and upserted, so each player keeps a
        // single position, replaced at every quit, with yaw and pitch included.
        s.upsertOfflinePos(p.getUniqueId().toString(),
                new OfflinePosRow(l.getWorld().getName(), l.getX(), l.getY(), l.getZ(), l.getYaw(), l.getPitch()));
    }
}
