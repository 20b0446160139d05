/* Stand-in server: the console as a command sender, keeping what it is sent. */
package stubs.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.command.ConsoleCommandSender;

public class StubConsole implements ConsoleCommandSender {
    private final StubServer server;
    private final List<String> messages = Collections.synchronizedList(new ArrayList<>());

    StubConsole(StubServer server) { this.server = server; }

    @Override public void sendMessage(String message) {
        messages.add(message);
        System.out.println("[CONSOLE] " + ChatColor.stripColor(message));
    }

    public List<String> getMessages() { return new ArrayList<>(messages); }
    public void clearMessages() { messages.clear(); }
    /**
     * Grants every node; a real console is denied permissions whose default is false.
     */
    @Override public boolean hasPermission(String name) { return true; }
    @Override public boolean isOp() { return true; }
    @Override public String getName() { return "CONSOLE"; }
    @Override public Server getServer() { return server; }
}
