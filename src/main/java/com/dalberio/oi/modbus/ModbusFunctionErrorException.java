/*
 * Checked exception for a reply with the error bit set, carrying the error's description text.
 */
package com.dalberio.oi.modbus;

public class ModbusFunctionErrorException extends Exception
{

    public ModbusFunctionErrorException(String msg)
    {
        super(msg);
    }
}
