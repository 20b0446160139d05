/* Stand-in server: a living entity (a mob, or the base of a player), with health, attributes and effects. */
package stubs.server;

import java.util.*;
import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.*;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class StubLiving extends StubEntity implements LivingEntity {
    private final Map<Attribute, Attr> attributes = new EnumMap<>(Attribute.class);
    private final Map<String, PotionEffect> effects = new LinkedHashMap<>();
    private double health;

    StubLiving(StubServer server, EntityType type, UUID uuid, Location location, double maxHealth) {
        super(server, type, uuid, location);
        attributes.put(Attribute.MAX_HEALTH, new Attr(Attribute.MAX_HEALTH, maxHealth));
        attributes.put(Attribute.SCALE, new Attr(Attribute.SCALE, 1.0));
        attributes.put(Attribute.MOVEMENT_SPEED, new Attr(Attribute.MOVEMENT_SPEED, type == EntityType.PLAYER ? 0.1 : 0.25));
        health = maxHealth;
    }

    static double defaultMaxHealth(EntityType type) {
        return switch (type) {
            case SPIDER -> 16;
            // A sheep gets 10 here, but a sheep's maximum health in the game is 8.
            case COW, SHEEP, PIG -> 10;
            default -> 20;
        };
    }

    private double max() { return attributes.get(Attribute.MAX_HEALTH).getValue(); }
    /**
     * Only max health, scale and movement speed exist, so other attributes give null; real living
     * entities have more, such as armor.
     */
    @Override public AttributeInstance getAttribute(Attribute attribute) { return attributes.get(attribute); }
    @Override public double getHealth() { return Math.min(health, max()); }

    @Override public void setHealth(double value) {
        if (value < 0 || value > max()) throw new IllegalArgumentException("Health value (" + value + ") must be between 0 and " + max());
        health = value;
        if (value == 0) died();
    }

    @Override public void damage(double amount) { damage(amount, null); }

    @Override public void damage(double amount, Entity source) {
        if (dead) return;
        EntityDamageEvent event = source != null
                ? new EntityDamageByEntityEvent(source, this, EntityDamageEvent.DamageCause.ENTITY_ATTACK, amount)
                : new EntityDamageEvent(this, EntityDamageEvent.DamageCause.CUSTOM, amount);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) return;
        health = Math.max(0, getHealth() - event.getFinalDamage());
        if (health == 0) died();
    }

    void died() { if (!dead) remove(); }
    @Override public boolean addPotionEffect(PotionEffect effect) { effects.put(effect.getType().getName(), effect); return true; }
    @Override public boolean hasPotionEffect(PotionEffectType type) { return effects.containsKey(type.getName()); }
    @Override public PotionEffect getPotionEffect(PotionEffectType type) { return effects.get(type.getName()); }
    @Override public void removePotionEffect(PotionEffectType type) { effects.remove(type.getName()); }

    static final class Attr implements AttributeInstance {
        private final Attribute attribute;
        private final double def;
        private double base;

        Attr(Attribute attribute, double def) { this.attribute = attribute; this.def = def; this.base = def; }
        @Override public Attribute getAttribute() { return attribute; }
        @Override public double getBaseValue() { return base; }
        @Override public void setBaseValue(double value) { base = value; }
        /**
         * Returns the base unchanged; a real attribute instance applies its modifiers to the base.
         */
        @Override public double getValue() { return base; }
        @Override public double getDefaultValue() { return def; }
    }
}
