/*
 * Decodes a block whose only nonzero field is the big-endian short -2500 at byte 24 and expects
 * tair to be -25.0. The field is therefore read signed and divided by 100.
 */
package com.dalberio.oi.vkt9.configurator.current;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.ByteBuffer;
import org.junit.jupiter.api.Test;

class CurrentValuesCommonTest {

    /** The outdoor temperature is signed hundredths of a degree. */
    @Test
    void negativeAirTemperature() {
        byte[] raw = ByteBuffer.allocate(CurrentValuesCommon.SIZE).putShort(24, (short) -2500).array();
        CurrentValuesCommon cv = new CurrentValuesCommon();
        cv.fromBytes(raw);
        assertEquals(-25.0f, cv.tair);
    }
}
