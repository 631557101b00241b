/*
 * Carries the factory number as one big-endian 4-byte word, read into a long through
 * ModbusUtil.uintToLong and written back with an int cast.
 */
package com.dalberio.oi.vkt9.device.settings.device;

import com.dalberio.oi.modbus.ModbusUtil;
import com.dalberio.oi.vkt9.device.ByteSerializable;

import java.nio.ByteBuffer;

public class DeviceFactoryNumber implements ByteSerializable {
	public void fromBytes(byte[] data) {
		if(SIZE != data.length)
			throw new IllegalArgumentException();

		ByteBuffer bb = ByteBuffer.wrap(data);

		this.deviceNumber = ModbusUtil.uintToLong(bb.getInt());
	}
	
	@Override
	public byte[] toBytes() {
		ByteBuffer bb = ByteBuffer.allocate(SIZE);
		
		// The cast keeps the low 32 bits, so 4294967295 is written as FF FF FF FF.
		bb.putInt((int)deviceNumber);
		
		return bb.array();
	}	

	public static final long DEFAULT_DEVICE_NUMBER = 0;
	public long deviceNumber;
	
	static final int SIZE = 4;
}
