/* Stand-in for the Paper/Bukkit API: org.bukkit.profile.PlayerProfile. */
package org.bukkit.profile;

import java.util.UUID;

public interface PlayerProfile {
    UUID getUniqueId();
    String getName();
    PlayerTextures getTextures();
}
