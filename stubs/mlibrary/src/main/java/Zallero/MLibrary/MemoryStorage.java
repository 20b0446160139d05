/*
 * Stand-in for MLibrary's storage service: keeps fly states, offline positions and last-seen
 * times in memory and answers from them.
 */
package Zallero.MLibrary;

import Zallero.MLibrary.api.MCommanderStorageService;
import Zallero.MLibrary.api.OfflinePosRow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class MemoryStorage implements MCommanderStorageService {

    private final Set<String> flyEnabled = ConcurrentHashMap.newKeySet();
    private final Map<String, OfflinePosRow> offlinePos = new ConcurrentHashMap<>();
    private final Map<String, Long> lastSeen = new ConcurrentHashMap<>();

    @Override
    public List<String> getAllFlyEnabled() {
        return new ArrayList<>(flyEnabled);
    }

    @Override
    public void setFlyEnabled(String uuid, boolean enabled) {
        if (enabled) flyEnabled.add(uuid);
        else flyEnabled.remove(uuid);
    }

    @Override
    public Optional<OfflinePosRow> getOfflinePos(String uuid) {
        return Optional.ofNullable(offlinePos.get(uuid));
    }

    @Override
    public void upsertOfflinePos(String uuid, OfflinePosRow row) {
        offlinePos.put(uuid, row);
    }

    @Override
    public void upsertSeen(String uuid, String name, long lastSeenMillis) {
        lastSeen.put(uuid, lastSeenMillis);
    }

    @Override
    public Optional<Long> getLastSeen(String uuid) {
        return Optional.ofNullable(lastSeen.get(uuid));
    }
}
