// Stand-in for the Minecraft server API (not the real one): a plug-in's logger, printing on the server console.
package standin;

import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * Prints {@code [<name>] message} through server.print; WARNING and above with the level's name,
 * e.g. {@code [<name>] WARNING: message}, followed by the stack trace of a thrown exception.
 * Not registered with the LogManager and without parent handlers.
 */
public class PluginLogger extends Logger {

    public PluginLogger(final String pluginName, final StandInServer server) {
        super(pluginName, null);
        setUseParentHandlers(false);
        setLevel(Level.INFO);
        final Formatter formatter = new SimpleFormatter();
        addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                String text = formatter.formatMessage(record);
                if (record.getLevel().intValue() >= Level.WARNING.intValue()) {
                    text = record.getLevel().getName() + ": " + text;
                }
                server.print("[" + pluginName + "] " + text);
                if (record.getThrown() != null) {
                    server.printStackTrace(record.getThrown());
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }
}
