/*
 * Holds three service mode flags and converts them to and from six bytes, one big-endian 16-bit
 * word per flag, in the order signal32, demoMode, forcedMode.
 */
package com.dalberio.oi.vkt9.configurator.service;

import com.dalberio.oi.vkt9.device.ByteSerializable;

import java.nio.ByteBuffer;

import org.apache.commons.lang3.BooleanUtils;

public class ServiceMoodes implements ByteSerializable {
//    нет сигнала работы 32бит/сек. вкл.(1)--не подает импульсов
    public boolean signal32;

    //    демо режим(1)
    public boolean demoMode;
    public boolean forcedMode;

    /**
     * Размер
     */
    public static final int SIZE = 3 * 2;

    /**
     * Парсер
     */
    public void fromBytes(byte[] data) {
        if (data.length != SIZE) throw new IllegalArgumentException();

        ByteBuffer bb = ByteBuffer.wrap(data);
        // The word is widened to int, and toBoolean treats zero as false and any other value as
        // true.
        signal32 = BooleanUtils.toBoolean(bb.getShort());
        demoMode = BooleanUtils.toBoolean(bb.getShort());
        forcedMode = BooleanUtils.toBoolean(bb.getShort());
    }

    /**
     * Сборка
     */
    public byte[] toBytes() {
        ByteBuffer bb = ByteBuffer.allocate(SIZE);
        // Writes 1 or 0, so a raw value such as 2 that was read in comes back as 1.
        bb.putShort((short) BooleanUtils.toInteger(signal32));
        bb.putShort((short) BooleanUtils.toInteger(demoMode));
        bb.putShort((short) BooleanUtils.toInteger(forcedMode));
        return bb.array();
    }
}
