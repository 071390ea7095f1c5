// Stand-in for the Minecraft server API (not the real one): the console that runs the stand-in server.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * {@code java -jar standin-server.jar <plug-in jar>}: a server in the current folder with that
 * plug-in. It ticks 20 times a second and runs the lines of standard input between ticks; {@code stop}
 * or the end of input disables the plug-ins and exits.
 */
public class Console {

    private static final long TICK_NANOS = TimeUnit.MILLISECONDS.toNanos(50);
    /** Put into the queue at the end of input (compared by identity). */
    private static final String END = new String("end of input");

    public static void main(String[] args) throws InterruptedException {
        if (args.length < 1) {
            System.err.println("Usage: java -jar standin-server.jar <plug-in jar>");
            System.exit(2);
        }
        StandInServer server = new StandInServer(new File("."));
        try {
            server.loadPlugin(new File(args[0]));
        } catch (RuntimeException e) {
            server.logError("Could not load " + args[0], e);
            System.exit(1);
        }

        final BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(System.in, Charset.defaultCharset()));
                String line;
                while ((line = in.readLine()) != null) {
                    lines.add(line);
                }
            } catch (IOException e) {
                // end of input
            } finally {
                lines.add(END);
            }
        }, "console-reader");
        reader.setDaemon(true);
        reader.start();

        long nextTick = System.nanoTime() + TICK_NANOS;
        boolean running = true;
        while (running) {
            long wait = nextTick - System.nanoTime();
            if (wait <= 0) {
                try {
                    server.tick();
                } catch (Throwable t) {
                    server.logError("Error in a tick", t);
                }
                nextTick += TICK_NANOS;
                if (System.nanoTime() - nextTick > TimeUnit.SECONDS.toNanos(1)) {
                    nextTick = System.nanoTime() + TICK_NANOS; // far behind: do not catch up
                }
                running = !server.isStopped();
                continue;
            }
            String line = lines.poll(wait, TimeUnit.NANOSECONDS);
            if (line == null) {
                continue;
            }
            if (line == END) {
                break;
            }
            running = server.runConsoleLine(line);
        }
        server.stop();
        System.exit(0);
    }
}
