/*
 * On join, tells an operator that a newer version exists by sending a clickable chat message that
 * opens the project page. It only reads the result the UpdateChecker already holds and runs no
 * check itself.
 */
package Zallero.MCommander.listener;

import Zallero.MCommander.update.UpdateChecker;
import Zallero.MCommander.util.ChatUtil;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class UpdateListener implements Listener {
    private final UpdateChecker checker;
    private static final String PROJECT_URL = "https://modrinth.com/plugin/mcommander";

    public UpdateListener(UpdateChecker checker) {
        this.checker = checker;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        if (!e.getPlayer().isOp()) return;
        // Both the flag and a non-null version are required, so the message never shows null as
        // the version.
        if (!checker.isUpdateAvailable() || checker.getLatestVersion() == null) return;

        ChatUtil.sendClickableLink(
            e.getPlayer(), 
            "§a[MCommander] §fNew version available: §a" + checker.getLatestVersion() + " §f(Click to open)",
            PROJECT_URL
        );
    }
}
