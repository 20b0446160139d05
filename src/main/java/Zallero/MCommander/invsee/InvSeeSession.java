/*
 * Holds one open view: who watches whom, which view, and its flags.
 */
package Zallero.MCommander.invsee;

import java.util.UUID;

public record InvSeeSession(
        UUID viewer, UUID target, String targetName,
        InvSeeSession.Type type, boolean editable, boolean offline, boolean live) {
    public enum Type { INV, ENDER }
}
