/*
 * Stand-in for MLibrary's stored offline position: where a player was when they quit.
 */
package Zallero.MLibrary.api;

public record OfflinePosRow(String world, double x, double y, double z, float yaw, float pitch) {
}
