/*
 * Each block must decode to the asserted fields and encode back to exactly the same bytes.
 */
package com.dalberio.oi.vkt9.configurator.service;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/**
 * Service blocks with an encoder: decode a hand-made block and encode it again.
 */
class ServiceBlocksTest {

    @Test
    void batteryReplaceComesBack() {
        // Big-endian 0x0BB8 is 3000.
        byte[] raw = {0x0B, (byte) 0xB8};
        ServiceBatteryReplace b = new ServiceBatteryReplace();
        b.fromBytes(raw);
        assertEquals(3000, b.batteryCapacity);
        assertArrayEquals(raw, b.toBytes());
    }

    @Test
    void moodesComeBack() {
        // The three words 1, 0, 1 match the asserted signal32, demoMode and forcedMode.
        byte[] raw = {0, 1, 0, 0, 0, 1};
        ServiceMoodes m = new ServiceMoodes();
        m.fromBytes(raw);
        assertTrue(m.signal32 && !m.demoMode && m.forcedMode);
        assertArrayEquals(raw, m.toBytes());
    }
}
