package com.dalberio.oi.sec;

import com.dalberio.oi.modbus.ModbusException;
import com.dalberio.oi.modbus.ModbusFunctionErrorException;
import com.dalberio.oi.modbus.ModbusUtil;
import com.dalberio.oi.modbus.msg.NoAnsException;

import gnu.io.SerialPort;

import java.io.IOException;
import java.util.logging.Logger;

/**
 * Module with 8 current channels at 0x0800 + channel; values are in mA.
 */
public class SecModuleMGT extends SecModule {
	private static final Logger LOG = Logger.getLogger(SecModuleMGT.class.getName());
	
	static final int 	ADDR_CURRENT 	= 0x0800;
	public static final int CHANNEL_CNT		= 8;	
	public static final int CURRENT_MIN 		= 0;
	public static final int CURRENT_MAX 		= 24000;// мА
	public static final int CURRENT_OFF	 		= 0xFFFF;
	
	public SecModuleMGT(SerialPort port, int unitID, int timeout) throws IOException {
		super(port, unitID, timeout);
	}
	
	/**
	 * чтение текущего значения силы тока для канала 
	 * @param channel	0-7
	 * @return		сила тока в мА
	 */
	public int readCurrentOnChannel(int channel) throws InterruptedException, ModbusFunctionErrorException, ModbusException, IOException,
			NoAnsException {
		// Only the upper bound is checked; a negative channel reaches a lower address.
		if(channel > CHANNEL_CNT - 1 ) throw new IllegalArgumentException();
		short sShort = readInputShortRegisters(ADDR_CURRENT + channel);
		// Read as unsigned, so CURRENT_OFF comes back as 65535.
		return ModbusUtil.ushortToInt(sShort);
	}
	
	/**
	 * установка значения силы тока для канала 
	 * @param channel	номер канала (0-7)
	 * @param current	значение тока в мА  [MIN..MAX] или OFF для бесконечности
	 */

	public void setCurrentOnChannel(int channel, int current) throws InterruptedException, ModbusException, IOException, ModbusFunctionErrorException, NoAnsException 
	{
		if(channel > CHANNEL_CNT - 1 ) throw new IllegalArgumentException();
		// Allowed values are 0 to 24000 mA or 0xFFFF; e.g. 24001 throws.
		if(!(((current >= CURRENT_MIN) && (current <= CURRENT_MAX)) || (current == CURRENT_OFF))){
			 throw new IllegalArgumentException();
		 }
		writeSingleRegister(ADDR_CURRENT + channel, current);
		 
	}

	@Override
	String getModuleName(){
		return "МГТ";
	}
	
	@Override
	Logger getLogger(){
		return LOG;
	}

}
