/*
 * Builds a frame writing several consecutive registers; it keeps the parent's address and copied
 * data and replaces only the payload.
 */
package com.dalberio.oi.modbus.msg;

import com.dalberio.oi.modbus.ModbusCommon;
import com.dalberio.oi.modbus.ModbusUtil;

public class ModbusMessageWriteMultipleRequest extends ModbusMessageWriteRequest {

	int           regCnt;
	
	public ModbusMessageWriteMultipleRequest(int slaveAddress, int functionCode, int registerAddress, byte[] data, int regCnt) {
		super(slaveAddress, functionCode, registerAddress, data);
		this.regCnt = regCnt;
	}

	@Override
	protected void getPayload() {
		switch(functionCode){
		case ModbusCommon.PRESET_MULTIPLE_REGISTER : { //запись холдинг регистров
					bb.putShort(ModbusUtil.intToUShort(registerAddress));
					// regCnt is written unchecked, so callers keep it equal to half of the data
					// length.
					bb.putShort((short)regCnt);
					bb.put((byte)regData.length);
					bb.put(regData);
					break;
					}
		default: throw new IllegalStateException("Incorrect function code");			
		}
	}

}
