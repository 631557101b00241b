/*
 * Builds a ConfigOutputs block of control words, flag sets, coefficients and week and month
 * schedules, decodes it, and expects toBytes to rebuild the same bytes.
 */
package com.dalberio.oi.vkt9.device.settings.outputs;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.ByteBuffer;
import org.junit.jupiter.api.Test;

class ConfigOutputsTest {

    @Test
    void blockComesBack() {
        // The field order follows the block layout, so any shift breaks both the later assertions
        // and the byte comparison.
        byte[] raw = ByteBuffer.allocate(ConfigOutputs.SIZE)
                .putShort((short) 2).putShort((short) 1)                                    // control register, inversion
                .putShort((short) 1).putShort((short) 3)                                    // DOUT modes
                .putShort((short) 0x4001).putShort((short) 0x4002).putShort((short) 0x0803) // hardware, general, additional
                .putInt(0x00800001).putInt(0x00400002)                                      // channels TS1, TS2
                .putShort((short) 0x8004).putShort((short) 0x0105)                          // TS1, TS2
                .putShort((short) 2).putShort((short) 9).putShort((short) 20).putFloat(1.5f).putFloat(-0.25f)
                .putShort((short) 1)
                .putShort((short) 0x0041)                                                   // Monday, Sunday
                .putInt(0x40000001)                                                         // days 0 and 30
                .putShort((short) 480).putShort((short) 1200).array();
        ConfigOutputs c = new ConfigOutputs();
        c.fromBytes(raw);
        // The control register word 2 sets flag 1.
        assertTrue(c.weekSchedule.schedule[6] && c.monthSchedule.schedule[30] && c.doutControlRegister.getFlags()[1]);
        // The second float, -0.25, lands in coefK2.
        assertEquals(-0.25f, c.coefK2);
        assertArrayEquals(raw, c.toBytes());
    }
}
