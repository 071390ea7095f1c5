// Stand-in for the Minecraft server API (not the real one): marks an event handler method.
package org.bukkit.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EventHandler {

    /** When true, an event that is already cancelled is not handed to this method. */
    boolean ignoreCancelled() default false;
}
