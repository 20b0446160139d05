/*
 * Replaces the join and quit messages with the texts from the language file.
 */
package Zallero.MCommander.listener;

import Zallero.MCommander.MajoCommander;
import Zallero.MCommander.lang.LangManager;
import Zallero.MCommander.util.ColorUtil;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerJoinLeaveListener implements Listener {

    // The plugin is taken as onEnable passes it; these messages need nothing from it.
    public PlayerJoinLeaveListener(MajoCommander plugin) {
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        e.setJoinMessage(ColorUtil.colorize(LangManager.get("player-join").replace("%player%", e.getPlayer().getName())));
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        e.setQuitMessage(ColorUtil.colorize(LangManager.get("player-quit").replace("%player%", e.getPlayer().getName())));
    }
}
