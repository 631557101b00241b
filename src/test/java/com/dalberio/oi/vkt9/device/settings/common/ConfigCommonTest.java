/*
 * Builds a ConfigCommon block field by field, decodes it with the byte constructor and expects
 * toBytes to reproduce it.
 */
package com.dalberio.oi.vkt9.device.settings.common;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.ByteBuffer;
import org.junit.jupiter.api.Test;

class ConfigCommonTest {

    @Test
    void blockComesBack() {
        ByteBuffer bb = ByteBuffer.allocate(ConfigCommon.SIZE)
                .putShort((short) 1).putShort((short) 15).putShort((short) 1).putFloat(0.04f).putShort((short) 6)
                .putShort((short) 0b01_10_00_01);
        // The fourteen words that follow count from 1 to 14, and the last one lands in thv_remote.
        for (int i = 1; i <= 14; i++) bb.putShort((short) i);
        byte[] raw = bb.array();
        ConfigCommon c = new ConfigCommon(raw);
        assertEquals(2, c.schemeCommon.qGenQo2);
        assertEquals(14, c.thv_remote);
        assertArrayEquals(raw, c.toBytes());
    }
}
