/* Stand-in for the Paper/Bukkit API: org.bukkit.attribute.AttributeInstance. */
package org.bukkit.attribute;

public interface AttributeInstance {
    Attribute getAttribute();
    double getBaseValue();
    void setBaseValue(double value);
    double getValue();
    double getDefaultValue();
}
