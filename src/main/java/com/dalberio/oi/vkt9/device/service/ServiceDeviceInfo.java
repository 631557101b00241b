/*
 * Decodes a 34-byte device status block into a work mode, twelve event counters and four checksums
 * shown as hex strings. fromBytes checks the length, then reads the thirteen 2-byte values in
 * declaration order. After that it takes four 2-byte pairs and converts each one with
 * ModbusUtil.toHex, in the order firmware, metrology, config params, coefs params. The counters
 * are plain public fields that each call overwrites.
 */
package com.dalberio.oi.vkt9.device.service;

import com.dalberio.oi.modbus.ModbusUtil;

import java.nio.ByteBuffer;

public class ServiceDeviceInfo {
    /**
     * Four mode labels; workMode is stored as read and is not checked against this array here.
     */
    public static final String[] modeNames = {"Работа", "Настройка", "Поверка", "Калибровка"};

    public int    workMode             ;
    public int    cntrResetPower       ;
    public int    cntrResetWatchDog    ;
    public int    cntrDenialADC        ;
    public int    cntrDenialRTC        ;
    public int    cntrFRAMrecovery     ;
    public int    cntrFRAMDenial       ;
    public int    cntrDATAFALSHRecovery;
    public int    cntrDATAFLASHDenial  ;
    public int    cntrFLASHDenial      ;
    public int    cntrVerifMode        ;
    public int    cntrConfigMode       ;
    public int    cntrCalibrationMode  ;
    public String checksumFirmware     ;
    public String checksumMetrology    ;
    public String checksumConfigParams ;
    public String checksumCoefsParams  ;

    /**
     * 13 two-byte values plus four 2-byte checksums: 26 + 8 = 34 bytes; any other length makes
     * fromBytes throw IllegalArgumentException.
     */
    public final static int SIZE = 13*2+4*2;

    public void fromBytes(byte[] bytes) {
        if (bytes.length != SIZE) throw new IllegalArgumentException();
        ByteBuffer buffer = ByteBuffer.wrap(bytes);

        workMode = ModbusUtil.getUShort(buffer);
        cntrResetPower = ModbusUtil.getUShort(buffer);
        cntrResetWatchDog = ModbusUtil.getUShort(buffer);
        cntrDenialADC = ModbusUtil.getUShort(buffer);
        cntrDenialRTC = ModbusUtil.getUShort(buffer);
        cntrFRAMrecovery = ModbusUtil.getUShort(buffer);
        cntrFRAMDenial = ModbusUtil.getUShort(buffer);
        cntrDATAFALSHRecovery = ModbusUtil.getUShort(buffer);
        cntrDATAFLASHDenial = ModbusUtil.getUShort(buffer);
        cntrFLASHDenial = ModbusUtil.getUShort(buffer);
        cntrVerifMode = ModbusUtil.getUShort(buffer);
        cntrConfigMode = ModbusUtil.getUShort(buffer);
        cntrCalibrationMode = ModbusUtil.getUShort(buffer);

        // One 2-byte scratch array serves all four checksums; each toHex call runs before the next
        // pair overwrites it.
        byte[] buf = new byte[2];
        buf[0] = buffer.get();
        buf[1] = buffer.get();
        checksumFirmware = ModbusUtil.toHex(buf);
        buf[0] = buffer.get();
        buf[1] = buffer.get();
        checksumMetrology = ModbusUtil.toHex(buf);
        buf[0] = buffer.get();
        buf[1] = buffer.get();
        checksumConfigParams = ModbusUtil.toHex(buf);
        buf[0] = buffer.get();
        buf[1] = buffer.get();
        checksumCoefsParams = ModbusUtil.toHex(buf);
    }
}
