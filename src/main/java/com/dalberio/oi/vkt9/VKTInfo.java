/*
 * Groups a device name, type and firmware version; toString dereferences fwVersion, so it must be
 * set first.
 */
package com.dalberio.oi.vkt9;

import java.io.Serializable;

public class VKTInfo implements Serializable {

    public String deviceName;
    public Ts_Type ts_Type;
    public VKTFirmwareVersion fwVersion;

    @Override
    public String toString() {
        return "ВКТ-9-" + ts_Type + " " + fwVersion.toString();
    }
}
