/*
 * Turns '&' colour codes into '§' ones; text that already uses '§' codes is left as it is.
 */
package Zallero.MCommander.util;

import org.bukkit.ChatColor;

public final class ColorUtil {

    private ColorUtil() {}

    public static String colorize(String s) {
        return ChatColor.translateAlternateColorCodes('&', s);
    }
}
