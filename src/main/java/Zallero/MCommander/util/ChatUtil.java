/*
 * Sends a chat line that opens a URL when clicked.
 */
package Zallero.MCommander.util;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.entity.Player;

public final class ChatUtil {

    private ChatUtil() {}

    public static void sendClickableLink(Player player, String text, String url) {
        // Legacy colour codes in the text are parsed into components first. The click covers the
        // whole line, so clicking any part opens the URL.
        TextComponent msg = new TextComponent(TextComponent.fromLegacyText(text));
        msg.setClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, url));
        player.spigot().sendMessage(msg);
    }
}
