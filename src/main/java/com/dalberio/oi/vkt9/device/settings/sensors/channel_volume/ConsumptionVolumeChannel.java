/*
 * Abstract base for one flow-volume channel's settings: impulse weight, contract flow, upper and
 * lower control flow, G_ots and a power-control signal index. The constructor accepts only a type
 * listed in TYPES. The setters for impulse weight and G_ots reject values outside 0.001...10000.
 * The string arrays list labels for choices whose positions line up with the integer codes kept in
 * the fields.
 */
package com.dalberio.oi.vkt9.device.settings.sensors.channel_volume;

import java.util.Arrays;

public abstract class ConsumptionVolumeChannel {

    public static final String[] impulseWeightArray = {"0.001", "0.005", "0.01", "0.05", "0.1", "0.5",
            "1", "5", "10", "50", "100", "500", "1000", "5000", "10000",
    };

    // Цена импульса 0,001…10 000л/имп
    float impulseWeight = 1;
    // Договорной расход
    public float G_contract = 0;
    // Контрольное значение расхода G итоговое максимальное
    public float G_hi = 0;
    // Контрольное значение расхода G итоговое минимальное
    public float G_low = 0;
    // Величина Gотс
    float G_ots = 1;


    public static final String[] TYPES = {"ts1_v1", "ts1_v2", "ts1_v3", "ts2_v1", "ts2_v2", "ts2_v3", "v1", "v2", "v3",};

    /**
     * Marked transient, so default Java serialization skips it; it is set once by the constructor
     * and is not written by ConsumptionVolumeChannels.toBytes.
     */
    public final transient String type;

    public static final String[] powerCtrlSignalArray = {"DIN1", "DIN2", "DINA", "DINB", "DINC", "DIND", "Внеш.пит-е", "Не использ.",};
    // Контроль питания:
    // 0..5 -	DIN1…, DINA...,
    // 6 -	внешнее питание, 7 -	не используется
    public int powerCtrlSignal = 7;

    /**
     * An unknown type, including null, makes Arrays.asList(...).contains return false and throws
     * an IllegalArgumentException without a message.
     */
    protected ConsumptionVolumeChannel(String type) {
        // Проверим тип исполнения канала
        if (!Arrays.asList(TYPES).contains(type))
            throw new IllegalArgumentException();

        this.type = type;
    }

    public float getImpulseWeight() {
        return impulseWeight;
    }


    /**
     * Both bounds are inclusive: 0.001f and 10000f pass, 0.0005f throws. The raw-bytes constructor
     * in ConsumptionVolumeChannels writes the field directly and skips this check.
     */
    public void setImpulseWeight(float impulseWeight) {
        // Проверка на допустимость диапазона  0,001…10000л/имп
        if (impulseWeight < 0.001f || impulseWeight > 10000f)
            throw new IllegalArgumentException("Цена импульса должна быть в диапазоне 0,001...10000 л/имп");
        this.impulseWeight = impulseWeight;
    }

    public float getG_ots() {
        return G_ots;
    }

    public void setG_ots(float g_ots) {
        if (g_ots < 0.001f || g_ots > 10000f)
            throw new IllegalArgumentException("Величина Gотс должна быть больше 0");
        G_ots = g_ots;
    }
}
