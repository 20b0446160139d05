/* Stand-in server: the item factory and its item metas (display name; skull owner and profile). */
package stubs.server;

import java.util.Objects;
import java.util.UUID;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.ItemFactory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.profile.PlayerProfile;

final class StubItemFactory implements ItemFactory {
    @Override public ItemMeta getItemMeta(Material material) {
        if (material == null || material.isAir()) return null;
        return material == Material.PLAYER_HEAD ? new Skull() : new Meta();
    }

    /**
     * Holds only a display name, so equality compares that alone; a real item meta also carries
     * lore, enchantments and more.
     */
    static class Meta implements ItemMeta {
        private String displayName;

        @Override public boolean hasDisplayName() { return displayName != null; }
        @Override public String getDisplayName() { return displayName; }
        @Override public void setDisplayName(String name) { displayName = name; }

        @Override public Meta clone() {
            try { return (Meta) super.clone(); } catch (CloneNotSupportedException e) { throw new Error(e); }
        }

        @Override public boolean equals(Object o) {
            return o != null && o.getClass() == getClass() && Objects.equals(displayName, ((Meta) o).displayName);
        }

        @Override public int hashCode() { return Objects.hashCode(displayName); }

        @Override public String toString() { return getClass().getSimpleName() + "{name=" + displayName + "}"; }
    }

    static final class Skull extends Meta implements SkullMeta {
        private OfflinePlayer owner;
        private PlayerProfile profile;

        @Override public OfflinePlayer getOwningPlayer() { return owner; }

        @Override public boolean setOwningPlayer(OfflinePlayer owner) {
            this.owner = owner;
            this.profile = owner == null ? null : new StubProfile(owner.getUniqueId(), owner.getName());
            return true;
        }

        @Override public PlayerProfile getOwnerProfile() { return profile; }

        /**
         * Clears the owner, so getOwningPlayer then gives null; a real skull meta derives the
         * owning player from the profile.
         */
        @Override public void setOwnerProfile(PlayerProfile profile) {
            this.profile = profile;
            this.owner = null;
        }

        @Override public Skull clone() { return (Skull) super.clone(); }

        private UUID ownerId() { return owner == null ? null : owner.getUniqueId(); }

        @Override public boolean equals(Object o) {
            return super.equals(o) && Objects.equals(ownerId(), ((Skull) o).ownerId()) && Objects.equals(profile, ((Skull) o).profile);
        }

        @Override public int hashCode() { return Objects.hash(super.hashCode(), ownerId(), profile); }

        @Override public String toString() { return "Skull{name=" + getDisplayName() + ", owner=" + (owner == null ? null : owner.getName()) + ", profile=" + profile + "}"; }
    }
}
