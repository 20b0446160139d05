/*
 * Keeps at most one open view per viewer in a static concurrent map shared by all callers.
 */
package Zallero.MCommander.invsee;

import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class InvSeeSessionManager {
    private static final Map<UUID, InvSeeSession> sessions = new ConcurrentHashMap<>();

    public static Collection<InvSeeSession> all() { return sessions.values(); }
    /**
     * Keyed by viewer, so putting a second session for the same viewer replaces the first.
     */
    public static void put(InvSeeSession s) { sessions.put(s.viewer(), s); }
    public static InvSeeSession get(UUID viewer) { return sessions.get(viewer); }
    public static void remove(UUID viewer) { sessions.remove(viewer); }
    private InvSeeSessionManager(){}
}
