/*
 * Groups six discrete channel settings and converts them to and from a 32-byte register block. The
 * first CHAN_STD_CNT slots hold plain ChannelDiscrete objects and the remaining CHAN_AD_CNT slots
 * hold ChannelDiscreteAD, so only those four carry a virtual input index. Both directions use
 * big-endian 16-bit words in the same order: four virtual input indexes, six inversion flags, then
 * six delays, which gives 4+6+6 = 16 words, or 32 bytes.
 */
package com.dalberio.oi.vkt9.device.settings.sensors.channel_discrete;

import com.dalberio.oi.modbus.ModbusUtil;

import java.nio.ByteBuffer;

import org.apache.commons.lang3.BooleanUtils;

public class DiscreteChannel {

    public static final int CHAN_TOTAL_CNT = 6;
    public static final int CHAN_STD_CNT = 2;
    public static final int CHAN_AD_CNT = 4;

    /**
     * The encode and decode loops find the virtual input words by type, so replacing a slot with
     * another type shifts the whole layout.
     */
    public final ChannelDiscrete[] channelDiscretes = new ChannelDiscrete[CHAN_TOTAL_CNT];

    public DiscreteChannel(){
        for (int i = 0; i < channelDiscretes.length; i++) {
            if (i < CHAN_STD_CNT) {
                channelDiscretes[i] = new ChannelDiscrete();
            }
            else {
                channelDiscretes[i] = new ChannelDiscreteAD();
            }
        }
    }

    /**
     * Runs this() first so that slots 2..5 are already ChannelDiscreteAD when the instanceof
     * checks below run; any length but 32 throws before anything is read.
     */
    public DiscreteChannel(byte[] raw){
        this();
        if (raw.length != 32){
            throw new IllegalArgumentException();
        }
        ByteBuffer bb = ByteBuffer.wrap(raw);

        for (ChannelDiscrete channel : channelDiscretes){
            if (channel instanceof ChannelDiscreteAD){
                ((ChannelDiscreteAD) channel).virtualDinChannel = bb.getShort();
            }
        }

        for (ChannelDiscrete channel : channelDiscretes){
            // Any nonzero word reads as true; toBytes writes the flag back as 1 or 0.
            channel.inversion = BooleanUtils.toBoolean(bb.getShort());
        }

        for (ChannelDiscrete channel : channelDiscretes){
            // Delay words go through ModbusUtil.ushortToInt, unlike the virtual input words above,
            // which are taken as signed shorts.
            channel.delaySec = ModbusUtil.ushortToInt(bb.getShort());
        }
    }

    public byte[] toBytes(){
        ByteBuffer bb = ByteBuffer.allocate(32);

        for (ChannelDiscrete channel : channelDiscretes){
            if (channel instanceof ChannelDiscreteAD){
                // Written first because the decoding constructor reads these four words first;
                // keeping both orders in step is what keeps the block aligned.
                bb.putShort((short)((ChannelDiscreteAD) channel).virtualDinChannel);
            }
        }

        for (ChannelDiscrete channel : channelDiscretes){
            bb.putShort((short) BooleanUtils.toInteger(channel.inversion));
        }

        for (ChannelDiscrete channel : channelDiscretes){
            bb.putShort(ModbusUtil.intToUShort(channel.delaySec));
        }

        return bb.array();
    }


}
