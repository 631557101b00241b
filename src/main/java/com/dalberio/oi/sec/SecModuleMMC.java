/*
 * Reads calibrated and nominal resistor values as floats from two holding-register blocks and
 * selects which resistor each of four channels uses by writing one register per channel, all
 * through the inherited SecModule calls, with a pause before each float read.
 */
package com.dalberio.oi.sec;

import com.dalberio.oi.modbus.ModbusException;
import com.dalberio.oi.modbus.ModbusFunctionErrorException;
import com.dalberio.oi.modbus.msg.NoAnsException;

import gnu.io.SerialPort;

import java.io.IOException;
import java.util.Arrays;
import java.util.logging.Logger;

public class SecModuleMMC extends SecModule {

    public static enum CH {
        CH_1, CH_2, CH_3, CH_4,};
    private static final Logger LOG = Logger.getLogger(SecModuleMMC.class.getName());
    final String mName;

    //адреса
    static final int ADDR_GAGE_INDEX = 1024;
    static final int AVAIL_RESIST_CALIBRATED_ADDR = 1536;
    static final int AVAIL_RESIST_NOMINALS_ADDR = 1664;
    /**
     * Each table holds six floats read at a stride of two registers, so calibrated values span
     * 1536 to 1547 and nominals span 1664 to 1675.
     */
    static final int AVAIL_RESIST_VALUES_CNT = 6;

    public SecModuleMMC(String mName, SerialPort port, int unitID, int timeout) throws IOException {
        super(port, unitID, timeout);
        this.mName = mName;
    }

    public float[] readAvailResistorsCalibrated() throws InterruptedException, ModbusFunctionErrorException, ModbusException, IOException, NoAnsException {
        LOG.info("Чтение значений установленных резисторов");
        float[] res = new float[AVAIL_RESIST_VALUES_CNT];

        for (int i = 0; i < AVAIL_RESIST_VALUES_CNT; i++) {
            // The pause comes before every request, so reading a full table waits at least six
            // innerByteTimeout intervals; an interrupt or failed read ends the loop and returns no
            // partial array.
            Thread.sleep(innerByteTimeout);
            res[i] = readHoldingFloatRegister(AVAIL_RESIST_CALIBRATED_ADDR + i * 2);
        }

        LOG.info("Сопротивления резисторов: " + Arrays.toString(res));
        return res;
    }

    public float[] readAvailResistorsNominals() throws InterruptedException, ModbusFunctionErrorException, ModbusException, IOException, NoAnsException {
        LOG.info("Чтение номиналов установленных резисторов");
        float[] res = new float[AVAIL_RESIST_VALUES_CNT];

        for (int i = 0; i < AVAIL_RESIST_VALUES_CNT; i++) {
            Thread.sleep(innerByteTimeout);
            res[i] = readHoldingFloatRegister(AVAIL_RESIST_NOMINALS_ADDR + i * 2);
        }

        LOG.info("Номиналы резисторов: " + Arrays.toString(res));
        return res;
    }

    public void setGageIndex(int channel, int gIndex) throws InterruptedException, ModbusException, IOException, ModbusFunctionErrorException, NoAnsException {
        LOG.info("Установка сопротивления №" + gIndex + "  на канал " + (channel + 1));
        // Channel is zero-based, which is why the log shows channel + 1, and it must not exceed 3;
        // gIndex must not exceed 6.
        if (channel > 3 || gIndex > 6) {
            throw new IllegalArgumentException();
        }
        // Each channel has its own register, so channel 2 with index 4 writes the value 4 to
        // register 1026.
        writeSingleRegister(ADDR_GAGE_INDEX + channel, gIndex);
    }

    @Override
    String getModuleName() {
        return mName;
    }

    @Override
    Logger getLogger() {
        return LOG;
    }
}
