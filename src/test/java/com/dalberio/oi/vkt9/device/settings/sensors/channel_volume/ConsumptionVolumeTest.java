/*
 * Decodes nine volume channels from 45 floats and 18 type words, and a filter block of one depth
 * word and one float. Each block must re-encode exactly.
 */
package com.dalberio.oi.vkt9.device.settings.sensors.channel_volume;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.ByteBuffer;
import org.junit.jupiter.api.Test;

class ConsumptionVolumeTest {

    @Test
    void channelsComeBack() {
        // 45 × 4 + 18 × 2 = 216 = 9 × 24 bytes.
        ByteBuffer bb = ByteBuffer.allocate(9 * 24);
        for (int i = 0; i < 45; i++) bb.putFloat(i * 0.5f);       // weights, G_contract, G_hi, G_low, G_ots
        for (int i = 0; i < 18; i++) bb.putShort((short) (i % 7)); // power, reverse, additional types
        byte[] raw = bb.array();
        ConsumptionVolumeChannels c = new ConsumptionVolumeChannels(raw);
        assertEquals(4f, c.channels[8].getImpulseWeight());
        // The last type word, 17 % 7 = 3, belongs to channel 8.
        assertEquals(3, ((ChannelVolumeAdditional) c.channels[8]).chanelType);
        assertArrayEquals(raw, c.toBytes());
    }

    @Test
    void filterComesBack() {
        byte[] raw = ByteBuffer.allocate(6).putShort((short) 4).putFloat(2.5f).array();
        ConsumptionVolumeFilter f = new ConsumptionVolumeFilter(raw);
        assertEquals(4, f.getFilterDepth());
        assertArrayEquals(raw, f.toBytes());
    }
}
