package hu.welvirel.onlineradioapplication;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Starts the stand-in for the app's backend (stubs/server, built by stubs/server/prepare.sh into
 * ${backend.dir}/server/backend.jar) as its own process, unless something already answers on 127.0.0.1:443.
 * It never runs inside the Robolectric JVM, and it is stopped when this JVM exits.
 */
public final class Backend {
    private static Process process;

    private Backend() {
    }

    public static synchronized void start() {
        if (answers()) {
            return;
        }
        File dir = new File(System.getProperty("backend.dir", "target"));
        File jar = new File(dir, "server/backend.jar");
        File log = new File(dir, "server/backend.log");
        if (!jar.isFile()) {
            throw new IllegalStateException(jar + " is missing: run bash stubs/server/prepare.sh " + dir);
        }
        try {
            process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-jar", jar.getPath())
                    .redirectErrorStream(true).redirectOutput(log).start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        for (int i = 0; i < 300 && process.isAlive() && !answers(); i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        if (!answers()) {
            throw new IllegalStateException("the backend stand-in did not start, see " + log);
        }
    }

    private static boolean answers() {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", 443), 200);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
