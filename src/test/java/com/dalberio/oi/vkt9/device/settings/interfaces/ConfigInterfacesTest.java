/*
 * Builds a ConfigInterfaces block field by field, decodes it, checks two flag sets and the
 * address, and expects an exact re-encoding.
 */
package com.dalberio.oi.vkt9.device.settings.interfaces;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.ByteBuffer;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

class ConfigInterfacesTest {

    @Test
    void blockComesBack() {
        byte[] raw = ByteBuffer.allocate(ConfigInterfaces.SIZE)
                .putShort((short) 3).putShort((short) 1).putShort((short) 500).putShort((short) 1)
                .putShort((short) 7).putShort((short) 2).putShort((short) 1000).putShort((short) 0xA5A5)
                .put(Arrays.copyOf("+79001234567".getBytes(), 16)).putShort((short) 60)
                .putShort((short) 0x4001).putShort((short) 0x4002).putShort((short) 0x0803) // hardware, general, additional
                .putInt(0x00800001).putInt(0x00400002)                                      // channels TS1, TS2
                .putShort((short) 0x8004).putShort((short) 0x0105)                          // TS1, TS2
                .putInt(0xC0A80001).putShort((short) 502).putShort((short) 1).array();
        ConfigInterfaces c = new ConfigInterfaces();
        c.fromBytes(raw);
        // The word 0x4001 sets hardware flag 14 and the int 0x00800001 sets TS1 channel flag 23,
        // so flags count up from the low bit.
        assertTrue(c.hardwareNS.getFlags()[14] && c.chanNS_TS1.getFlags()[23]);
        // 0xC0A80001 is read as a signed int, and ipAddr holds its decimal text, -1062731775.
        assertEquals("-1062731775", c.ipAddr);
        assertArrayEquals(raw, c.toBytes());
    }
}
