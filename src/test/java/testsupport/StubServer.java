/*
 * Starts the Python stub server as a child process and waits until its port accepts TCP
 * connections. Readiness is judged only by a successful connect, so any server already listening
 * on the port is reused as is. A JVM shutdown hook destroys the process.
 */
package testsupport;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;

/** Starts stubs/server/stub_server.py on 127.0.0.1:18080 (app.config.ServerConfig) once per JVM. */
public final class StubServer {
    public static final int PORT = 18080;
    private static Process process;

    private StubServer() {
    }

    /**
     * synchronized so two callers cannot both see the port closed and each launch a process.
     */
    public static synchronized void start() {
        if (listening()) {
            return;
        }
        try {
            File script = new File(System.getProperty("user.dir"), "stubs/server/stub_server.py");
            // stdout and stderr both go to target/stub_server.log, and the relative path resolves
            // against the working directory.
            process = new ProcessBuilder("python3", script.getPath(), String.valueOf(PORT))
                    .redirectErrorStream(true).redirectOutput(new File("target/stub_server.log")).start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            // Polls up to 100 times at 100 ms, about 10 s plus connect time, before the final
            // check gives up.
            for (int i = 0; i < 100 && !listening(); i++) {
                Thread.sleep(100);
            }
        } catch (Exception e) {
            throw new IllegalStateException("stub server did not start", e);
        }
        if (!listening()) {
            throw new IllegalStateException("stub server did not start; see target/stub_server.log");
        }
    }

    private static boolean listening() {
        try (Socket s = new Socket()) {
            // 200 ms connect timeout; any failure, refused or timed out, counts as not listening.
            s.connect(new InetSocketAddress("127.0.0.1", PORT), 200);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
