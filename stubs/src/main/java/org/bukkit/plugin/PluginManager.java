// Stand-in for the Minecraft server API (not the real one): plug-ins, their enabled state and event handlers.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

import standin.StandInServer;

public class PluginManager {

    /** One {@code @EventHandler} method of one registered listener. */
    private static final class Handler {
        final Plugin plugin;
        final Listener listener;
        final Method method;
        final Class<?> eventType;
        final boolean ignoreCancelled;

        Handler(Plugin plugin, Listener listener, Method method, boolean ignoreCancelled) {
            this.plugin = plugin;
            this.listener = listener;
            this.method = method;
            this.eventType = method.getParameterTypes()[0];
            this.ignoreCancelled = ignoreCancelled;
        }
    }

    private final StandInServer server;
    private final List<Plugin> plugins = new ArrayList<>();
    private final Set<Plugin> enabled = new LinkedHashSet<>();
    private final List<Handler> handlers = new ArrayList<>();

    public PluginManager(StandInServer server) {
        this.server = server;
    }

    /** Host: every plug-in loaded so far, enabled or not. */
    public List<Plugin> getPlugins() {
        return new ArrayList<>(plugins);
    }

    public boolean isPluginEnabled(Plugin plugin) {
        return enabled.contains(plugin);
    }

    /**
     * Host: marks the plug-in enabled and calls onEnable. If onEnable throws, the error is logged
     * and the plug-in is disabled. A plug-in that disables itself in onEnable stays disabled.
     */
    public void enablePlugin(Plugin plugin) {
        if (!plugins.contains(plugin)) {
            plugins.add(plugin);
        }
        if (!enabled.add(plugin)) {
            return;
        }
        try {
            plugin.onEnable();
        } catch (Throwable t) {
            plugin.getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin.getName(), t);
            disablePlugin(plugin);
        }
    }

    /**
     * If the plug-in is enabled: marks it disabled, calls onDisable (a throw is logged), unregisters
     * all its listeners and cancels all its tasks.
     */
    public void disablePlugin(Plugin plugin) {
        if (!enabled.remove(plugin)) {
            return;
        }
        try {
            plugin.onDisable();
        } catch (Throwable t) {
            plugin.getLogger().log(Level.SEVERE, "Error occurred while disabling " + plugin.getName(), t);
        }
        for (Iterator<Handler> it = handlers.iterator(); it.hasNext();) {
            if (it.next().plugin == plugin) {
                it.remove();
            }
        }
        server.getScheduler().cancelTasks(plugin);
    }

    /**
     * Registers the listener's public methods (inherited ones too) annotated with
     * {@link EventHandler} whose single parameter is an Event type.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        // Unlike Bukkit, which throws IllegalPluginAccessException for a plug-in that is not
        // enabled, this stub registers anyway. It also scans only public methods, where Bukkit
        // also takes the listener class's own private ones.
        Method[] methods = listener.getClass().getMethods();
        // getMethods has no fixed order; sort so delivery within one listener is repeatable
        Arrays.sort(methods, Comparator.comparing(Method::getName)
                .thenComparing(m -> Arrays.toString(m.getParameterTypes())));
        for (Method method : methods) {
            // The annotation's priority is ignored, so handlers run in registration order. Bukkit
            // sorts them by EventPriority.
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation == null || method.isBridge() || method.isSynthetic()) {
                continue;
            }
            Class<?>[] params = method.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                plugin.getLogger().severe("Invalid @EventHandler method " + method + " in "
                        + listener.getClass().getName());
                continue;
            }
            method.setAccessible(true); // the listener class itself may not be public
            handlers.add(new Handler(plugin, listener, method, annotation.ignoreCancelled()));
        }
    }

    /** Removes every handler of this listener. */
    public void unregisterAll(Listener listener) {
        for (Iterator<Handler> it = handlers.iterator(); it.hasNext();) {
            if (it.next().listener == listener) {
                it.remove();
            }
        }
    }

    /**
     * Hands the event to every handler whose parameter type it is an instance of, in registration
     * order; a cancelled event skips ignoreCancelled handlers. A handler's exception is logged and
     * the others still run.
     */
    public void callEvent(Event event) {
        for (Handler handler : new ArrayList<>(handlers)) {
            if (!handler.eventType.isInstance(event)) {
                continue;
            }
            if (handler.ignoreCancelled && event instanceof Cancellable && ((Cancellable) event).isCancelled()) {
                continue;
            }
            try {
                handler.method.invoke(handler.listener, event);
            } catch (Throwable t) {
                Throwable cause = t instanceof InvocationTargetException ? t.getCause() : t;
                handler.plugin.getLogger().log(Level.SEVERE, "Could not pass event "
                        + event.getClass().getSimpleName() + " to " + handler.plugin.getName(), cause);
            }
        }
    }
}
