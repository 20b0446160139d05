/*
 * Asks the version list (Modrinth's v2 API, a JSON array of versions, newest first) off the main
 * thread and keeps the first "version_number". A failed request logs one warning and leaves the
 * latest version null, so no update is reported.
 */
package Zallero.MCommander.update;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.plugin.java.JavaPlugin;

public class UpdateChecker {

    private static final Pattern VERSION = Pattern.compile("\"version_number\"\\s*:\\s*\"([^\"]+)\"");

    private final JavaPlugin plugin;
    private final String url;
    private volatile String latestVersion;

    public UpdateChecker(JavaPlugin plugin, String url) {
        this.plugin = plugin;
        this.url = url;
    }

    public void start() {
        try {
            HttpRequest request = HttpRequest.newBuilder(URI.create(url))
                    .timeout(Duration.ofSeconds(10))
                    .header("User-Agent", "MCommander/" + plugin.getDescription().getVersion())
                    .GET()
                    .build();
            HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(5)).build()
                    .sendAsync(request, HttpResponse.BodyHandlers.ofString())
                    .whenComplete((res, ex) -> {
                        if (ex != null) { fail(ex.toString()); return; }
                        if (res.statusCode() != 200) { fail("HTTP " + res.statusCode()); return; }
                        Matcher m = VERSION.matcher(res.body());
                        if (!m.find()) { fail("no version_number in the answer"); return; }
                        latestVersion = m.group(1);
                    });
        } catch (RuntimeException e) {
            // A missing or malformed update.url ends up here.
            fail(e.toString());
        }
    }

    private void fail(String reason) {
        plugin.getLogger().warning("Update check failed (" + url + "): " + reason);
    }

    public boolean isUpdateAvailable() {
        return latestVersion != null && !latestVersion.equals(plugin.getDescription().getVersion());
    }

    public String getLatestVersion() {
        return latestVersion;
    }
}
