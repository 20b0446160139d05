/* Stand-in for the Paper/Bukkit API: org.bukkit.profile.PlayerTextures. */
package org.bukkit.profile;

import java.net.URL;

public interface PlayerTextures {
    URL getSkin();
    void setSkin(URL skinUrl);
}
