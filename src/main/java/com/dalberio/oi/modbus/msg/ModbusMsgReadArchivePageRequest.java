/*
 * Sends function code 0x42 with no payload: address, code, then CRC.
 */
package com.dalberio.oi.modbus.msg;

public class ModbusMsgReadArchivePageRequest extends ModbusMsgRequest {

	public ModbusMsgReadArchivePageRequest(int slaveAddress) {
		super(slaveAddress, 0x42);
	}

	@Override
	protected void getPayload() {
		
	}

}
