package com.dalberio.oi.vkt9.device.settings.sensors.channel_volume;

public class ChannelVolumeAdditional extends ConsumptionVolumeChannel {


    /**
     * Index in this array is the value stored in chanelType, so the order must match the device
     * coding.
     */
    public static final String[] addChanelTypeArray = {"Не использ.", "Вода/Газ", "Эл.энергия",
    };


    // Тип допканала: тип расходм. канала:
    // 	0: не использ.ся
    // 	1: Вода/Газ
    // 	2: Эл.энергия
    public int chanelType;


    protected ChannelVolumeAdditional(String type) {
        super(type);
    }
}
