/* Stand-in for the Paper/Bukkit API: org.bukkit.Material (a few values only). */
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR, CAVE_AIR, VOID_AIR, STONE, DIRT, COBBLESTONE, OAK_LOG, DIAMOND,
    DIAMOND_SWORD(1), DIAMOND_HELMET(1), DIAMOND_CHESTPLATE(1), DIAMOND_LEGGINGS(1), DIAMOND_BOOTS(1),
    IRON_HELMET(1), LEATHER_HELMET(1), BREAD, APPLE, ENDER_PEARL(16), PLAYER_HEAD,
    BLACK_STAINED_GLASS_PANE, GRAY_STAINED_GLASS_PANE, WHITE_STAINED_GLASS_PANE;

    private final int maxStack;

    Material() { this(64); }
    Material(int maxStack) { this.maxStack = maxStack; }

    public boolean isAir() { return this == AIR || this == CAVE_AIR || this == VOID_AIR; }

    public int getMaxStackSize() { return maxStack; }

    public static Material matchMaterial(String name) {
        // A null name gives null in this stub, unlike Bukkit, which throws
        // IllegalArgumentException.
        if (name == null) return null;
        String s = name.trim();
        if (s.regionMatches(true, 0, "minecraft:", 0, 10)) s = s.substring(10);
        s = s.toUpperCase(Locale.ROOT).replaceAll("\\s+", "_").replaceAll("\\W", "");
        for (Material m : values()) if (m.name().equals(s)) return m;
        return null;
    }
}
