/*
 * Checked exception for a bad Modbus reply frame, such as a CRC or byte-count mismatch.
 */
package com.dalberio.oi.modbus;

public class ModbusException extends Exception
{

    public ModbusException(String msg)
    {
        super(msg);
    }

    public ModbusException()
    {
        super();
    }
}
