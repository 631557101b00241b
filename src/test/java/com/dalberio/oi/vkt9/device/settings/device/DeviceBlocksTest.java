/*
 * Each test builds a raw big-endian block, decodes it with fromBytes, checks a few fields and
 * expects toBytes to give back the same bytes.
 */
package com.dalberio.oi.vkt9.device.settings.device;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.ByteBuffer;
import java.util.Calendar;
import org.junit.jupiter.api.Test;

/**
 * Device blocks: decode a hand-made block and encode it again.
 */
class DeviceBlocksTest {

    @Test
    void dateTimeComesBack() {
        // The block has eight words. The third gives day 1, and the second, 3, gives
        // Calendar.MARCH, whose constant is 2, so the month is stored one-based.
        byte[] raw = ByteBuffer.allocate(DeviceDateTime.SIZE).putShort((short) 24).putShort((short) 3)
                .putShort((short) 1).putShort((short) 13).putShort((short) 45).putShort((short) 30)
                .putShort((short) -5).putShort((short) 1).array();
        DeviceDateTime dt = new DeviceDateTime();
        dt.fromBytes(raw);
        assertEquals(1, dt.date.get(Calendar.DAY_OF_MONTH));
        assertEquals(Calendar.MARCH, dt.date.get(Calendar.MONTH));
        // The round trip is asserted only after useSystemTime is cleared.
        dt.useSystemTime = false;
        assertArrayEquals(raw, dt.toBytes());
    }

    @Test
    void factoryNumberComesBack() {
        // Read as unsigned 32 bits into a long, 0xFFFFFFFE becomes 4294967294 rather than -2.
        byte[] raw = {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFE};
        DeviceFactoryNumber n = new DeviceFactoryNumber();
        n.fromBytes(raw);
        assertEquals(4294967294L, n.deviceNumber);
        assertArrayEquals(raw, n.toBytes());
    }

    @Test
    void identificationComesBack() {
        byte[] raw = new byte[DeviceIdentification.SIZE];
        raw[0] = 'K'; raw[1] = 'V'; raw[2] = '9'; raw[3] = 'T'; // words swapped: "VKT9"
        raw[48] = (byte) 0xE0; raw[49] = (byte) 0xD1;              // cp1251 "Са"
        DeviceIdentification id = new DeviceIdentification();
        id.fromBytes(raw);
        assertEquals("VKT9", id.objectID.trim());
        assertEquals("Са", id.address.trim());
        assertArrayEquals(raw, id.toBytes());
    }

    @Test
    void passwordSettingsComeBack() {
        // The single word 1 turns passwordEnable on.
        byte[] raw = {0, 1};
        DevicePasswordSettings p = new DevicePasswordSettings();
        p.fromBytes(raw);
        assertTrue(p.passwordEnable);
        assertArrayEquals(raw, p.toBytes());
    }
}
