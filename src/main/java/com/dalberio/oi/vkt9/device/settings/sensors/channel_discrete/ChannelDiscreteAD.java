/*
 * Adds a virtual input selection to the discrete channel settings, stored as an index into the ten
 * labels of virtualDinChannelArray.
 */
package com.dalberio.oi.vkt9.device.settings.sensors.channel_discrete;

public class ChannelDiscreteAD extends ChannelDiscrete {

    public static final String[] virtualDinChannelArray = {
            "ТС1.V1",
            "ТС1.V2",
            "ТС1.V3",
            "ТС2.V1",
            "ТС2.V2",
            "ТС2.V3",
            "V7",
            "V8",
            "V9",
            "Не использ."};

    /**
     * The no-argument constructor leaves this at 0, the first label, and DiscreteChannel writes it
     * as one 16-bit word.
     */
    public int virtualDinChannel; // See virtualDinChannelArray

    public ChannelDiscreteAD(){
        super();
    }

    public ChannelDiscreteAD(boolean inversion, int delaySec, int virtualDinChannel){
        super(inversion, delaySec);
        this.virtualDinChannel = virtualDinChannel;
    }
}
