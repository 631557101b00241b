/*
 * Tests ModbusRTUMaster against an in-memory line. Each write to the output stream records the
 * request and passes it to a lambda whose returned bytes become the next input. The tests check
 * request framing and CRC, echo checking of writes, bad CRC, exception replies, silence and
 * replies from another slave. They also check that two threads' exchanges never overlap on the
 * line.
 */
package com.dalberio.oi.modbus;

import com.dalberio.oi.modbus.msg.NoAnsException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.LockSupport;
import java.util.function.UnaryOperator;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The RTU master over a pair of streams; the line answers each request as the test says.
 */
public class ModbusRTUMasterTest {

    /**
     * Shared with the stream pair built in master: each write replaces lastRequest and swaps in a
     * new reply stream.
     */
    byte[] lastRequest;
    ByteArrayInputStream reply = new ByteArrayInputStream(new byte[0]);

    /**
     * The reply is computed synchronously inside write. So by the time the master reads, the whole
     * answer is already waiting in the input stream, and available() reports its full length.
     */
    ModbusRTUMaster master(UnaryOperator<byte[]> slave) {
        InputStream is = new InputStream() {
            @Override
            public int read() {
                return reply.read();
            }

            @Override
            public int read(byte[] b, int off, int len) {
                return reply.read(b, off, len);
            }

            @Override
            public int available() {
                return reply.available();
            }
        };
        OutputStream os = new OutputStream() {
            @Override
            public void write(int b) {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                lastRequest = Arrays.copyOfRange(b, off, off + len);
                reply = new ByteArrayInputStream(slave.apply(lastRequest));
            }
        };
        return new ModbusRTUMaster(is, os, 20, 1);
    }

    /**
     * Appends the two CRC values over the given bytes, in the order calculateCRC returns them.
     * frame(1, 3, 2, 0x12, 0x34) yields 7 bytes.
     */
    public static byte[] frame(int... bytes) {
        byte[] f = new byte[bytes.length + 2];
        for (int i = 0; i < bytes.length; i++) {
            f[i] = (byte) bytes[i];
        }
        int[] crc = ModbusUtil.calculateCRC(f, 0, bytes.length);
        f[bytes.length] = (byte) crc[0];
        f[bytes.length + 1] = (byte) crc[1];
        return f;
    }

    @Test
    void readsHoldingRegisterWithModbusFrameAndCrc() throws Exception {
        ModbusRTUMaster m = master(req -> frame(1, 3, 2, 0x12, 0x34));
        // The reply carries byte count 2 and then data bytes 0x12 and 0x34, which combine high
        // byte first into 0x1234.
        assertEquals(0x1234, m.readHoldingShortRegister(0));
        // the well-known request "read 1 holding register at 0 of slave 1"
        assertArrayEquals(new byte[]{1, 3, 0, 0, 0, 1, (byte) 0x84, 0x0A}, lastRequest);
    }

    @Test
    void writesSingleRegisterAndChecksEcho() throws Exception {
        // Echoing the request unchanged is a successful single-register write.
        ModbusRTUMaster m = master(req -> req.clone());
        assertTrue(m.writeSingleRegister(7, 0x0102));
        assertArrayEquals(frame(1, 6, 0, 7, 1, 2), lastRequest);
        // Same address but different data in the echo (9, 9 instead of 1, 2), so the write is
        // reported as failed and does not throw.
        ModbusRTUMaster wrongEcho = master(req -> frame(1, 6, 0, 7, 9, 9));
        assertFalse(wrongEcho.writeSingleRegister(7, 0x0102));
    }

    @Test
    void badCrcIsAnError() {
        ModbusRTUMaster m = master(req -> {
            byte[] f = frame(1, 3, 2, 0, 1);
            // Flipping the lowest bit of the last CRC byte leaves the data valid but breaks the
            // checksum.
            f[f.length - 1] ^= 1;
            return f;
        });
        assertThrows(ModbusException.class, () -> m.readHoldingRegisters(0, 1));
    }

    @Test
    void exceptionReplyIsAFunctionError() {
        // 0x86 is function 6 with the high bit set, the Modbus exception-reply form, followed by
        // exception code 2.
        ModbusRTUMaster m = master(req -> frame(1, 0x86, 2));
        assertThrows(ModbusFunctionErrorException.class, () -> m.writeSingleRegister(1, 5));
    }

    @Test
    void silenceOrAnotherSlaveIsNoAnswer() {
        assertThrows(NoAnsException.class, () -> master(req -> new byte[0]).readInputRegisters(0, 1));
        // A reply addressed from slave 2 counts the same as silence, not as a protocol error.
        assertThrows(NoAnsException.class, () -> master(req -> frame(2, 4, 2, 0, 1)).readInputRegisters(0, 1));
    }

    @Test
    void reportSlaveIdWaitsForTheExchangeOfAnotherThread() throws Exception {
        // busy is set while the line lambda runs. Another request entering meanwhile sets
        // overlapped.
        AtomicBoolean busy = new AtomicBoolean();
        AtomicBoolean overlapped = new AtomicBoolean();
        CountDownLatch readSent = new CountDownLatch(1);
        // the line takes 300 ms to answer a read; a request arriving meanwhile overlaps it
        ModbusRTUMaster m = master(req -> {
            if (busy.getAndSet(true)) {
                overlapped.set(true);
            }
            if (req[1] == 3) {
                readSent.countDown();
                // The read parks 300 ms after releasing the latch, so reportSlaveId is issued
                // while the read is still in progress.
                LockSupport.parkNanos(300_000_000L);
            }
            busy.set(false);
            // Function 0x11 gets a reply of byte count 2 and two data bytes. The assertion below
            // shows reportSlaveId returns the byte count together with the data.
            return req[1] == 3 ? frame(1, 3, 2, 0, 7) : frame(1, 0x11, 2, 0x56, 0x4B);
        });
        Future<Short> read = Executors.newSingleThreadExecutor().submit(() -> m.readHoldingShortRegister(0));
        readSent.await();
        assertArrayEquals(new byte[]{2, 0x56, 0x4B}, m.reportSlaveId());
        assertEquals(7, (short) read.get());
        // No overlap means the master made reportSlaveId wait until the read's exchange had
        // finished.
        assertFalse(overlapped.get());
    }
}
