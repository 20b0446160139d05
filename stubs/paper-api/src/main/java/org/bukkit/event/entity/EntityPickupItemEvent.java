/* Stand-in for the Paper/Bukkit API: org.bukkit.event.entity.EntityPickupItemEvent (the item is an ItemStack here, not an Item entity). */
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.ItemStack;

public class EntityPickupItemEvent extends EntityEvent implements Cancellable {
    private final ItemStack item;
    private boolean cancelled;

    public EntityPickupItemEvent(LivingEntity entity, ItemStack item) {
        super(entity);
        this.item = item;
    }

    @Override public LivingEntity getEntity() { return (LivingEntity) entity; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }

    @Override
    public String toString() { return "EntityPickupItemEvent{" + entity + ", " + item + "}"; }
}
