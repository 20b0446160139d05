/*
 * Shows each player a boss bar with the health of the mob they last hit. `onHit` records that mob
 * with an expiry time plus a damage flash, and makes sure one repeating `tickPlayer` task exists
 * for the player. Each tick either redraws the player's single reused bar or hides it once the
 * target expires, dies or the feature is off. All state sits in concurrent maps keyed by player
 * UUID. `stopFor`, `cleanup` and `shutdownAll` drop that state.
 */
package Zallero.MCommander.mobbar;

import Zallero.MCommander.lang.LangManager;
import Zallero.MCommander.util.ColorUtil;
import Zallero.MCommander.util.ConfigUtil;
import Zallero.MCommander.util.TaskManager;

import java.text.DecimalFormat;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public final class MobBarService {

    // Reuse BossBar per player (no create/destroy in hot loop)
    private final Map<UUID, BossBar> bars = new ConcurrentHashMap<>();

    // last damage flash per player
    private final Map<UUID, DamageFlash> lastDamage = new ConcurrentHashMap<>();

    // running tasks per player (prevents duplicates)
    private final Map<UUID, Boolean> running = new ConcurrentHashMap<>();

    // currently tracked mob per player (set ONLY when player hit a mob recently)
    private final Map<UUID, TrackedTarget> targetByPlayer = new ConcurrentHashMap<>();

    /**
     * Pattern "0.0" rounds to one decimal, for example 12.345 becomes "12.3", using the default
     * locale's decimal separator.
     */
    private final DecimalFormat df = new DecimalFormat("0.0");

    // =========================
    // Lifecycle
    // =========================

    public void startFor(Player player) {
        if (player == null) return;
        if (!ConfigUtil.mobBarEnabled()) return;

        // `putIfAbsent` returns null only for the first caller, so repeated hits schedule at most
        // one timer until the flag is removed.
        if (running.putIfAbsent(player.getUniqueId(), true) != null) return;

        // First tick runs after 2 ticks; a configured period of 0 or less is raised to 1 tick.
        TaskManager.runTimer(player, () -> tickPlayer(player), 2L, Math.max(1, ConfigUtil.mobBarPeriod()));
    }

    public void stopFor(Player player) {
        if (player == null) return;
        running.remove(player.getUniqueId());
        // a rejoining player is a new handle: drop the bar so the next hit adds them to a fresh one
        BossBar bar = bars.remove(player.getUniqueId());
        if (bar != null) bar.removeAll();
        targetByPlayer.remove(player.getUniqueId());
    }

    public void shutdownAll() {
        for (Player p : Bukkit.getOnlinePlayers()) hide(p);
        bars.clear();
        lastDamage.clear();
        running.clear();
        targetByPlayer.clear();
    }

    // =========================
    // Public API from listeners
    // =========================

    /**
     * Called by MobBarDamageListener.
     */
    public void onHit(Player player, LivingEntity mob, double dmg) {
        if (player == null || mob == null) return;
        if (!ConfigUtil.mobBarEnabled()) return;

        // Ensure the bar updater is running for this player
        startFor(player);

        long now = System.currentTimeMillis();
        // With the default 5000 ms, a hit at time t keeps the bar up until t+5000, and every later
        // hit restarts that window and switches the target to the newest mob.
        long until = now + ConfigUtil.mobBarShowAfterHitMs();

        targetByPlayer.put(player.getUniqueId(), new TrackedTarget(mob.getUniqueId(), until));

        flashDamage(player, mob.getUniqueId(), dmg);
    }

    public void flashDamage(Player player, UUID mobId, double dmg) {
        if (player == null || mobId == null) return;
        // Only the latest hit is kept per player, so an earlier flash is overwritten.
        lastDamage.put(player.getUniqueId(), new DamageFlash(mobId, dmg, System.currentTimeMillis()));
    }

    // =========================
    // Internal
    // =========================

    private void cleanup(Player p) {
        // Removing the running flag is what later ticks check, and `hide` only makes the bar
        // invisible, leaving it in `bars` for reuse.
        running.remove(p.getUniqueId());
        targetByPlayer.remove(p.getUniqueId());
        hide(p);
    }

    private void tickPlayer(Player p) {
        // Online, enabled and running checks come before any target work, so a stopped or disabled
        // player is cleaned up on the next tick.
        if (!p.isOnline()) {
            cleanup(p);
            return;
        }
        if (!ConfigUtil.mobBarEnabled()) {
            cleanup(p);
            return;
        }

        // Allow "stop" by removing from running map
        if (!running.containsKey(p.getUniqueId())) {
            cleanup(p);
            return;
        }

        TrackedTarget tracked = targetByPlayer.get(p.getUniqueId());
        if (tracked == null) {
            hide(p);
            return;
        }

        long now = System.currentTimeMillis();
        // Strictly greater: a tick at exactly the expiry time still draws the bar.
        if (now > tracked.showUntilMs) {
            targetByPlayer.remove(p.getUniqueId());
            hide(p);
            return;
        }

        // The mob is looked up by UUID each tick, so an unloaded or removed entity ends tracking
        // here.
        Entity ent = Bukkit.getEntity(tracked.mobId);
        if (!(ent instanceof LivingEntity mob) || mob.isDead() || !mob.isValid()) {
            targetByPlayer.remove(p.getUniqueId());
            hide(p);
            return;
        }

        // reuse bossbar
        BossBar bar = bars.computeIfAbsent(p.getUniqueId(), id -> {
            BossBar b = Bukkit.createBossBar("", BarColor.RED, BarStyle.SOLID);
            b.addPlayer(p);
            b.setVisible(true);
            return b;
        });

        double hp = Math.max(0, mob.getHealth());
        double max = getMaxHealthValue(mob);
        // For example 15 health out of 20 gives 0.75; the clamp keeps the value in the 0..1 range
        // that Bukkit boss bars accept.
        double progress = clamp(hp / max, 0.0, 1.0);

        bar.setProgress(progress);
        bar.setColor(BarColor.RED);

        // A custom name is shown without colour codes; otherwise the entity type is turned into
        // readable words.
        String name = mob.getCustomName() != null
                ? stripColors(mob.getCustomName())
                : prettify(mob.getType().name());

        // damage part respects flash
        String damagePart = buildDamagePart(p.getUniqueId(), mob.getUniqueId());

        String title = LangManager.get("mobhealth-title")
                .replace("%name%", name)
                .replace("%hp%", df.format(hp))
                .replace("%max%", df.format(max))
                .replace("%damage%", damagePart);

        bar.setTitle(ColorUtil.colorize(title));
        bar.setVisible(true);
    }

    /**
     * Falls back to 20 when the attribute is missing or not positive, which also keeps the
     * division in `tickPlayer` away from zero.
     */
    private static double getMaxHealthValue(LivingEntity mob) {
        AttributeInstance inst = mob.getAttribute(Attribute.MAX_HEALTH);
        if (inst == null) return 20.0;
        double v = inst.getValue();
        return v > 0 ? v : 20.0;
    }

    private String buildDamagePart(UUID playerId, UUID currentMobId) {
        DamageFlash flash = lastDamage.get(playerId);
        if (flash == null) return "";
        // A flash from a hit on a different mob is ignored but kept, not removed.
        if (!flash.mobId.equals(currentMobId)) return "";

        long ms = ConfigUtil.mobBarDamageFlashMs();
        // With the default 700 ms, a hit at t still shows its damage on a tick at t+500, and at
        // t+800 the flash is removed and the part becomes empty.
        if (System.currentTimeMillis() - flash.timeMs > ms) {
            lastDamage.remove(playerId);
            return "";
        }

        return LangManager.get("mobhealth-damage")
                .replace("%dmg%", df.format(flash.damage));
    }

    private void hide(Player p) {
        BossBar bar = bars.get(p.getUniqueId());
        if (bar != null) bar.setVisible(false);
    }

    private static double clamp(double v, double min, double max) {
        return Math.max(min, Math.min(max, v));
    }

    @SuppressWarnings("unused")
    private static BarColor colorFor(double progress) {
        if (progress > 0.66) return BarColor.GREEN;
        if (progress > 0.33) return BarColor.YELLOW;
        return BarColor.RED;
    }

    private static String stripColors(String s) {
        // Removes the section sign plus one following legacy colour or format character.
        return s.replaceAll("§[0-9A-FK-ORa-fk-or]", "");
    }

    private static String prettify(String typeName) {
        // For example "CAVE_SPIDER" becomes "cave spider" and then "Cave Spider"; empty pieces
        // from doubled underscores are skipped.
        String lower = typeName.toLowerCase(Locale.ROOT).replace('_', ' ');
        String[] parts = lower.split(" ");
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (part.isEmpty()) continue;
            sb.append(Character.toUpperCase(part.charAt(0)))
                    .append(part.substring(1)).append(' ');
        }
        return sb.toString().trim();
    }

    // =========================
    // Data holders
    // =========================

    private record DamageFlash(UUID mobId, double damage, long timeMs) {}

    /**
     * `showUntilMs` is an absolute wall-clock deadline, not a duration.
     */
    private record TrackedTarget(UUID mobId, long showUntilMs) {}
}
