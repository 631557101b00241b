/*
 * Drives the СКС-6 stand over a serial link. connect opens the named port, sets its line
 * parameters and wraps it in a ModbusMaster kept in the field master. Every call other than
 * getPortName, connect and disconnect sends one request through that master, so connect must come
 * first. The select and write methods each write one holding register; the second or later measure
 * of a group is addressed by adding the enum ordinal to the group's base address.
 */
package com.dalberio.oi.vkt9.verify.ports.bl;

import com.dalberio.oi.modbus.ModbusException;
import com.dalberio.oi.modbus.ModbusFunctionErrorException;
import com.dalberio.oi.modbus.ModbusMaster;
import com.dalberio.oi.modbus.msg.NoAnsException;

import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.UnsupportedCommOperationException;

import java.io.IOException;
import java.util.logging.Logger;

/**
 * Стенд СКС-6 на последовательном порту: меры импульсов (N) и тока (I).
 * Обмен по Modbus RTU, адрес 1, 9600 8N1, как с модулями СЭК.
 */
public class DeviceSKS6 {

    private static final Logger LOG = Logger.getLogger(DeviceSKS6.class.getName());

    public enum MERA_N {
        MERA_0, MERA_1
    }

    public enum MERA_I {
        MERA_0, MERA_1, MERA_2, MERA_3
    }

    static final int UNIT_ID = 1;
    static final int BAUDRATE = 9600;
    /**
     * Passed to ModbusMaster as its timeout, in whatever unit that class uses.
     */
    static final int TIMEOUT = 10;

    // регистры хранения СКС-6
    /** Режим выхода: 1 - меры импульсов N */
    static final int ADDR_MODE = 0;
    /**
     * The value selectMeraN writes to ADDR_MODE.
     */
    static final int MODE_MERA_N = 1;
    /** Выбор параметров импульсов меры N0, N1 */
    static final int ADDR_IMPULSE_PARAMS = 1;
    /** Число импульсов меры N0, N1 */
    static final int ADDR_IMPULSE_NUMBER = 3;
    /** Ток меры I0..I3, мА */
    static final int ADDR_MERA_I = 5;
    /** Запуск выдачи импульсов */
    static final int ADDR_START = 9;

    final String portName;
    /**
     * Null before connect and after disconnect; readID and the select, write and start methods
     * dereference it.
     */
    ModbusMaster master;

    public DeviceSKS6(String portName) {
        this.portName = portName;
    }

    public String getPortName() {
        return portName;
    }

    public void connect() throws NoSuchPortException, PortInUseException, UnsupportedCommOperationException, IOException {
        LOG.info("Подключение к СКС-6, порт " + portName);
        // open waits up to 5000 ms for the port and registers the given owner name with it.
        SerialPort port = (SerialPort) CommPortIdentifier.getPortIdentifier(portName).open("Поверка ВКТ-9", 5000);
        // If setting the line parameters or building the master fails, the port is closed before
        // rethrowing, so a failed connect does not keep the port open.
        try {
            port.setSerialPortParams(BAUDRATE, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
            master = new ModbusMaster(port, UNIT_ID, TIMEOUT);
        } catch (UnsupportedCommOperationException | IOException ex) {
            port.close();
            throw ex;
        }
    }

    public void disconnect() {
        // After the first call master is null, so repeated calls do nothing.
        if (master != null) {
            master.close();
            master = null;
        }
    }

    /** Идентификатор стенда (Modbus: report slave id) */
    public byte[] readID() throws InterruptedException, IOException, ModbusFunctionErrorException, ModbusException, NoAnsException {
        return master.reportSlaveId();
    }

    public void selectMeraN() throws InterruptedException, ModbusException, ModbusFunctionErrorException, IOException, NoAnsException {
        LOG.info("СКС-6: выбор мер импульсов");
        master.writeSingleRegister(ADDR_MODE, MODE_MERA_N);
    }

    public void selectImpulseParams(MERA_N mera) throws InterruptedException, ModbusException, ModbusFunctionErrorException, IOException, NoAnsException {
        LOG.info("СКС-6: параметры импульсов " + mera);
        // Writes 1 to register 1 for MERA_0 or to register 2 for MERA_1.
        master.writeSingleRegister(ADDR_IMPULSE_PARAMS + mera.ordinal(), 1);
    }

    public void writeImpulseNumber(MERA_N mera, int number) throws InterruptedException, ModbusException, ModbusFunctionErrorException, IOException, NoAnsException {
        LOG.info("СКС-6: число импульсов " + mera + " = " + number);
        // The register is 3 plus the ordinal: MERA_1 with 500 writes 500 to register 4.
        master.writeSingleRegister(ADDR_IMPULSE_NUMBER + mera.ordinal(), number);
    }

    public void writeMeraI(MERA_I mera, int current_mA) throws InterruptedException, ModbusException, ModbusFunctionErrorException, IOException, NoAnsException {
        LOG.info("СКС-6: ток " + mera + " = " + current_mA + " мА");
        // Registers 5 to 8 serve MERA_0 to MERA_3, just below ADDR_START at 9. For example, MERA_2
        // with 20 mA writes 20 to register 7.
        master.writeSingleRegister(ADDR_MERA_I + mera.ordinal(), current_mA);
    }

    public void startImpulseSend() throws InterruptedException, ModbusException, ModbusFunctionErrorException, IOException, NoAnsException {
        LOG.info("СКС-6: выдача импульсов");
        // Writing 1 to register 9 starts output with whatever mode, parameters, counts and
        // currents were written before.
        master.writeSingleRegister(ADDR_START, 1);
    }
}
