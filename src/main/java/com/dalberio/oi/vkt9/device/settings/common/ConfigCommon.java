/*
 * Converts the device's common configuration to and from a fixed 88-byte block of big-endian words
 * spread over four nested setting objects plus thv_remote. The byte constructor and toBytes walk
 * the same field order (measurement, calculation scheme, summer/winter period, cold water, remote
 * temperature), so a field added or moved must change in both. The nested objects are final and
 * built with each instance; callers edit their public fields in place.
 */
package com.dalberio.oi.vkt9.device.settings.common;

import com.dalberio.oi.vkt9.device.ByteSerializable;

import java.nio.ByteBuffer;

import org.apache.commons.lang3.BooleanUtils;

public class ConfigCommon implements ByteSerializable {
	public ConfigCommon(){
		
	}
	
	public ConfigCommon(byte[] data){
		this();
		
		// Exactly SIZE bytes are required even though only the first 42 are read; the trailing
		// bytes are ignored.
		if(data.length != SIZE)
			throw new IllegalArgumentException();
		
		ByteBuffer bb = ByteBuffer.wrap(data);
		
		measureSettingCommon.measureUnits = bb.getShort();
		measureSettingCommon.startCountingDay = bb.getShort();
		// Any nonzero word reads as true; toBytes writes it back as 1 or 0.
		measureSettingCommon.archiveRecovery = BooleanUtils.toBoolean(bb.getShort());
		measureSettingCommon.inBalanceCoef = bb.getFloat();
		measureSettingCommon.channelAirTemperature = bb.getShort();
		
		
		// Four 2-bit formula selectors share one word in bits 0-1, 2-3, 4-5 and 6-7; for example
		// 0x0009 gives qGenQo1 = 1 and qGenQgvs1 = 2, the other two 0.
		short formulaQ = bb.getShort();
		schemeCommon.qGenQo1 = formulaQ >> 0 & 0b11;
		schemeCommon.qGenQgvs1 = formulaQ >> 2 & 0b11;
		schemeCommon.qGenQo2 = formulaQ >> 4 & 0b11;
		schemeCommon.qGenQgvs2 = formulaQ >> 6 & 0b11;
		
		summerWinterPeriod.periodCurrent = bb.getShort();
		summerWinterPeriod.periodChangeEvent = bb.getShort();
		summerWinterPeriod.daySummer = bb.getShort();
		summerWinterPeriod.monthSummer = bb.getShort();
		summerWinterPeriod.dayWinter = bb.getShort();
		summerWinterPeriod.monthWinter = bb.getShort();
		summerWinterPeriod.changePeriodEventSignal =  bb.getShort();
		
        coldWaterTemperature.chanelTCold = bb.getShort();
        coldWaterTemperature.chanelPCold = bb.getShort();
        // The contract values travel as whole 16-bit integers widened to float, so no fractional
        // part is carried in either direction.
        coldWaterTemperature.thv_dog_winter = bb.getShort();
        coldWaterTemperature.thv_dog_summer = bb.getShort();
        coldWaterTemperature.Phv_dog_winter = bb.getShort();
        coldWaterTemperature.Phv_dog_summer = bb.getShort();
        
        thv_remote = bb.getShort();
	}
	
	//Параметры измерения
	public final MeasureSettingCommon measureSettingCommon = new MeasureSettingCommon();
	
	//Параметры схемы расчета
	public final SchemeCommon schemeCommon = new SchemeCommon();
	
	//Параметры периода "зима/лето"
	public final SummerWinterPeriod summerWinterPeriod = new SummerWinterPeriod();
	
	//Параметры холодной воды
	public final ColdWaterTemperature coldWaterTemperature = new ColdWaterTemperature();
	    
	    /** Температура, дистанционный ввод */
	    public short thv_remote;
	    

	static final int SIZE = 88;

	@Override
	public byte[] toBytes() {
		// allocate zero-fills and uses big-endian order, matching wrap in the constructor; only 42
		// bytes are written and the rest of the 88 stay zero.
		ByteBuffer bb = ByteBuffer.allocate(SIZE);
		
		bb.putShort((short) measureSettingCommon.measureUnits);
		bb.putShort((short) measureSettingCommon.startCountingDay);
		bb.putShort((short) BooleanUtils.toInteger(measureSettingCommon.archiveRecovery));
		bb.putFloat(measureSettingCommon.inBalanceCoef);
		bb.putShort((short) measureSettingCommon.channelAirTemperature);
		
		// Each selector must stay within 0..3, or its bits spill into the next field.
		short formulaQ = 0;
		formulaQ |= schemeCommon.qGenQo1 << 0;
		formulaQ |= schemeCommon.qGenQgvs1 << 2;
		formulaQ |= schemeCommon.qGenQo2 << 4;
		formulaQ |= schemeCommon.qGenQgvs2 << 6;
		bb.putShort(formulaQ);
		
		bb.putShort((short) summerWinterPeriod.periodCurrent);
		bb.putShort((short) summerWinterPeriod.periodChangeEvent);
		bb.putShort((short) summerWinterPeriod.daySummer);
		bb.putShort((short) summerWinterPeriod.monthSummer);
		bb.putShort((short) summerWinterPeriod.dayWinter);
		bb.putShort((short) summerWinterPeriod.monthWinter);
		bb.putShort((short) summerWinterPeriod.changePeriodEventSignal);
		
		bb.putShort((short) coldWaterTemperature.chanelTCold);
		bb.putShort((short) coldWaterTemperature.chanelPCold);
		bb.putShort((short) coldWaterTemperature.thv_dog_winter);
		bb.putShort((short) coldWaterTemperature.thv_dog_summer);
		bb.putShort((short) coldWaterTemperature.Phv_dog_winter);
		bb.putShort((short) coldWaterTemperature.Phv_dog_summer);   
        
        bb.putShort(thv_remote);

		return bb.array();
	}
}
