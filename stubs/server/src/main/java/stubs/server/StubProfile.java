/* Stand-in server: a player profile with its skin texture URL. */
package stubs.server;

import java.net.URL;
import java.util.Objects;
import java.util.UUID;
import org.bukkit.profile.PlayerProfile;
import org.bukkit.profile.PlayerTextures;

final class StubProfile implements PlayerProfile, PlayerTextures {
    private final UUID id;
    private final String name;
    /**
     * Holds only the skin URL; Bukkit's textures also carry a cape and a skin model.
     */
    private URL skin;

    StubProfile(UUID id, String name) {
        if (id == null && (name == null || name.isBlank())) throw new IllegalArgumentException("Name and ID cannot both be blank");
        this.id = id;
        this.name = name;
    }

    @Override public UUID getUniqueId() { return id; }
    @Override public String getName() { return name; }
    @Override public PlayerTextures getTextures() { return this; }
    @Override public URL getSkin() { return skin; }
    @Override public void setSkin(URL skinUrl) { skin = skinUrl; }

    private String skinText() { return skin == null ? null : skin.toString(); }

    @Override public boolean equals(Object o) {
        return o instanceof StubProfile p && Objects.equals(id, p.id) && Objects.equals(name, p.name) && Objects.equals(skinText(), p.skinText());
    }

    @Override public int hashCode() { return Objects.hash(id, name, skinText()); }

    @Override public String toString() { return "Profile{" + id + ", " + name + ", skin=" + skin + "}"; }
}
