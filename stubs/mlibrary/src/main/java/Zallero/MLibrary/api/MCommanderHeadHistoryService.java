/*
 * Stand-in for MLibrary's head-history service API: the heads a player was given, each kept as
 * its value (a player name or a texture URL).
 */
package Zallero.MLibrary.api;

import java.util.List;

public interface MCommanderHeadHistoryService {

    void addHead(String playerUuid, String value);

    /** Newest first, at most limit entries. */
    List<String> getHeads(String playerUuid, int limit);
}
