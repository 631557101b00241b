package com.dalberio.oi.vkt9.verify.ports.bl;

/**
 * Выдаёт СКС-6 для порта: заранее заданное устройство (один раз) или новое на этом порту.
 */
public class DeviceSKSFactory {

    static DeviceSKS6 deviceSKS6 = null;

    public static void setDeviceSKS6(DeviceSKS6 device) {
        deviceSKS6 = device;
    }

    public static DeviceSKS6 getInstance(String portName) {
        // A preset device is handed out once and then cleared; later calls create a new
        // DeviceSKS6. When the preset is returned, portName is ignored.
        DeviceSKS6 device = deviceSKS6;
        deviceSKS6 = null;
        return device != null ? device : new DeviceSKS6(portName);
    }
}
