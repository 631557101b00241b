/*
 * Stand-in for a Modbus RTU device of the VKT9 verification stand (the VKT9 calculator, the SEC stand
 * modules МГТ, ММС2, ММС3, ММС2доп, МГЧ, the SKS-6 stand). It is NOT the device: it only answers
 * register reads and writes from a plain register image, so the program can be run without hardware.
 *
 * Run (single-file source launch, no build): java stubs/devices/ModbusSlave.java PORT IMAGE
 * PORT is one end of a socat pseudo-terminal pair (see start-stand.sh), IMAGE a text file:
 *   # comment
 *   slave N                       Modbus address answered (default 1)
 *   holding ADDR V1 V2 ...        one holding register; several values are served one per read,
 *   input ADDR V1 V2 ...          the last one repeating (values decimal, negative or 0x hex, 16 bit)
 *   block holding|input ADDR V... consecutive registers from ADDR; a value with a '.' is a float and
 *                                 takes two registers (big-endian)
 *   slaveid HEXBYTES              payload of the 0x11 (report slave id) reply, spaces allowed
 *   adc CMD PARAM V1 V2 ...       16-bit result of the 0x4E (synchronous ADC) command CMD with the
 *                                 parameter byte PARAM, served like a register's values; error code 0
 *   jumper off|on                 off: writes (0x06/0x10) are refused with exception 0x04 until
 *                                 "jumper on" is typed on standard input ("jumper off" switches back)
 * Functions: 0x03, 0x04, 0x06, 0x10, 0x11, 0x4E; any other gets exception 0x01. Unlisted registers
 * and ADC commands read 0.
 * Each request is logged in one line to standard output.
 */

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalTime;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModbusSlave {

    static int slave = 1;
    static final Map<Integer, Deque<Integer>> holding = new HashMap<>();
    static final Map<Integer, Deque<Integer>> input = new HashMap<>();
    static final Map<Integer, Deque<Integer>> adc = new HashMap<>();
    static byte[] slaveId = new byte[0];
    static volatile boolean jumper = true;

    public static void main(String[] args) throws Exception {
        if (args.length != 2) {
            System.err.println("usage: java ModbusSlave.java PORT IMAGE");
            System.exit(2);
        }
        loadImage(Path.of(args[1]));
        new ProcessBuilder("stty", "-F", args[0], "raw", "-echo").inheritIO().start().waitFor();
        Thread console = new Thread(ModbusSlave::readConsole);
        console.setDaemon(true);
        console.start();
        log("stand-in on " + args[0] + ", image " + args[1] + ", slave " + slave + ", jumper " + (jumper ? "on" : "off"));
        try (FileInputStream in = new FileInputStream(args[0]); FileOutputStream out = new FileOutputStream(args[0])) {
            while (true) {
                byte[] frame = readFrame(in);
                byte[] reply = answer(frame);
                if (reply != null) {
                    out.write(withCrc(reply));
                    out.flush();
                }
            }
        }
    }

    static void loadImage(Path image) throws Exception {
        for (String line : Files.readAllLines(image)) {
            int hash = line.indexOf('#');
            String[] w = (hash >= 0 ? line.substring(0, hash) : line).trim().split("\\s+");
            switch (w[0]) {
                case "" -> { }
                case "slave" -> slave = Integer.decode(w[1]);
                case "jumper" -> jumper = w[1].equals("on");
                case "slaveid" -> slaveId = hex(String.join("", w).substring("slaveid".length()));
                case "holding", "input" -> (w[0].equals("holding") ? holding : input).put(Integer.decode(w[1]), values(w, 2));
                case "adc" -> adc.put((Integer.decode(w[1]) << 8) | Integer.decode(w[2]), values(w, 3));
                case "block" -> {
                    Map<Integer, Deque<Integer>> regs = w[1].equals("holding") ? holding : input;
                    int addr = Integer.decode(w[2]);
                    for (int i = 3; i < w.length; i++) {
                        if (w[i].contains(".")) {
                            int bits = Float.floatToIntBits(Float.parseFloat(w[i]));
                            regs.put(addr++, new ArrayDeque<>(List.of(bits >>> 16)));
                            regs.put(addr++, new ArrayDeque<>(List.of(bits & 0xFFFF)));
                        } else {
                            regs.put(addr++, new ArrayDeque<>(List.of(Integer.decode(w[i]) & 0xFFFF)));
                        }
                    }
                }
                default -> throw new IllegalArgumentException("bad image line: " + line);
            }
        }
    }

    static Deque<Integer> values(String[] w, int from) {
        Deque<Integer> values = new ArrayDeque<>();
        for (int i = from; i < w.length; i++) {
            values.add(Integer.decode(w[i]) & 0xFFFF);
        }
        return values;
    }

    /** The next value of a register or ADC command: 0 when unlisted, the last one repeating. */
    static int next(Deque<Integer> d) {
        return d == null || d.isEmpty() ? 0 : (d.size() > 1 ? d.poll() : d.peek());
    }

    static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    /** "jumper on" / "jumper off" typed on standard input switch the write protection. */
    static void readConsole() {
        try (BufferedReader r = new BufferedReader(new InputStreamReader(System.in))) {
            String line;
            while ((line = r.readLine()) != null) {
                line = line.trim();
                if (line.equals("jumper on") || line.equals("jumper off")) {
                    jumper = line.endsWith("on");
                }
                log(line + (jumper ? ": writes allowed" : ": writes refused"));
            }
        } catch (Exception e) {
            log("stdin: " + e);
        }
    }

    /** One frame: ends at the length its function code implies, or after 5 ms of silence. */
    static byte[] readFrame(FileInputStream in) throws Exception {
        byte[] buf = new byte[512];
        int n = in.read(buf, 0, buf.length);
        if (n < 0) {
            throw new java.io.EOFException("port closed");
        }
        long last = System.currentTimeMillis();
        while (n < buf.length && n < expectedLength(buf, n) && System.currentTimeMillis() - last < 5) {
            if (in.available() > 0) {
                n += in.read(buf, n, Math.min(in.available(), buf.length - n));
                last = System.currentTimeMillis();
            } else {
                Thread.sleep(1);
            }
        }
        return Arrays.copyOf(buf, n);
    }

    static int expectedLength(byte[] b, int n) {
        if (n < 2) {
            return Integer.MAX_VALUE;
        }
        return switch (b[1]) {
            case 0x03, 0x04, 0x06 -> 8;
            case 0x4E -> 6;
            case 0x11 -> 4;
            case 0x10 -> n < 7 ? Integer.MAX_VALUE : 9 + (b[6] & 0xFF);
            default -> Integer.MAX_VALUE;
        };
    }

    /** The reply without CRC, or null when the frame is not answered. */
    static byte[] answer(byte[] f) {
        String req = toHex(f);
        if (f.length < 4 || !Arrays.equals(crc(f, f.length - 2), Arrays.copyOfRange(f, f.length - 2, f.length))) {
            log(req + " -> bad frame or CRC, dropped");
            return null;
        }
        // Under the Modbus specification, address 0 is a broadcast whose writes every slave
        // carries out without replying. Here a frame for address 0 is simply ignored.
        if ((f[0] & 0xFF) != slave) {
            log(req + " -> for slave " + (f[0] & 0xFF) + ", ignored");
            return null;
        }
        int fc = f[1] & 0xFF;
        int addr = f.length >= 6 ? ((f[2] & 0xFF) << 8) | (f[3] & 0xFF) : 0;
        int val = f.length >= 6 ? ((f[4] & 0xFF) << 8) | (f[5] & 0xFF) : 0;
        switch (fc) {
            case 0x03, 0x04 -> {
                Map<Integer, Deque<Integer>> regs = fc == 0x03 ? holding : input;
                // The specification allows 1 to 125 registers per read and answers other counts
                // with exception 03. Here any count is served, and above 127 the byte count in
                // r[2] wraps.
                byte[] r = new byte[3 + 2 * val];
                r[0] = (byte) slave;
                r[1] = (byte) fc;
                r[2] = (byte) (2 * val);
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < val; i++) {
                    int v = next(regs.get(addr + i));
                    r[3 + 2 * i] = (byte) (v >> 8);
                    r[4 + 2 * i] = (byte) v;
                    sb.append(' ').append(v);
                }
                log(req + " -> read " + (fc == 0x03 ? "holding " : "input ") + addr + " x" + val + ":" + sb);
                return r;
            }
            case 0x06 -> {
                if (!jumper) {
                    return refuse(req, fc);
                }
                holding.put(addr, new ArrayDeque<>(List.of(val)));
                log(req + " -> write holding " + addr + " = " + val);
                return Arrays.copyOf(f, 6);
            }
            case 0x10 -> {
                if (!jumper) {
                    return refuse(req, fc);
                }
                StringBuilder sb = new StringBuilder();
                // Unlike the specification, the byte count in f[6] is not checked against the
                // register count. A frame with too few data bytes throws here instead of getting
                // exception 03.
                for (int i = 0; i < val; i++) {
                    int v = ((f[7 + 2 * i] & 0xFF) << 8) | (f[8 + 2 * i] & 0xFF);
                    holding.put(addr + i, new ArrayDeque<>(List.of(v)));
                    sb.append(' ').append(v);
                }
                log(req + " -> write holding " + addr + " x" + val + ":" + sb);
                return Arrays.copyOf(f, 6);
            }
            case 0x11 -> {
                byte[] r = new byte[3 + slaveId.length];
                r[0] = (byte) slave;
                r[1] = (byte) fc;
                r[2] = (byte) slaveId.length;
                System.arraycopy(slaveId, 0, r, 3, slaveId.length);
                log(req + " -> report slave id " + toHex(slaveId));
                return r;
            }
            case 0x4E -> {
                // addr holds the command and parameter bytes, the key of the image's adc lines
                int v = next(adc.get(addr));
                log(req + " -> ADC command " + (f[2] & 0xFF) + " parameter 0x" + Integer.toHexString(f[3] & 0xFF) + ": " + v);
                return new byte[]{(byte) slave, (byte) fc, f[2], f[3], 0, (byte) v, (byte) (v >> 8)};
            }
            default -> {
                log(req + " -> function 0x" + Integer.toHexString(fc) + " not served, exception 01");
                return new byte[]{(byte) slave, (byte) (fc | 0x80), 0x01};
            }
        }
    }

    static byte[] refuse(String req, int fc) {
        log(req + " -> write refused (jumper off), exception 04");
        return new byte[]{(byte) slave, (byte) (fc | 0x80), 0x04};
    }

    static byte[] withCrc(byte[] r) {
        byte[] out = Arrays.copyOf(r, r.length + 2);
        System.arraycopy(crc(r, r.length), 0, out, r.length, 2);
        return out;
    }

    /** CRC-16/Modbus of the first len bytes, low byte first as on the wire. */
    static byte[] crc(byte[] b, int len) {
        int crc = 0xFFFF;
        for (int i = 0; i < len; i++) {
            crc ^= b[i] & 0xFF;
            for (int k = 0; k < 8; k++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return new byte[]{(byte) crc, (byte) (crc >> 8)};
    }

    static String toHex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02X ", x));
        }
        return sb.toString().trim();
    }

    static synchronized void log(String s) {
        System.out.println(LocalTime.now() + " " + s);
        System.out.flush();
    }
}
