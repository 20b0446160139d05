/*
 * Starts the stand-in server with the MLibrary stand-in and MCommander, as the README's start
 * does, in a fresh folder for each test. The update check is pointed at a closed local port.
 */
package Zallero.MCommander;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import stubs.server.StubPlayer;
import stubs.server.StubServer;

public abstract class PluginHarness {

    @TempDir
    protected File root;
    protected StubServer server;

    /** Lines added to the data folder's config.yml before the first start. */
    protected String config() {
        return "";
    }

    @BeforeEach
    void startServer() throws IOException {
        write("plugins/MCommander/config.yml", "update:\n  url: http://127.0.0.1:9/none\n" + config());
        start();
    }

    /** A new server over the same folder, as after a restart. */
    protected void start() {
        if (server != null) server.shutdown();
        server = new StubServer(root);
        server.loadPlugin(new File(System.getProperty("mlibrary.jar")));
        server.loadPlugin(new File("target/classes"));
        server.enablePlugins();
    }

    @AfterEach
    void stopServer() {
        server.shutdown();
    }

    protected StubPlayer join(String name, boolean op) {
        StubPlayer p = server.join(name);
        p.setOp(op);
        server.tick(2);
        p.clearMessages();
        return p;
    }

    /** Runs a command line and lets its tasks run. */
    protected void run(CommandSender sender, String line) {
        server.dispatch(sender, line);
        server.tick(5);
    }

    /** What the player was told since the last call, colours stripped. */
    protected static String said(StubPlayer p) {
        String text = plain(p.getMessages());
        p.clearMessages();
        return text;
    }

    protected String console() {
        String text = plain(server.getConsole().getMessages());
        server.getConsole().clearMessages();
        return text;
    }

    protected static String plain(List<String> messages) {
        return ChatColor.stripColor(String.join("\n", messages));
    }

    protected File write(String path, String text) throws IOException {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        Files.writeString(f.toPath(), text);
        return f;
    }
}
