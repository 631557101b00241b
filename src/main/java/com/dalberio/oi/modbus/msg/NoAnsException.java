/*
 * Checked exception whose message is always the fixed text below.
 */
package com.dalberio.oi.modbus.msg;

public class NoAnsException extends Exception {

	@Override
	public String getMessage() {
		return "устройство не отвечает";
	}

}
