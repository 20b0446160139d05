/*
 * Stand-in for MLibrary's storage service API, as MCommander calls it: fly states, offline
 * positions and last-seen times, keyed by the player's UUID string.
 */
package Zallero.MLibrary.api;

import java.util.List;
import java.util.Optional;

public interface MCommanderStorageService {

    List<String> getAllFlyEnabled();

    void setFlyEnabled(String uuid, boolean enabled);

    Optional<OfflinePosRow> getOfflinePos(String uuid);

    void upsertOfflinePos(String uuid, OfflinePosRow row);

    void upsertSeen(String uuid, String name, long lastSeenMillis);

    /** The last-seen time stored by upsertSeen, empty when the player was never seen. */
    Optional<Long> getLastSeen(String uuid);
}
