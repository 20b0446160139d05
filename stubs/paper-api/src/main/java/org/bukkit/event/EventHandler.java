/* Stand-in for the Paper/Bukkit API: org.bukkit.event.EventHandler (no priority: handlers run in registration order). */
package org.bukkit.event;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EventHandler {
    boolean ignoreCancelled() default false;
}
