/*
 * Records a last-seen entry (the UUID as a string, the name and the current epoch milliseconds)
 * through MCommanderStorageService on every join and quit.
 */
package Zallero.MCommander.listener;

import Zallero.MLibrary.api.MCommanderStorageService;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class SeenListener implements Listener {

    private static MCommanderStorageService storage() {
        // The service is looked up on each call; the services manager returns null when no
        // provider is registered, and then save does nothing.
        return Bukkit.getServicesManager().load(MCommanderStorageService.class);
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        save(e.getPlayer());
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        save(e.getPlayer());
    }

    private void save(Player p) {
        MCommanderStorageService s = storage();
        if (s == null) return;
        s.upsertSeen(p.getUniqueId().toString(), p.getName(), System.currentTimeMillis());
    }
}
