/* Stand-in for the Paper/Bukkit API: org.bukkit.entity.EntityType (a few values only). */
package org.bukkit.entity;

public enum EntityType {
    PLAYER, ZOMBIE, SKELETON, CREEPER, SPIDER, COW, PIG, SHEEP, LIGHTNING_BOLT
}
