package com.dalberio.oi.vkt9.configurator.service;

/**
 * One row of pressure channel readings; diag is a diagnostic code.
 */
public class ServiceChannelPressureRow {
    /**
     * АЦП
     */
    public float adc;
    /**
     * ток, мА
     */
    public float current;
    /**
     * Давление
     */
    public float pressure;
    /**
     * Код диагностики
     */
    public int diag;
}
