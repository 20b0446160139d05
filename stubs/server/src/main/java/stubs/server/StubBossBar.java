/* Stand-in server: a boss bar, printing what each of its players would see. */
package stubs.server;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.ChatColor;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;

public class StubBossBar implements BossBar {
    private final List<Player> players = new ArrayList<>();
    private final BarStyle style;
    private String title;
    private BarColor color;
    private double progress = 1.0;
    private boolean visible = true;

    StubBossBar(String title, BarColor color, BarStyle style) {
        this.title = title;
        this.color = color;
        this.style = style;
    }

    private static void show(Player p, String text) { System.out.println("[" + p.getName() + " bossbar] " + text); }

    private void showAll(String text) { for (Player p : players) show(p, text); }

    private String plain() { return ChatColor.stripColor(title == null ? "" : title); }

    @Override public String getTitle() { return title; }

    @Override public void setTitle(String title) {
        boolean changed = !java.util.Objects.equals(this.title, title);
        this.title = title;
        if (changed && visible) showAll(plain());
    }

    @Override public BarColor getColor() { return color; }
    /**
     * Changing the colour prints nothing; a real boss bar sends the new colour to every player who
     * sees it.
     */
    @Override public void setColor(BarColor color) { this.color = color; }
    @Override public BarStyle getStyle() { return style; }
    @Override public double getProgress() { return progress; }

    @Override public void setProgress(double progress) {
        if (progress < 0.0 || progress > 1.0) throw new IllegalArgumentException("Progress must be between 0.0 and 1.0 (" + progress + ")");
        // The new progress is not shown to anyone; on a real server the bar's players see it
        // change.
        this.progress = progress;
    }

    @Override public void addPlayer(Player player) {
        if (players.contains(player)) return;
        players.add(player);
        if (visible) show(player, plain());
    }

    @Override public void removePlayer(Player player) {
        if (players.remove(player) && visible) show(player, "hidden");
    }

    @Override public void removeAll() { for (Player p : new ArrayList<>(players)) removePlayer(p); }
    @Override public List<Player> getPlayers() { return new ArrayList<>(players); }
    @Override public boolean isVisible() { return visible; }

    @Override public void setVisible(boolean visible) {
        if (this.visible == visible) return;
        this.visible = visible;
        showAll(visible ? plain() : "hidden");
    }

    void dropSilently(Player p) { players.remove(p); }
}
