/*
 * Parses a single-register write echo into a register address and two data bytes; for other
 * function codes, data stays null and regAddr stays 0.
 */
package com.dalberio.oi.modbus.msg;

import com.dalberio.oi.modbus.ModbusCommon;

import java.nio.ByteBuffer;

public class ModbusMsgResponseWrite extends ModbusMsgResponse {
	byte[] 	data;
	int 	regAddr;
	
	public ModbusMsgResponseWrite(byte[] bytes, int offset, int len) {
		super(bytes, offset, len);
		int funcCode = bytes[offset+1];
		switch (funcCode){
		case ModbusCommon.PRESET_SINGLE_REGISTER: {
				ByteBuffer bb = ByteBuffer.wrap(bytes, offset + 2, 4);			
				data = new byte[2];
				// Masking gives the unsigned address, so 0xFFFE reads as 65534, not -2.
				regAddr = bb.getShort() & 0xFFFF; 
				data[0] = bb.get();
				data[1] = bb.get();
				
				break;	
				}
			}
	}
	
	@Override
	public byte[] getData() {
		return data;
	}

	public int getRegAddr() {
		return regAddr;
	}

	
}
