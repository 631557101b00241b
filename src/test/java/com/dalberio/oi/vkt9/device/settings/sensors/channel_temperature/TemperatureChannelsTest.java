/*
 * Decodes a 64-byte block of eight sensor-kind words and 24 setting words and expects the same
 * bytes from toBytes.
 */
package com.dalberio.oi.vkt9.device.settings.sensors.channel_temperature;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.ByteBuffer;
import org.junit.jupiter.api.Test;

class TemperatureChannelsTest {

    @Test
    void blockComesBack() {
        ByteBuffer bb = ByteBuffer.allocate(64);
        for (int i = 0; i < 8; i++) bb.putShort((short) (i % 6));          // sensor kinds
        for (int i = 0; i < 24; i++) bb.putShort((short) ((i - 8) * 625)); // t_dog, t_vp, t_np: 6.25 °C steps
        byte[] raw = bb.array();
        TemperatureChannels t = new TemperatureChannels(raw);
        // The first of the 24 words is (0 - 8) × 625 = -5000 hundredths, which is -50 °C.
        assertEquals(-50f, t.channelTemperatures[0].getT_dog());
        assertEquals(5, t.channelTemperatures[5].nshTSP);
        assertArrayEquals(raw, t.toBytes());
    }
}
