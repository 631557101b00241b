/*
 * Decodes a 48-byte block of service readings for six pressure channels into one row object per
 * channel. fromBytes reads the block field by field across all channels: six adc values, then six
 * currents, then six pressures, then six diagnostic codes, each taking 2 bytes in big-endian
 * order.
 */
package com.dalberio.oi.vkt9.device.service;

import com.dalberio.oi.modbus.ModbusUtil;

import java.nio.ByteBuffer;

public class ServiceChannelPressure {
    public final static String[] DIAG_NAME = new String[]{
            "Нет ошибок",
            "Меньше НП",
            "Больше ВП",
            "",
            "Датчик отключен",
            "Аппаратная ошибка"
    };

   public class ServiceChannelPressureRow {
        public float adc;
        public float current;
        public float pressure;
        public int   diag;
    }

    /**
     * The six rows are created once in the constructor; fromBytes overwrites their fields in
     * place, so references to rows stay valid.
     */
    public final ServiceChannelPressureRow[] data = new ServiceChannelPressureRow[6];

    public ServiceChannelPressure () {
        for (int i = 0; i < data.length; i++) {
            data[i] = new ServiceChannelPressureRow();
        }
    }

    public final static int SIZE = 16*3;

    public void fromBytes(byte[] bytes) {
        if (bytes.length != SIZE) throw new IllegalArgumentException();
        ByteBuffer buffer = ByteBuffer.wrap(bytes);

        for (ServiceChannelPressureRow row : data ) {
            row.adc = ModbusUtil.getUShort(buffer);
        }

        for (ServiceChannelPressureRow row : data ) {
            // Scaled by 1/1000: a raw value of 12000 gives 12.0.
            row.current = ModbusUtil.getUShort(buffer) / 1000F;
        }

        for (ServiceChannelPressureRow row : data ) {
            // Scaled by 1/10000: a raw value of 16000 gives 1.6.
            row.pressure = ModbusUtil.getUShort(buffer) / 10000F;
        }

        for (ServiceChannelPressureRow row : data ) {
            // Read as a signed short, so raw values from 0x8000 up become negative ints.
            row.diag = buffer.getShort();
        }
    }
}
