/* Stand-in for the Paper/Bukkit API: org.bukkit.potion.PotionEffect. */
package org.bukkit.potion;

import java.util.Objects;

public class PotionEffect {
    public static final int INFINITE_DURATION = -1;

    private final PotionEffectType type;
    private final int duration, amplifier;

    public PotionEffect(PotionEffectType type, int duration, int amplifier) {
        if (type == null) throw new IllegalArgumentException("effect type cannot be null");
        this.type = type; this.duration = duration; this.amplifier = amplifier;
    }

    public PotionEffectType getType() { return type; }
    public int getDuration() { return duration; }
    public int getAmplifier() { return amplifier; }
    public boolean isInfinite() { return duration == INFINITE_DURATION; }

    /**
     * Equality compares only type, duration and amplifier, while Bukkit's also compares the
     * ambient, particle and icon flags.
     */
    @Override
    public boolean equals(Object o) { return o instanceof PotionEffect p && type == p.type && duration == p.duration && amplifier == p.amplifier; }

    @Override
    public int hashCode() { return Objects.hash(type, duration, amplifier); }

    @Override
    public String toString() { return type.getName() + ":" + duration + "t-x" + amplifier; }
}
