/* Stand-in for the Paper/Bukkit API: org.bukkit.attribute.Attribute (1.21.3+ names). */
package org.bukkit.attribute;

public enum Attribute {
    MAX_HEALTH, SCALE, MOVEMENT_SPEED
}
