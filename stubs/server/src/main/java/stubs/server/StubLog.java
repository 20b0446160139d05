/* Stand-in server: the console log, as the host prints and keeps it. */
package stubs.server;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

final class StubLog extends Handler {
    private static StubLog installed;
    private final List<String> lines = Collections.synchronizedList(new ArrayList<>());
    private final SimpleFormatter formatter = new SimpleFormatter();

    static synchronized StubLog install() {
        Logger root = Logger.getLogger("");
        for (Handler h : root.getHandlers()) root.removeHandler(h);
        installed = new StubLog();
        root.addHandler(installed);
        return installed;
    }

    List<String> lines() { return lines; }

    @Override public void publish(LogRecord r) {
        if (!isLoggable(r)) return;
        String name = r.getLoggerName() == null || r.getLoggerName().isEmpty() ? "Server" : r.getLoggerName();
        // These lines carry no time, unlike a Paper console line.
        String line = "[" + r.getLevel().getName() + "] [" + name + "] " + formatter.formatMessage(r);
        if (r.getThrown() != null) line += ": " + r.getThrown();
        lines.add(line);
        synchronized (System.out) {
            System.out.println(line);
            if (r.getThrown() != null) {
                StringWriter sw = new StringWriter();
                r.getThrown().printStackTrace(new PrintWriter(sw));
                System.out.print(sw);
            }
            System.out.flush();
        }
    }

    @Override public void flush() { System.out.flush(); }

    @Override public void close() {}
}
