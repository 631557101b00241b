/*
 * Parses a read response: the byte at offset+1 picks the layout, and for register reads the count
 * at offset+2 sets how many bytes are copied from offset+3.
 */
package com.dalberio.oi.modbus.msg;

import com.dalberio.oi.modbus.ModbusCommon;
import com.dalberio.oi.modbus.ModbusException;
import com.dalberio.oi.modbus.ModbusUtil;

public class ModbusMsgResponseRead extends ModbusMsgResponse {
	byte[] 	data;
	
	public ModbusMsgResponseRead(byte[] bytes, int offset, int len) throws ModbusException {
		super(bytes, offset, len);
		int funcCode = bytes[offset+1];
		switch (funcCode){
		case ModbusCommon.READ_HOLDING_REGISTER:
		case ModbusCommon.READ_INPUT_REGISTER:
			{
			int dataLen = ModbusUtil.byteToInt(bytes[offset + 2]);
			data = new byte[dataLen];
			System.arraycopy(bytes, offset + 3, data, 0, dataLen);
			break;
			}
		case ModbusCommon.READ_ARCHIVE_PAGE:
		case ModbusCommon.FIND_ARCHIVE_PAGE: //read archive
			{
				break;
				}
		// Codes arrive as signed bytes, so one with its high bit set also ends up here.
		default:
			throw new ModbusException("Неизвестная функция протокола");
		}
		
	}
	@Override
	public byte[] getData() {
		return data;
	}

}
