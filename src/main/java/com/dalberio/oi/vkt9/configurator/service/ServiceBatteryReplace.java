/*
 * Carries a single battery reserve value as one two-byte big-endian field, read and written in the
 * same layout.
 */
package com.dalberio.oi.vkt9.configurator.service;

import com.dalberio.oi.vkt9.device.ByteSerializable;

import java.nio.ByteBuffer;

public class ServiceBatteryReplace implements ByteSerializable {
    /**
     * Устанавливаемый запас Разряд
     */
    public int batteryCapacity;

    public static final int SIZE = 2 * 1;

    public void fromBytes(byte[] data) {
        if (data.length != SIZE) throw new IllegalArgumentException();

        ByteBuffer bb = ByteBuffer.wrap(data);
        batteryCapacity = bb.getShort();
    }

    public byte[] toBytes() {
        // The cast keeps only the low 16 bits, so values outside the short range wrap.
        return ByteBuffer.allocate(SIZE).putShort((short) batteryCapacity).array();
    }
}
