/*
 * Plain holder of one discrete channel's inversion flag and delay in seconds; the no-argument
 * constructor leaves them false and 0.
 */
package com.dalberio.oi.vkt9.device.settings.sensors.channel_discrete;

public class ChannelDiscrete {

    public boolean inversion;
    public int delaySec;

    public ChannelDiscrete(){

    }

    public ChannelDiscrete(boolean inversion, int delaySec){
        this.inversion = inversion;
        this.delaySec = delaySec;
    }
}
