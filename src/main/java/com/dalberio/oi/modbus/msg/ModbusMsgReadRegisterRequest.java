/*
 * Builds register read requests: start address and count are stored at construction and written
 * after the header for either read function code.
 */
package com.dalberio.oi.modbus.msg;

import com.dalberio.oi.modbus.ModbusCommon;
import com.dalberio.oi.modbus.ModbusUtil;

public class ModbusMsgReadRegisterRequest extends ModbusMsgRequest {
    int           registersCount;
    int 		  registerAddress;
    
    public ModbusMsgReadRegisterRequest(int slaveAddress, int functionCode, int startRegisterAddress, int registersCount) 
    {
    	super(slaveAddress, functionCode);
    	this.registersCount = registersCount;
    	this.registerAddress = startRegisterAddress;
    	
    }


	@Override
	protected void getPayload() {
		switch(functionCode){
		// The empty case falls through, so holding and input reads share one payload layout;
		// REPORT_SLAVE_ID adds no payload bytes and any other code throws.
		case ModbusCommon.READ_HOLDING_REGISTER : ;
		case ModbusCommon.READ_INPUT_REGISTER : { //чтение регистров
					bb.putShort(ModbusUtil.intToUShort(registerAddress));
					bb.putShort(ModbusUtil.intToUShort(registersCount));
					break;
					}
		case ModbusCommon.REPORT_SLAVE_ID : {
					break;	
					}
		default: throw new IllegalStateException("Incorrect function code");			
		}
	}
}
