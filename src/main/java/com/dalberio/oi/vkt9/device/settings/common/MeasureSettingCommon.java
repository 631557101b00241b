/*
 * Holds the measurement parameters that ConfigCommon reads and writes in order (unit selector,
 * start of day, recovery flag, coefficient and air-temperature channel), with label lists for two
 * units and nine channel choices.
 */
package com.dalberio.oi.vkt9.device.settings.common;

public class MeasureSettingCommon {
    /** Единицы измерения 0~1 */
	public int measureUnits;
	public transient static final String[] unitOfMeasureNamesArray = {"Гкал","ГДж"};
	/** Начало суток */
	public int startCountingDay;
	/** Коэффициент неравномерности */
	public float inBalanceCoef;
	/** Восстановление */
	public boolean archiveRecovery;
	/** Канал температуры воздуха  */
	public int channelAirTemperature;
	public transient static final String[] chanelTAirArray = {"ТС1.t1", "ТС1.t2", "ТС1.t3", "ТС2.t1", "ТС2.t2", "ТС2.t3", "t7", "t8", "Не использ."};
}
