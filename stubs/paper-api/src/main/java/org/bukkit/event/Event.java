/* Stand-in for the Paper/Bukkit API: org.bukkit.event.Event (no HandlerList: the server dispatches by reflection). */
package org.bukkit.event;

public abstract class Event {
}
