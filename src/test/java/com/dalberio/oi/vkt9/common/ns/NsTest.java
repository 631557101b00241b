package com.dalberio.oi.vkt9.common.ns;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/**
 * Flag sets: a hand-made block decoded and encoded again comes back byte for byte.
 */
class NsTest {

    @Test
    void channelFlagsComeBack() {
        ChannelNS ns = new ChannelNS();
        byte[] raw = {0x05, (byte) 0x80, 0x21, 0x00}; // flags 0, 2, 15, 16, 21
        ns.fromBytes(raw);
        // Flag n is bit n % 8 of byte n / 8: 0x80 in byte 1 is flag 15, and 0x21 in byte 2 is
        // flags 16 and 21.
        assertTrue(ns.getFlags()[15] && ns.getFlags()[21] && !ns.getFlags()[1]);
        assertArrayEquals(raw, ns.toBytes());
    }

    @Test
    void hardwareAndDoutFlagsComeBack() {
        HardwareNS hw = new HardwareNS();
        byte[] raw = {(byte) 0x81, 0x7F}; // 15 flags: bit 15 is not modelled
        hw.fromBytes(raw);
        // 0x7F keeps bit 15 clear, since that bit would not come back.
        assertArrayEquals(raw, hw.toBytes());
        DoutNS dout = new DoutNS();
        dout.fromBytes(new byte[]{0x02});
        assertTrue(dout.getFlags()[1]);
        assertArrayEquals(new byte[]{0x02}, dout.toBytes());
    }
}
