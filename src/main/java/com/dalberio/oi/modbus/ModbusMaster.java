/*
 * Binds the RTU master to a serial port: the port's streams carry the frames, and close shuts the
 * port itself.
 */
package com.dalberio.oi.modbus;

import gnu.io.SerialPort;

import java.io.IOException;

public class ModbusMaster extends ModbusRTUMaster
{

    public SerialPort port;

    public ModbusMaster(SerialPort port, int slaveAddr, int innerByteTimeout) throws IOException
    {
        super(port.getInputStream(), port.getOutputStream(), innerByteTimeout, slaveAddr);
        this.port = port;
    }

    public void close()
    {
        port.close();
    }

}
