/*
 * Holds two filter settings, depth and reset coefficient, with range-checked setters. Its 6-byte
 * big-endian form is a 2-byte depth followed by a 4-byte float.
 */
package com.dalberio.oi.vkt9.device.settings.sensors.channel_volume;

import com.dalberio.oi.modbus.ModbusUtil;

import java.nio.ByteBuffer;

public class ConsumptionVolumeFilter {
    public static final int DEFAULT_FILTER_DEPTH = 1;
    public static final float DEFAULT_COEF_RESET = 1.05f;

    int filterDepth = DEFAULT_FILTER_DEPTH;
    float coefReset = DEFAULT_COEF_RESET;


    public int getFilterDepth() {
        return filterDepth;
    }

    /**
     * Accepts 1...8 inclusive; 0 or 9 throws and leaves the current value unchanged.
     */
    public void setFilterDepth(int filterDepth) {
        // Проверка на допустимость диапазона  1...8
        if (filterDepth < 1 || filterDepth > 8)
            throw new IllegalArgumentException("Глубина фильтра должна быть в диапазоне 1...8");
        this.filterDepth = filterDepth;
    }

    public float getCoefReset() {
        return coefReset;
    }

    /**
     * Both bounds are inclusive: 1.05f and 100f pass, while 1.04f and 100.5f throw.
     */
    public void setCoefReset(float coefReset) {
        // Проверка на допустимость диапазона
        if (coefReset < 1.05f || coefReset > 100f)
            throw new IllegalArgumentException("Коэффициент сброса должен быть в диапазоне 1.05 ... 100");
        this.coefReset = coefReset;
    }

    public ConsumptionVolumeFilter() {

    }

    /**
     * Requires exactly 6 bytes. The values are stored as read, without the range checks of the
     * setters, and the depth is read as a signed short.
     */
    public ConsumptionVolumeFilter(byte[] raw) {
        if (raw.length != 6)
            throw new IllegalArgumentException();

        ByteBuffer bb = ByteBuffer.wrap(raw);
        filterDepth = bb.getShort();
        coefReset = bb.getFloat();
    }

    public byte[] toBytes() {
        ByteBuffer bb = ByteBuffer.allocate(6);

        bb.putShort(ModbusUtil.intToUShort(filterDepth));
        bb.putFloat(coefReset);

        return bb.array();
    }
}
