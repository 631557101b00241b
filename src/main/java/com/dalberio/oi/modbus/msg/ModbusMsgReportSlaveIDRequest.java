/*
 * Identification request: function 0x11 with an empty payload, so the frame is address, code and
 * two CRC bytes.
 */
package com.dalberio.oi.modbus.msg;

public class ModbusMsgReportSlaveIDRequest extends ModbusMsgRequest {

	static final int FUNCTION_CODE_REPORT_SLAVE_ID = 0x11;
	public ModbusMsgReportSlaveIDRequest(int slaveAddress) {
		super(slaveAddress, FUNCTION_CODE_REPORT_SLAVE_ID);
	}

	@Override
	protected void getPayload() {
		
	}

}
