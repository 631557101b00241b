/*
 * Holds one temperature channel's settings: a sensor selector index and three temperatures in °C.
 * Each temperature has a setter that accepts only -50 to 180 inclusive and otherwise throws
 * IllegalArgumentException with the shared message. The temperature fields are package-private, so
 * TemperatureChannels assigns decoded values directly without that range check.
 */
package com.dalberio.oi.vkt9.device.settings.sensors.channel_temperature;

public class ChannelTemperature {

    float t_dog;  // -50...180.00 градусов
    float t_vp;   // -50...180.00 градусов
    float t_np;   // -50...180.00 градусов

    public static final String[] nshTSPArray = {
            "Pt100 (0.00385)",
            "100П (0.00391)",
            "Pt500 (0.00385)",
            "500П (0.00391)",
            "Pt1000 (0.00385)",
            "1000П (0.00391)"};

    /**
     * Index 0..5 into nshTSPArray; TemperatureChannels writes it through ModbusUtil.intToUShort.
     */
    public int nshTSP; // See nshTSPArray

    /**
     * Bounds are inclusive: exactly -50 and exactly 180 are accepted.
     */
    static final String TEMPERATURE_BOUNDS_ERR_MSG = "Температура должна быть в диапазоне -50...180 °С";
    static final float LOWER_BOUND = -50f;
    static final float UPPER_BOUND = 180.0f;

    public float getT_dog() {
        return t_dog;
    }

    public void setT_dog(float t_dog) {
        if (t_dog < LOWER_BOUND || t_dog > UPPER_BOUND){
            throw new IllegalArgumentException(TEMPERATURE_BOUNDS_ERR_MSG);
        }
        this.t_dog = t_dog;
    }

    public float getT_vp() {
        return t_vp;
    }

    public void setT_vp(float t_vp) {
        if (t_vp < LOWER_BOUND || t_vp > UPPER_BOUND){
            throw new IllegalArgumentException(TEMPERATURE_BOUNDS_ERR_MSG);
        }
        this.t_vp = t_vp;
    }

    public float getT_np() {
        return t_np;
    }

    public void setT_np(float t_np) {
        if (t_np < LOWER_BOUND || t_np > UPPER_BOUND){
            throw new IllegalArgumentException(TEMPERATURE_BOUNDS_ERR_MSG);
        }
        this.t_np = t_np;
    }
}
