/*
 * Channel settings that add a reverse-control signal index to the common volume-channel fields; it
 * defaults to 0, the first label of reverseCtrlSignalArray.
 */
package com.dalberio.oi.vkt9.device.settings.sensors.channel_volume;

public class ChannelVolumeTS extends ConsumptionVolumeChannel {


    public static final String[] reverseCtrlSignalArray = {"DIN1", "DIN2", "DINA", "DINB", "DINC", "DIND", "Не использ.",};


    // Управление реверсом:
    // 0..5 -	DIN1, DIN2, DINA...DIND
    // 6 -	не используется
    public int reverseCtrlSignal = 0;

    protected ChannelVolumeTS(String type) {
        super(type);
    }
}
