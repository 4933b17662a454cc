// Test helper: starts the backend stand-in (stubs/backend/server.py) once per JVM unless it already runs.
package com.veltevia.lagunaifbandfull;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;

public final class Backend {
    private static final int HTTP_PORT = 8089;
    private static final int HTTPS_PORT = 443;

    private Backend() {
    }

    /**
     * synchronized keeps two test threads from both starting the server; only the HTTP port is
     * probed here, so a server already up from an earlier call or another JVM is reused.
     */
    public static synchronized void start() {
        if (accepts(HTTP_PORT)) {
            return;
        }
        final Process process;
        try {
            // The script path is relative, so the process runs from the working directory;
            // inheritIO sends the server's output to the test console.
            process = new ProcessBuilder("python3", "stubs/backend/server.py")
                    .directory(new File(System.getProperty("user.dir")))
                    .inheritIO()
                    .start();
        } catch (Exception e) {
            throw new IllegalStateException("cannot start the backend stand-in", e);
        }
        // The hook ends the server process when the JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                process.destroy();
            }
        });
        // Polls every 100 ms for up to 10 s until both ports accept, and gives up early if the
        // process has already exited.
        long deadline = System.currentTimeMillis() + 10000;
        while (!(accepts(HTTP_PORT) && accepts(HTTPS_PORT))) {
            if (!process.isAlive() || System.currentTimeMillis() > deadline) {
                process.destroy();
                throw new IllegalStateException("the backend stand-in did not come up on ports "
                        + HTTP_PORT + " and " + HTTPS_PORT);
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // The interrupt flag is restored before failing, so callers can still see it.
                Thread.currentThread().interrupt();
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Any connect failure, including the 500 ms timeout, counts as not accepting; the socket is
     * closed in every case.
     */
    private static boolean accepts(int port) {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress("127.0.0.1", port), 500);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                socket.close();
            } catch (Exception ignored) {
            }
        }
    }
}
