/* Stand-in for the Paper/Bukkit API: org.bukkit.attribute.Attributable. */
package org.bukkit.attribute;

public interface Attributable {
    AttributeInstance getAttribute(Attribute attribute);
}
