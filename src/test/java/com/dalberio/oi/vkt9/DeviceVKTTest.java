/*
 * Links two pseudo-terminals with socat, puts a ModbusMaster on one end and a daemon thread on the
 * other. The thread records each request in lastRequest and answers with whatever slave returns.
 * Each test sets slave, calls DeviceVKT or ParamEditor, and compares both the result and the
 * recorded request. By default slave echoes the request, which is how a Modbus single-register
 * write is acknowledged. Both fields are volatile because the test thread writes slave and the
 * responder thread writes lastRequest.
 */
package com.dalberio.oi.vkt9;

import com.dalberio.oi.Stand;
import com.dalberio.oi.modbus.ModbusException;
import com.dalberio.oi.modbus.ModbusMaster;
import com.dalberio.oi.vkt9.DeviceVKT.CH_N;
import com.dalberio.oi.vkt9.DeviceVKT.CH_P;
import com.dalberio.oi.vkt9.DeviceVKT.SyncMeasureTParam;
import com.dalberio.oi.vkt9.verify.vkt.ParamEditor;

import gnu.io.RXTXPort;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.function.UnaryOperator;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static com.dalberio.oi.modbus.ModbusRTUMasterTest.frame;
import static org.junit.jupiter.api.Assertions.*;

/**
 * DeviceVKT and ParamEditor.readT1 over a fake line: a socat pseudo-terminal pair whose far end the
 * test answers as {@link #slave} says; syncMeasureADC also against the VKT9 stand-in.
 */
class DeviceVKTTest {

    static Process socat;
    static ModbusMaster master;
    static volatile UnaryOperator<byte[]> slave = req -> req;
    static volatile byte[] lastRequest;

    @BeforeAll
    static void line() throws Exception {
        File app = new File("fake-app").getAbsoluteFile();
        File dev = new File("fake-dev").getAbsoluteFile();
        socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + app, "pty,raw,echo=0,link=" + dev).start();
        // Waits up to 50 × 100 ms for socat to create both links before opening them.
        for (int i = 0; i < 50 && !(app.exists() && dev.exists()); i++) {
            Thread.sleep(100);
        }
        FileInputStream in = new FileInputStream(dev);
        FileOutputStream out = new FileOutputStream(dev);
        Thread t = new Thread(() -> {
            byte[] buf = new byte[256];
            try {
                for (int n; (n = in.read(buf)) > 0; ) {
                    // The pause lets the rest of the frame arrive, and the second read adds only
                    // the bytes already waiting.
                    Thread.sleep(5);
                    n += in.read(buf, n, in.available());
                    lastRequest = Arrays.copyOf(buf, n);
                    out.write(slave.apply(lastRequest));
                }
            } catch (Exception ex) {
                // the line closed
            }
        });
        // The thread is a daemon so that its blocked read does not keep the JVM alive after the
        // tests.
        t.setDaemon(true);
        t.start();
        master = new ModbusMaster(new RXTXPort(app.getPath()), 1, 20);
    }

    @AfterAll
    static void close() {
        master.close();
        // Destroying socat closes the line, which ends the responder loop through its catch.
        socat.destroy();
    }

    @Test
    void syncMeasureADCAndItsErrors() throws Exception {
        DeviceVKT vkt = new DeviceVKT(master);
        int p = new SyncMeasureTParam(CH_N.TS2_t1, SyncMeasureTParam.Current.CURRENT_500,
                SyncMeasureTParam.ResistanceRange.PT1000).getParam();
        slave = req -> frame(1, 0x4E, 2, 0x93, 0, 0x34, 0x12);
        // The reply's last two bytes, 0x34 and 0x12, give 0x1234, so the result is taken low byte
        // first.
        assertEquals(0x1234, vkt.syncMeasureADC(DeviceVKT.SYNC_CMD_MEASURE_T, p));
        assertArrayEquals(frame(1, 0x4E, 2, 0x93), lastRequest);
        // Each bad reply changes one thing from the good one: a nonzero byte after the parameter,
        // command 3, parameter 0x13, or one missing byte.
        for (byte[] bad : new byte[][]{frame(1, 0x4E, 2, 0x93, 5, 0, 0), frame(1, 0x4E, 3, 0x93, 0, 0, 0),
            frame(1, 0x4E, 2, 0x13, 0, 0, 0), frame(1, 0x4E, 2, 0x93, 0, 0)}) {
            slave = req -> bad;
            assertThrows(ModbusException.class, () -> vkt.syncMeasureADC(DeviceVKT.SYNC_CMD_MEASURE_T, p));
        }
    }

    @Test
    void syncMeasureADCOnTheStandIn() throws Exception {
        try (Stand stand = new Stand("ts2")) {
            ModbusMaster standVkt = new ModbusMaster(new RXTXPort(stand.port("vkt")), 1, 20);
            // the image's result for command 2, parameter 0x93
            assertEquals(0x5A21, new DeviceVKT(standVkt).syncMeasureADC(DeviceVKT.SYNC_CMD_MEASURE_T, 0x93));
            standVkt.close();
        }
    }

    @Test
    void sensorSettingsGoToTheirRegisters() throws Exception {
        DeviceVKT vkt = new DeviceVKT(master);
        slave = req -> req;
        vkt.setTermoSensorType(CH_N.t8, DeviceVKT.TermoSensorType.TERMOSENSOR_TYPE_PT1000);
        // The sensor type for t8 is a single-register write of 4 to register 238.
        assertArrayEquals(frame(1, 6, 0, 238, 0, 4), lastRequest);
        vkt.setPressurreSensor(CH_P.TS1_P3, 9);
        assertArrayEquals(frame(1, 6, 1, 9, 0, 9), lastRequest);
        vkt.setPressureCurrent(CH_P.TS2_P3, DeviceVKT.PressureCurrent.PRESSURE_CURRENT_4_20);
        assertArrayEquals(frame(1, 6, 1, 0x12, 0, 1), lastRequest);
    }

    @Test
    void readT1IsSignedHundredths() throws Exception {
        // 0xFF6A is -150 as a signed short, which is -1.5 degrees in hundredths, read from input
        // register 215.
        slave = req -> frame(1, 4, 2, 0xFF, 0x6A);
        assertEquals(-1.5f, ParamEditor.readT1(master));
        assertArrayEquals(frame(1, 4, 0, 215, 0, 1), lastRequest);
    }
}
