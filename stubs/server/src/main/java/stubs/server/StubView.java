/* Stand-in server: an open inventory view (top inventory over the player's own). */
package stubs.server;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

/**
 * close does nothing unless this is the player's open view, while Bukkit's close always closes the
 * player's inventory.
 */
final class StubView implements InventoryView {
    private final Inventory top;
    private final StubPlayer player;
    private final String title;

    StubView(Inventory top, StubPlayer player, String title) {
        this.top = top;
        this.player = player;
        this.title = title;
    }

    @Override public Inventory getTopInventory() { return top; }
    @Override public Inventory getBottomInventory() { return player.getInventory(); }
    @Override public HumanEntity getPlayer() { return player; }
    @Override public InventoryType getType() { return top.getType(); }
    @Override public String getTitle() { return title; }
    @Override public void close() { if (player.getOpenInventory() == this) player.closeInventory(); }
    @Override public String toString() { return "StubView{" + title + ", " + top.getSize() + "}"; }
}
