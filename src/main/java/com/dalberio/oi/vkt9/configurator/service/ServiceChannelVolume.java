/*
 * Parses a volume-channel service block into nine rows of pulse frequency, pulse counter,
 * volumetric flow and diagnostic code. It fills one quantity across all nine rows before the next,
 * because the block is laid out column by column.
 */
package com.dalberio.oi.vkt9.configurator.service;

import com.dalberio.oi.modbus.ModbusUtil;

import java.nio.ByteBuffer;

public class ServiceChannelVolume {

// Имена кодов диагностики
    static public final String[] DIAG_NAME = {"Нет ошибок",
            "",
            "",
            "Контроль питания",
            "Датчик отключен",
            "Аппаратная ошибка"};

    /**
     * Inner non-static class, so rows can only be created through an enclosing instance, as the
     * constructor does.
     */
    public class ServiceChannelVolumeRow {
        /**
         * Частота импульсов, Гц
         */
        public float freq;
        /**
         * Счетчик импульсов РТ20 в канале
         */
        public long impCntr;
        /**
         * Обьемный расход,  м3/ч
         */
        public float flow;
        /**
         * Код диагностики
         */
        public int diag;
    }

    public final ServiceChannelVolumeRow[] data = new ServiceChannelVolumeRow[9];
    /**
     * Size of data in bytes
     */
    public static final int SIZE = 126;

    /**
     * Конструктор
     */
    public ServiceChannelVolume() {
        for (int i = 0; i < data.length; i++)
            data[i] = new ServiceChannelVolumeRow();
    }

    /**
     * Парсер данных из сообщения
     */
    public void fromBytes(byte[] data) {
        // 126 bytes = 9 × (4 frequency + 4 counter + 4 flow + 2 diagnostic); the row count and
        // SIZE must change together.
        if (data.length != SIZE) throw new IllegalArgumentException();
        ByteBuffer bb = ByteBuffer.wrap(data);
        for (ServiceChannelVolumeRow datum : this.data) datum.freq = bb.getFloat();
        for (ServiceChannelVolumeRow datum : this.data) datum.impCntr = ModbusUtil.getULong(bb);
        for (ServiceChannelVolumeRow datum : this.data) datum.flow = bb.getFloat();
        for (ServiceChannelVolumeRow datum : this.data) datum.diag = bb.getShort();
    }
}
