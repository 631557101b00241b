/*
 * Decodes a 62-byte pressure block, made of 30 words for six channels plus a period word, and
 * expects an exact re-encoding.
 */
package com.dalberio.oi.vkt9.device.settings.sensors.channel_pressure;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.ByteBuffer;
import org.junit.jupiter.api.Test;

class PressureChannelsTest {

    @Test
    void blockComesBack() {
        ByteBuffer bb = ByteBuffer.allocate(62);
        for (int i = 0; i < 6; i++) bb.putShort((short) i);          // sensor types
        for (int i = 0; i < 6; i++) bb.putShort((short) (i % 3));    // current ranges
        for (int i = 0; i < 18; i++) bb.putShort((short) (i * 625)); // Pdog, Pvp, Pnp: i/16 MPa
        bb.putShort((short) 3);
        byte[] raw = bb.array();
        PressureChannels p = new PressureChannels(raw);
        // Channel 1's Pdog comes from the word 625, scaled by 1/10000 to 0.0625.
        assertEquals(0.0625f, p.channelPressures[1].getPdog());
        // The final word is measurePeriod.
        assertEquals(3, p.measurePeriod);
        assertArrayEquals(raw, p.toBytes());
    }
}
