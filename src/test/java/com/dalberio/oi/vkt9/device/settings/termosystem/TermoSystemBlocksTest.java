/*
 * Decodes the 34-word reaction block, winter half first and then summer, and a four-word
 * additional block. Each must encode back byte for byte.
 */
package com.dalberio.oi.vkt9.device.settings.termosystem;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.ByteBuffer;
import org.junit.jupiter.api.Test;

/**
 * Reaction blocks: decode a hand-made block and encode it again.
 */
class TermoSystemBlocksTest {

    @Test
    void controlNSComesBack() {
        ByteBuffer bb = ByteBuffer.allocate(TermoSystemControlNS.SIZE);
        for (int i = 0; i < 34; i++) bb.putShort((short) (i % 6));
        byte[] raw = bb.array();
        TermoSystemControlNS ns = new TermoSystemControlNS(raw);
        // Winter's denialV2 is the second word, 1 % 6.
        assertEquals(1, ns.winter.denialV2);
        assertEquals(5, ns.summer.denialV1); // 17 % 6: summer follows winter
        assertArrayEquals(raw, ns.toBytes());
    }

    @Test
    void additionalComesBack() {
        byte[] raw = {0, 3, 0, 5, 0, 1, 0, 4};
        TermosystemControlAdditional a = new TermosystemControlAdditional();
        a.fromBytes(raw);
        // g_gt_Gvp is the second of the words 3, 5, 1, 4.
        assertEquals(5, a.g_gt_Gvp);
        assertArrayEquals(raw, a.toBytes());
    }
}
