package com.dalberio.oi.commonutils.serial;

import java.util.Objects;

/**
 * Последовательный порт системы: имя устройства (COM3, /dev/ttyUSB0) и его описание.
 * Порты равны, если совпадает имя устройства.
 */
public class SerialPortItem {

    public String device;
    public String name;

    public SerialPortItem(String device, String name) {
        this.device = device;
        this.name = name;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof SerialPortItem && Objects.equals(device, ((SerialPortItem) obj).device);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(device);
    }

    @Override
    public String toString() {
        // Shows "COM3 (description)" unless the description repeats the device name; then only the
        // name is shown.
        return device.equals(name) ? device : device + " (" + name + ")";
    }
}
