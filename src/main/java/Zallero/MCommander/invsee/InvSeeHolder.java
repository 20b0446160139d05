/*
 * Tags an inventory view with which viewer is looking at which target, and whether it shows the
 * main inventory or the ender chest.
 */
package Zallero.MCommander.invsee;

import java.util.UUID;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public final class InvSeeHolder implements InventoryHolder {
    private final UUID viewer;
    private final UUID target;
    private final InvSeeSession.Type type;

    public InvSeeHolder(UUID viewer, UUID target, InvSeeSession.Type type) {
        this.viewer = viewer;
        this.target = target;
        this.type = type;
    }
    public UUID viewer() { return viewer; }
    public UUID target() { return target; }
    public InvSeeSession.Type type() { return type; }

    @Override public Inventory getInventory() { return null; }
}
