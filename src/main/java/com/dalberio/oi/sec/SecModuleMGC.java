/*
 * Extends SecModule with output settings for a twelve-channel module. Each setter checks its
 * arguments, then writes one register. For per-channel values the address is a block base plus the
 * channel index. Activity and voltage use the fixed addresses 0x1100 and 0x1101.
 */
package com.dalberio.oi.sec;

import com.dalberio.oi.modbus.ModbusException;
import com.dalberio.oi.modbus.ModbusFunctionErrorException;
import com.dalberio.oi.modbus.msg.NoAnsException;

import gnu.io.SerialPort;

import java.io.IOException;
import java.util.logging.Logger;

public class SecModuleMGC extends SecModule {
	private static final Logger LOG = Logger.getLogger(SecModuleMGC.class.getName());
	
	static final int OFF 					= 0;
	static final int INF 					= 0xFFFF;
	static final int FREQ_OFF 				= 0;
	static final int FREQ_MIN			 	= 1;
	static final int FREQ_MAX 				= 10000;	
	static final int FREQ_INF 				= 0xFFFF;
	static final int ADDR_FREQ				= 0x1000;
	public static final int CHANNEL_CNT		= 12;
	public SecModuleMGC(SerialPort port, int unitID, int timeout) throws IOException {
		super(port, unitID, timeout);
	}
	
 /**
  * записывает частоту сигнала выхода
  * @param channel	номер выхода (0-11)
  * @param freq			частота
  *						0 - выход выключен	
  *						[1, 10000] - частота в Гц	
  *						65535 (0xFFFF) - бесконечно
  */
 public void setFreq(int channel, int freq) throws InterruptedException, ModbusException, IOException, ModbusFunctionErrorException, NoAnsException 
 {
	 if(channel > CHANNEL_CNT - 1 ) throw new IllegalArgumentException();
	 // Accepted values are 0, 1 to 10000 and 0xFFFF; for example, 20000 or 10001 throws before
	 // anything is sent.
	 if(!(((freq >= FREQ_MIN) && (freq <= FREQ_MAX)) || ((freq == FREQ_OFF) || (freq == FREQ_INF)))){
		 throw new IllegalArgumentException();
	 }
	 // Channel 11 writes register 0x1000 + 11 = 0x100B.
	 writeSingleRegister(ADDR_FREQ + channel, freq);
 }
	
	static final int ADDR_IMP_CNT			= 0x1080;
	
	/**
	 * записывает количество импульсов выхода
	 * @param channel	номер выхода (0-11)
	 * @param impCnt	кол-во импульсов
	 */
 public void setImpCnt(int channel, int impCnt) throws InterruptedException, ModbusException, IOException, ModbusFunctionErrorException, NoAnsException 
 {
	 if(channel > CHANNEL_CNT - 1 ) throw new IllegalArgumentException();
	 // Negative counts are refused; no upper limit is checked here.
	 if(impCnt < 0 ) throw new IllegalArgumentException();
		 
	 // Channel 3 writes register 0x1083.
	 writeSingleRegister(ADDR_IMP_CNT + channel, impCnt);
 }
	
	/**
	 * Each constant carries the register value written by setActive: 1 for ACTIVE, 0 for PASSIVE.
	 */
	public enum OUTPUT_ACTIVITY{
		ACTIVE(1), PASSIVE(0);
		final int value;
		OUTPUT_ACTIVITY(int value){
			this.value = value;
		}
	};
	
	public void setActive(OUTPUT_ACTIVITY activity) throws InterruptedException, ModbusException, IOException, ModbusFunctionErrorException, NoAnsException 
	 {
		 writeSingleRegister(0x1100, activity.value);
	 }
	
	/**
	 * setVoltage writes the stored value, not the ordinal: VOLT_5 writes 0, VOLT_3 writes 1.
	 */
	public enum OUTPUT_VOLTAGE{
		VOLT_5(0), VOLT_3(1);
		final int value;
		OUTPUT_VOLTAGE(int value){
			this.value = value;
		}
	};
	
	public void setVoltage(OUTPUT_VOLTAGE voltage) throws InterruptedException, ModbusException, IOException, ModbusFunctionErrorException, NoAnsException 
	 {
		 writeSingleRegister(0x1101, voltage.value);
	 }
	
	/**
	 * Label prefixed into every log line from SecModule.
	 */
	@Override
	String getModuleName(){
		return "МГЧ";
	}
	
	@Override
	Logger getLogger(){
		return LOG;
	}

}
