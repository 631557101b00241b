/*
 * Drives a module over a serial port by extending ModbusMaster: commands go as single-register
 * writes to register 0, and status, errors, type, ID and CRCs are read from input registers. Each
 * method logs through getLogger and getModuleName, which subclasses override to label their
 * module. It then maps the raw register value to a string, an enum or a code. Bus exceptions pass
 * straight to the caller.
 */
package com.dalberio.oi.sec;

import com.dalberio.oi.modbus.ModbusException;
import com.dalberio.oi.modbus.ModbusFunctionErrorException;
import com.dalberio.oi.modbus.ModbusMaster;
import com.dalberio.oi.modbus.ModbusUtil;
import com.dalberio.oi.modbus.msg.NoAnsException;

import gnu.io.SerialPort;

import java.io.IOException;
import java.util.logging.Logger;

public class SecModule extends ModbusMaster {
	private static final Logger LOG = Logger.getLogger(SecModule.class.getName());
	
	//регистры команд
	static final int ADDR_CMD			= 0; 
	/**
	 * Command codes written to ADDR_CMD; their values match the ordinals of ModuleAction (RESET,
	 * START, STOP).
	 */
	static final int CMD_RESET			= 0;
	static final int CMD_START			= 1;
	static final int CMD_STOP			= 2;
	
	/**
	 * Port, unit ID and timeout go straight to ModbusMaster.
	 */
	public SecModule(SerialPort port, int unitID, int timeout) throws IOException {
		super(port, unitID, timeout);
	}
	
	/**
	 * сброс устройства
	 */
	public void reset() throws InterruptedException, ModbusException, IOException, ModbusFunctionErrorException, NoAnsException 
	{
		getLogger().info("Сброс модуля " + getModuleName());				
		// Writing 0 to the command register requests the reset.
		writeSingleRegister(ADDR_CMD, CMD_RESET);
				
	}
	
	public void start() throws InterruptedException, ModbusException, IOException, ModbusFunctionErrorException, NoAnsException 
	{
		getLogger().info("Запуск модуля " + getModuleName());				
		writeSingleRegister(ADDR_CMD, CMD_START);
				
	}
	
	public void stop() throws InterruptedException, ModbusException, IOException, ModbusFunctionErrorException, NoAnsException 
	{
		getLogger().info("Останов модуля " + getModuleName());				
		writeSingleRegister(ADDR_CMD, CMD_STOP);
		
	}
	
	
	/**
	 * чтение CRC данных модуля
	 * @return	CRC данных
	 */
	public String readModuleDataCRC() throws ModbusException, InterruptedException, ModbusFunctionErrorException, IOException,
			NoAnsException {
		getLogger().info("Чтение CRC данных " + getModuleName());				
		final int ADDR_DATA_CRC 		= 20;	
		// Register 20 is read as a signed short, converted to unsigned and printed as four
		// uppercase hex digits, so a raw -1 becomes "FFFF".
		short sShort = readInputShortRegisters(ADDR_DATA_CRC);
		int ushort = ModbusUtil.ushortToInt(sShort);
		String s = String.format("%04X", ushort);
		getLogger().info("CRC данных модуля " + getModuleName() + " : " + s);				
		return s;
		
	}
	
	/**
	 * чтение CRC ПО модуля
	 * @return	CRC
	 */
	public String readModuleFirmwareCRC() throws ModbusException, InterruptedException, ModbusFunctionErrorException, IOException,
			NoAnsException {
		getLogger().info("Чтение CRC ПО " + getModuleName());				
		final int ADDR_FW_CRC 		= 21;	
		// Same decoding as the data CRC, from input register 21.
		short sShort = readInputShortRegisters(ADDR_FW_CRC);
		int ushort = ModbusUtil.ushortToInt(sShort);
		String s = String.format("%04X", ushort);
		getLogger().info("CRC ПО модуля " + getModuleName() + " : " + s);				
		return s;		
	}
	
	
	public String readModuleID() throws ModbusException, InterruptedException, ModbusFunctionErrorException, IOException,
			NoAnsException {
		final int ADDR_ID = 5;
		final int REG_CNT = 6;
		
		getLogger().info("Чтение ID модуля " + getModuleName());
		// Reads six registers starting at 5, which should give twelve bytes.
		byte[] bytesID = readInputRegisters(ADDR_ID, REG_CNT);
		// Any other length, or a null result, yields null instead of a partial ID.
		if((bytesID != null) && (bytesID.length == REG_CNT * 2)){
			StringBuilder sb = new StringBuilder();
			for(int i = 0; i < REG_CNT * 2; i++ )
				sb.append(String.format("%02x", bytesID[i] & 0xFF));
			String s = sb.toString();	
			getLogger().info("ID модуля " + getModuleName() +": " + s);
			return s;
		}
		return null;
	}
	
	public ModuleTypes readModuleType() throws ModbusException, InterruptedException, ModbusFunctionErrorException, IOException,
			NoAnsException {
		getLogger().info("Чтение типа модуля " + getModuleName());
		ModuleTypes mType = null;
		byte[] singleReg = readInputRegisters(0, 1);
		int moduleType = ModbusUtil.ushortToInt(ModbusUtil.registerToShort(singleReg));
		// Codes 0 to 5 select a type by ordinal; 6 and above give UNKNOWN.
		if(moduleType < ModuleTypes.values().length - 1){
			mType = ModuleTypes.values()[moduleType];
		}
		else{
			mType = ModuleTypes.UNKNOWN;
		}
		getLogger().info("Тип модуля  " + getModuleName() + ": " + mType.getDescr());
		return mType;
		
	} 
	
	public ModuleStates readModuleState() throws InterruptedException, ModbusFunctionErrorException, ModbusException, IOException, NoAnsException 
	{
		getLogger().info("Чтение состояние модуля " + getModuleName());
		final int ADDR_STATE = 2;
		ModuleStates mState = null;
		byte[] singleReg = readInputRegisters(ADDR_STATE, 1);
		int moduleStateIndex = ModbusUtil.ushortToInt(ModbusUtil.registerToShort(singleReg));
		// Indexes 0 to 3 select a state by ordinal; anything larger is reported as FAULT, for
		// example 7 gives FAULT.
		if(moduleStateIndex < ModuleStates.values().length){
			mState = ModuleStates.values()[moduleStateIndex];
		}
		else{
			mState = ModuleStates.FAULT;
		}
		getLogger().info("Состояние модуля  " + getModuleName() + ": " + mState.getDescr());
		return mState;
	}
	
	
	/**
	 * чтение кода ошибки устройства
	 * @return						код ошибки устройства
	 * 								0 - нет ошибки
	 * 								остальное - см. руководство пользователя устройства
	 */
	public int readModuleErrors() throws InterruptedException, ModbusFunctionErrorException, ModbusException, IOException, NoAnsException {
		getLogger().info("Чтение ошибок модуля " + getModuleName());				
		final int ADDR_ERRORS 	= 1;
	
		// The register is kept as a signed short, so values above 0x7FFF are returned as negative
		// ints.
		short singleReg = readInputShortRegisters(ADDR_ERRORS);
		if(singleReg == 0){
			getLogger().info("Модуль " + getModuleName() + ":Ошибок нет");			
		}
		else{
			getLogger().info("Модуль " + getModuleName() + ":Код ошибки: " + singleReg);			
		}
		return singleReg;
	}
	
	/**
	 * Empty here; subclasses return their module label for log lines.
	 */
	String getModuleName(){
		return "";
	}
	
	/**
	 * Subclasses return their own logger so messages carry their class name.
	 */
	Logger getLogger(){
		return LOG;
	}

}
