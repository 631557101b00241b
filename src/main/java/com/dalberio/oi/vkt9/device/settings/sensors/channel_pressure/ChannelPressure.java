/*
 * Holds one pressure channel's settings: two selector indexes into the label arrays and three
 * pressures in MPa. Each pressure has a setter that accepts only 0 to 2.5 inclusive and otherwise
 * throws IllegalArgumentException with the shared message. The three pressure fields are
 * package-private, so PressureChannels in the same package assigns decoded values directly and
 * those values skip the range check.
 */
package com.dalberio.oi.vkt9.device.settings.sensors.channel_pressure;

public class ChannelPressure {
    public static final String[] pressureSensorPmaxArray = {
            "0.1 МПа",
            "0.16 МПа",
            "0.25 МПа",
            "0.4 МПа",
            "0.6 МПа",
            "0.63 МПа",
            "1.0 МПа",
            "1.6 МПа",
            "2.5 МПа",
            "Договорное"};

    public int sensorType; // 0.1, 0.16, 0.25, 0.4, 0.6, 0.63, 1.0, 1.6, 2.5 or other See pressureSensorPmaxArray

    // 0, 1, 2 // 0...5mA, 4...20mA, 0...20mA
    public static final String[] pressureSensorCurrentArray = {"0..5 мА", "4..20 мА", "0..20 мА"};

    /**
     * Index 0..2 into pressureSensorCurrentArray.
     */
    public int sensorCurrent; // See pressureSensorCurrentArray

    /**
     * Stored in MPa; PressureChannels scales them by 10000 on the wire, so the upper bound 2.5
     * becomes 25000, which still fits a signed 16-bit word.
     */
    float Pdog;
    float Pvp;
    float Pnp;

    static final String PRESSURE_OUT_OF_BOUNDS_ERR_MSG = "Давление должно быть в диапазоне 0...2,5 (МПа)";
    static final float LOWER_BOUND = 0f;
    static final float UPPER_BOUND = 2.5f;

    public float getPdog() {
        return Pdog;
    }

    public void setPdog(float pdog) {
        if (pdog < LOWER_BOUND || pdog > UPPER_BOUND){
            throw new IllegalArgumentException(PRESSURE_OUT_OF_BOUNDS_ERR_MSG);
        }
        this.Pdog = pdog;
    }

    public float getPvp() {
        return Pvp;
    }

    public void setPvp(float pvp) {
        if (pvp < LOWER_BOUND || pvp > UPPER_BOUND){
            throw new IllegalArgumentException(PRESSURE_OUT_OF_BOUNDS_ERR_MSG);
        }
        this.Pvp = pvp;
    }

    public float getPnp() {
        return Pnp;
    }

    public void setPnp(float pnp) {
        if (pnp < LOWER_BOUND || pnp > UPPER_BOUND){
            throw new IllegalArgumentException(PRESSURE_OUT_OF_BOUNDS_ERR_MSG);
        }
        this.Pnp = pnp;
    }
}
