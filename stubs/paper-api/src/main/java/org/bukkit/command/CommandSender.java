/* Stand-in for the Paper/Bukkit API: org.bukkit.command.CommandSender. */
package org.bukkit.command;

import org.bukkit.Server;

public interface CommandSender {
    void sendMessage(String message);

    default void sendMessage(String... messages) {
        for (String m : messages) sendMessage(m);
    }

    boolean hasPermission(String name);
    boolean isOp();
    String getName();
    Server getServer();
}
