/*
 * Builds a single-register write frame: the constructor stores the target address and a copy of
 * the data, and getPayload appends them after the header.
 */
package com.dalberio.oi.modbus.msg;

import com.dalberio.oi.modbus.ModbusCommon;
import com.dalberio.oi.modbus.ModbusUtil;

public class ModbusMessageWriteRequest extends ModbusMsgRequest {

    int           registerAddress;
    
    public ModbusMessageWriteRequest(int slaveAddress, int functionCode, int registerAddress, byte[] data) 
   {
    	super(slaveAddress, functionCode);
    	// The single-register payload reads data[0] and data[1], so shorter data is refused; bytes
    	// past the second are ignored.
    	if (data.length < 2)throw new IllegalArgumentException();
		this.registerAddress = registerAddress;
        setRegData(data);
    }

	@Override
	protected void getPayload() {
		switch(functionCode){
		case ModbusCommon.PRESET_SINGLE_REGISTER : { //запись холдинг регистра
					bb.putShort(ModbusUtil.intToUShort(registerAddress));
					bb.put(regData[0]);
					bb.put(regData[1]);
					break;
					}
		default: throw new IllegalStateException("Incorrect function code");			
		}
	}
	
	
}
