/*
 * Holds the cold-water channel choices and contract values: channel selectors stored as integers,
 * label lists of ten temperature and seven pressure choices, and float winter and summer values.
 */
package com.dalberio.oi.vkt9.device.settings.common;

public class ColdWaterTemperature {
    /** Канал Т хвс */
    public int chanelTCold;
    public transient static final String[] chanelTColdArray = {"ТС1.t1", "ТС1.t2", "ТС1.t3", "ТС2.t1", "ТС2.t2", "ТС2.t3", "t7", "t8", "Договорное", "Дист.ввод"};
    /** Канал Р хвс */
    public int chanelPCold;
    public transient static final String[] chanelPColdArray = {"ТС1.P1", "ТС1.P2", "ТС1.P3", "ТС2.P1", "ТС2.P2", "ТС2.P3", "Договорное"};
    public float thv_dog_winter;
    public float thv_dog_summer;
    public float Phv_dog_winter;
    public float Phv_dog_summer;
    public float thv_dist;
}
