/*
 * Stand-in for MLibrary's head-history service: keeps each player's given heads in memory,
 * newest first.
 */
package Zallero.MLibrary;

import Zallero.MLibrary.api.MCommanderHeadHistoryService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class MemoryHeadHistory implements MCommanderHeadHistoryService {

    private final Map<String, LinkedList<String>> heads = new ConcurrentHashMap<>();

    @Override
    public void addHead(String playerUuid, String value) {
        LinkedList<String> list = heads.computeIfAbsent(playerUuid, k -> new LinkedList<>());
        synchronized (list) {
            list.addFirst(value);
        }
    }

    @Override
    public List<String> getHeads(String playerUuid, int limit) {
        LinkedList<String> list = heads.getOrDefault(playerUuid, new LinkedList<>());
        synchronized (list) {
            return new ArrayList<>(list.subList(0, Math.min(limit, list.size())));
        }
    }
}
