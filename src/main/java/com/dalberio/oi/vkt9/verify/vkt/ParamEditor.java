/*
 * Reads input register 215 as a signed big-endian short and divides by 100, e.g. raw 2150 gives
 * 21.5.
 */
package com.dalberio.oi.vkt9.verify.vkt;

import com.dalberio.oi.modbus.ModbusMaster;

import java.nio.ByteBuffer;

public class ParamEditor {

    public static float readT1(ModbusMaster master) throws Exception {
        byte[] regs = master.readInputRegisters(215, 1);
        int s = ByteBuffer.wrap(regs).getShort();
        return s / 100.0F;
    }


}
