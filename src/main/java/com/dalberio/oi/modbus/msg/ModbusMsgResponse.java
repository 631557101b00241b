package com.dalberio.oi.modbus.msg;

/**
 * Keeps a copy of len bytes starting at offset of the received frame.
 */
public class ModbusMsgResponse {
	byte[] 	data;
	public ModbusMsgResponse(byte[] bytes, int offset, int len){
		data = new byte[len];
		System.arraycopy(bytes, offset, data, 0, len);
	}
	// общий метод извлечения данных для всех функциональных кодов
	public byte[] getData() {
		return data;
	}
}
