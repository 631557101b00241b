/*
 * Holds the winter/summer period settings: current period, how the period changes, the day and
 * month of each switch, and the input signal used; ConfigCommon carries each integer as a 16-bit
 * word.
 */
package com.dalberio.oi.vkt9.device.settings.common;

public class SummerWinterPeriod {
    /** Текущий период */
    public int periodCurrent;
    public transient static final String[] periodNameArray = {"Зимний", "Летний"};
    /** Способ смены периода */
    public int periodChangeEvent;
    public transient static final String[] changePeriodEventArray = {"Вручную", "По дате", "По сигналу"};

    public int daySummer;
    public int monthSummer;
    public int dayWinter;
    public int monthWinter;
    public int changePeriodEventSignal;
    
    public transient static final String[] changePeriodEventSignalArray = { "DIN1", "DIN2", "DINA",
            "DINB", "DINC", "DIND" };
}
