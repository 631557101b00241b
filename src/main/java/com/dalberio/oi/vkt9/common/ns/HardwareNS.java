/*
 * Fifteen hardware and power status flags, one per description, packed into two bytes with the
 * highest bit unused.
 */
package com.dalberio.oi.vkt9.common.ns;

public class HardwareNS extends ANs {

    final static String[] descr = {
        "Сброс питания",
        "Системный сброс",
        "Отказ АЦП",
        "Отказ RTC",
        "Востановление данных в FRAM",
        "Сбой данных в FRAM",
        "Востановление данных в DATAFLASH",
        "Сбой данных в DATAFLASH",
        "Сбой данных во FLASH",
        "Режим \"ПОВЕРКА\"",
        "Режим \"НАСТРОЙКА\"",
        "Режим \"КАЛИБРОВКА\"",
        "Отсутствие питания",
        "Разряд батареи",
        "Внешнее питание"
    };

    /**
     * fromBytes requires exactly this many bytes, so input of any other length throws
     * IllegalArgumentException.
     */
    public final static int SIZE = 2;

    public HardwareNS() {
        super();
        // The array length follows descr, so adding a description adds a flag.
        flags = new boolean[descr.length];
    }

    @Override
    public String[] getItems() {
        return descr;
    }

    @Override
    public int getSize() {
        return SIZE;
    }

}
