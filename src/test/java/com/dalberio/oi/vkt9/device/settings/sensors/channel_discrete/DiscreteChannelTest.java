/*
 * Decodes a 32-byte discrete-channel block with the byte constructor and expects the same bytes
 * back.
 */
package com.dalberio.oi.vkt9.device.settings.sensors.channel_discrete;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.ByteBuffer;
import org.junit.jupiter.api.Test;

class DiscreteChannelTest {

    @Test
    void blockComesBack() {
        ByteBuffer bb = ByteBuffer.allocate(32);
        for (int i = 0; i < 4; i++) bb.putShort((short) (i + 6));   // virtual inputs
        for (int i = 0; i < 6; i++) bb.putShort((short) (i % 2));   // inversion
        // Values from 40000 up overflow a short into negatives, so reading 40005 back proves the
        // delays are treated as unsigned.
        for (int i = 0; i < 6; i++) bb.putShort((short) (40000 + i)); // delays, unsigned
        byte[] raw = bb.array();
        DiscreteChannel d = new DiscreteChannel(raw);
        assertEquals(40005, d.channelDiscretes[5].delaySec);
        // Channel 5 holds the fourth virtual-input word, 9.
        assertEquals(9, ((ChannelDiscreteAD) d.channelDiscretes[5]).virtualDinChannel);
        assertArrayEquals(raw, d.toBytes());
    }
}
