/*
 * Parses a temperature-channel service block into eight rows of ADC reading, resistance,
 * temperature and diagnostic code. The block stores each quantity as a run covering all eight
 * channels rather than row by row, so the parser fills one column at a time.
 */
package com.dalberio.oi.vkt9.configurator.service;

import com.dalberio.oi.modbus.ModbusUtil;

import java.nio.ByteBuffer;

public class ServiceChannelTemperature {

// Имена кодов диагностики
    static public final String[] DIAG_NAME = {"Нет ошибок",
            "Меньше НП (КЗ)",
            "Больше ВП (обрыв)",
            "Нет тока в цепи",
            "Датчик отключен",
            "Аппаратная ошибка"};

// Записи данных
    public class ServiceChannelTemperRow {
        /**
         * АЦП
         */
        public float adc;
        /**
         * Сопротивление, Ом
         */
        public long resistance;
        /**
         * Температура, гр.С
         */
        public float temper;
        /**
         * Код диагностики
         */
        public int diag;
    }

    /**
     * Rows are created once in the constructor and reused by every parse, so callers holding a row
     * see the new values.
     */
    public final ServiceChannelTemperRow[] data = new ServiceChannelTemperRow[8];
    /**
     * Size of data in bytes
     */
    public static final int SIZE = 80;

    /**
     * Конструктор
     */
    public ServiceChannelTemperature() {
        for (int i = 0; i < data.length; i++)
            data[i] = new ServiceChannelTemperRow();
    }

    /**
     * Парсер данных из сообщения
     */

    public void fromBytes(byte[] data) {
        // 80 bytes = 8 × (2 ADC + 4 resistance + 2 temperature + 2 diagnostic).
        if (data.length != SIZE) throw new IllegalArgumentException();
        ByteBuffer bb = ByteBuffer.wrap(data);
        for (ServiceChannelTemperRow datum : this.data) datum.adc = ModbusUtil.getUShort(bb);
        for (ServiceChannelTemperRow datum : this.data) datum.resistance = ModbusUtil.getULong(bb);
        // Stored in hundredths: raw 2150 gives 21.50.
        for (ServiceChannelTemperRow datum : this.data) datum.temper = ModbusUtil.getUShort(bb) / 100f;
        for (ServiceChannelTemperRow datum : this.data) datum.diag = bb.getShort();
    }
}
