package com.dalberio.oi;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;

/**
 * Test helper: runs stubs/devices/start-stand.sh (device stand-ins over socat) in a folder of its
 * own and points gnu.io at its ports. Call it before anything touches gnu.io.
 */
public class Stand implements AutoCloseable {

    final Process process;
    final File dir;
    final String prefix;

    public Stand(String ts, String imageDir) throws IOException {
        String basedir = System.getProperty("basedir", new File("").getAbsolutePath());
        // A PID-based prefix gives parallel test JVMs their own folder and device names.
        prefix = "t" + ProcessHandle.current().pid();
        dir = new File(basedir, "target/stand-" + prefix);
        ProcessBuilder pb = imageDir == null
                ? new ProcessBuilder("bash", basedir + "/stubs/devices/start-stand.sh", ts)
                : new ProcessBuilder("bash", basedir + "/stubs/devices/start-stand.sh", ts, imageDir);
        pb.environment().put("VKT9STAND_DIR", dir.getPath());
        pb.environment().put("VKT9STAND_PREFIX", prefix);
        pb.redirectErrorStream(true);
        process = pb.start();
        BufferedReader r = new BufferedReader(new InputStreamReader(process.getInputStream()));
        StringBuilder out = new StringBuilder();
        // Reads output until the script prints the property line, then returns without reading
        // further; the stand keeps running.
        for (String line; (line = r.readLine()) != null; ) {
            out.append(line).append('\n');
            if (line.startsWith("-Dgnu.io.rxtx.SerialPorts=")) {
                // Only the value after '=' is set, and it must be set before gnu.io is first used.
                System.setProperty("gnu.io.rxtx.SerialPorts", line.substring(line.indexOf('=') + 1));
                return;
            }
        }
        // Reaching end of output means the script ended without announcing ports; its output goes
        // into the message.
        throw new IOException("stand did not start:\n" + out);
    }

    public Stand(String ts) throws IOException {
        this(ts, null);
    }

    /** Port of a device: vkt, mgt, mmc2, mmc3, mmc2dop, mgc, sks */
    public String port(String device) {
        // With prefix t1234, "vkt" maps to target/stand-t1234/t1234-vkt.
        return new File(dir, prefix + "-" + device).getPath();
    }

    /** "jumper on" (setup mode) or "jumper off" (working mode) for the VKT9 */
    public void vkt(String command) throws IOException {
        // Each call overwrites vkt.in with a single command line.
        try (Writer w = new FileWriter(new File(dir, "vkt.in"))) {
            w.write(command + "\n");
        }
        try {
            // The 300 ms pause gives the stand time to act on the command. An interrupt ends the
            // pause early and restores the interrupt flag.
            Thread.sleep(300);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void close() throws InterruptedException {
        // waitFor makes close return only once the stand process has ended.
        process.destroy();
        process.waitFor();
    }
}
