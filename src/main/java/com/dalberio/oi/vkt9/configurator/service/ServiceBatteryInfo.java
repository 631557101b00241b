package com.dalberio.oi.vkt9.configurator.service;

import com.dalberio.oi.modbus.ModbusUtil;
import com.dalberio.oi.vkt9.device.ByteSerializable;

import java.nio.ByteBuffer;

public class ServiceBatteryInfo implements ByteSerializable {

    /**
     * Текущее значение напряжения батареи
     */
    public float batteryVoltageCurr;
    /**
     * Минимальное зафиксированное значение напряжения батареи
     */
    public float batteryVoltageMin;
    /**
     * Текущий заряд батареи
     */
    public float batteryCapacity;
    /**
     * время разряда батареи RTHD.TZW1, мин
     */
    public long dischargeTime;

    /**
     * время работы от сети, сек
     */
    public long fullWorkTime;
    /**
     * время работы от батареи, сек
     */
    public long batteryWorkTime;
    /**
     * время на оверхэд ЖКД, сек
     */
    public long lcdWorkTime;
    /**
     * время на оверхэд Подсв ЖКД,  сек
     */
    public long lightWorkTime;
    /**
     * Обновление ЖКД cntrLCDRedraw, кол 2ma на 10мс
     */
    public long cntrLCDRedraw;
    /**
     * время на оверхэд в RADIO состояние приема/чтения всех входных имп из реестра for 100 tics
     */
    public long rxTime;
    /**
     * время на оверхэд в RADIO переход в передачу
     */
    public long txTime;
    /**
     * время считывания импульсов шейно или радио rtHD->lowfreqImpulses by 100  impulses
     */
    public long lowfreqImpulses;
    /**
     * кол-во импульсов по каждому кан RTHD->highfreqImpulses by 10000  impulses
     */
    public long highfreqImpulses;
    /**
     * Непредвиденное число измерений АЦП, но может быть превышено минимально более 1000 быстрыми прерываниями
     */
    public long consumptionADC;
    /**
     * Среднее потребление тока
     */
    public float avgCurrent;

    /**
     * 4 unsigned shorts and 10 unsigned 32-bit counters make 48 bytes.
     */
    public static final int SIZE = 2 * 4 + 4 * 10;

    public void fromBytes(byte[] data) {
        if (data.length != SIZE) throw new IllegalArgumentException();

        ByteBuffer bb = ByteBuffer.wrap(data);
        // Voltages are in millivolts (raw 3600 gives 3.6); capacity is in hundredths.
        batteryVoltageCurr = ModbusUtil.getUShort(bb) / 1000f;
        batteryVoltageMin = ModbusUtil.getUShort(bb) / 1000f;
        batteryCapacity = ModbusUtil.getUShort(bb) / 100f;
        dischargeTime = ModbusUtil.getUShort(bb);
        fullWorkTime = ModbusUtil.getULong(bb);
        batteryWorkTime = ModbusUtil.getULong(bb);
        lcdWorkTime = ModbusUtil.getULong(bb);
        lightWorkTime = ModbusUtil.getULong(bb);
        cntrLCDRedraw = ModbusUtil.getULong(bb);
        rxTime = ModbusUtil.getULong(bb);
        txTime = ModbusUtil.getULong(bb);
        lowfreqImpulses = ModbusUtil.getULong(bb);
        highfreqImpulses = ModbusUtil.getULong(bb);
        consumptionADC = ModbusUtil.getULong(bb);

        // Must run after all the counters are read, because the average is derived from them.
        avgCurrent = calcAvgCurrent();
    }

    float UA_SEC_TO_MA_HOUR(float x) {
        return x / 1000 / 3600;
    }

    float MA_MSEC_TO_MA_HOUR(int x, int y) {
        return x * y / 1000f / 3600f;
    }

    /**
     * Расчет потребления
     */
    float calcAvgCurrent() {
        // Accumulates charge in mA·h: each time counter multiplied by its current, or each event
        // count multiplied by its charge per event.
        float comsumedEnergy = 0;

//    общее потребление
        comsumedEnergy += fullWorkTime * UA_SEC_TO_MA_HOUR(5);
//-------------------------------- muop
        comsumedEnergy += batteryWorkTime * UA_SEC_TO_MA_HOUR(11);
        // For example, a 2 mA pulse of 20 ms is 2*20/1000/3600 mA·h; dividing by 6 spreads it as
        // one pulse every 6 seconds of battery time.
        comsumedEnergy += batteryWorkTime * (MA_MSEC_TO_MA_HOUR(2, 20) / 6); //  ток 2ма на 20мс
        comsumedEnergy += lcdWorkTime * UA_SEC_TO_MA_HOUR(220);
        comsumedEnergy += lightWorkTime * UA_SEC_TO_MA_HOUR(6000);          // подсветка
        comsumedEnergy += cntrLCDRedraw * MA_MSEC_TO_MA_HOUR(2, 10);
        comsumedEnergy += rxTime * UA_SEC_TO_MA_HOUR(700);
        comsumedEnergy += txTime * UA_SEC_TO_MA_HOUR(7000);
        comsumedEnergy += lowfreqImpulses * (UA_SEC_TO_MA_HOUR(2) * 100);
        comsumedEnergy += highfreqImpulses * (UA_SEC_TO_MA_HOUR(0.125f) * 10000);
        comsumedEnergy += consumptionADC * (1.0 / 3600);
        // Converts mA·h to mA over the battery time in seconds (×3600/T), then scales by 1000.
        // Zero battery time yields 0 instead of dividing by zero.
        if (batteryWorkTime > 0) {
            comsumedEnergy *= 3600;
            comsumedEnergy /= batteryWorkTime;
            comsumedEnergy *= 1000;
        } else comsumedEnergy = 0;

        return comsumedEnergy;
    }

    @Override
    public byte[] toBytes() {
        throw new UnsupportedOperationException();
    }


}
