/*
 * Base for request frames: subclasses supply getPayload, and getBytes assembles header, payload
 * and CRC into a per-instance buffer and returns a trimmed copy.
 */
package com.dalberio.oi.modbus.msg;

import com.dalberio.oi.modbus.ModbusUtil;

import java.nio.ByteBuffer;

public abstract class ModbusMsgRequest {
    final int ADDRESS_DEFAULT = 0;
    int 	  address = ADDRESS_DEFAULT;
	int 	  functionCode;
    byte[]	  regData;
      
    public ModbusMsgRequest(int slaveAddress, int functionCode) 
    {
    	this.address = slaveAddress;
    	this.functionCode = functionCode;
    }
    
    public void setRegData(byte[] data){
        regData = new byte[data.length];
        System.arraycopy(data, 0, regData, 0, regData.length);
    	
    }
	/**
	 * Cleared and refilled on each getBytes call, so one instance must not build two frames at
	 * once.
	 */
	protected ByteBuffer bb = ByteBuffer.allocate(256);
	
	void getHeader(){
		bb.put(ModbusUtil.lowByte(address));
		bb.put(ModbusUtil.lowByte(functionCode));
				
	}
	
	void getCRC(){
		// The CRC is computed over all bytes written so far, so it must follow the header and
		// payload.
		int[] crc = ModbusUtil.calculateCRC(bb.array(), 0, bb.position());
		bb.put(ModbusUtil.lowByte(crc[0]));
		bb.put(ModbusUtil.lowByte(crc[1]));
	}
	
	public byte[] getBytes(){
		bb.clear();
		getHeader();
		getPayload();
		getCRC();
		byte[] res = new byte[bb.position()];
		System.arraycopy(bb.array(), 0, res, 0, bb.position());
		return res;
	}
	
	protected abstract void getPayload();

	public int getFunctionCode() {
		return functionCode;
	}
	
}
