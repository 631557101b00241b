/*
 * Groups six pressure channels plus one shared measurement period and converts them to and from a
 * 62-byte register block of big-endian 16-bit words. The block holds five runs of six words, one
 * word per channel in each run (sensor type, current range, then the three pressures), and ends
 * with the period word: 5×6+1 = 31 words, 62 bytes. The decoding constructor and toBytes walk the
 * same order, so a field added to one must be added at the same place in the other.
 */
package com.dalberio.oi.vkt9.device.settings.sensors.channel_pressure;

import com.dalberio.oi.modbus.ModbusUtil;

import java.nio.ByteBuffer;

public class PressureChannels {

    public static final int CHANNEL_CNT = 6;

    public final ChannelPressure[] channelPressures = new ChannelPressure[CHANNEL_CNT];

    public static final String[] measurePreiodArray = {
            "60 сек",
            "180 сек",
            "360 сек",
            "600 сек"};

    /**
     * Index 0..3 into measurePreiodArray, shared by all six channels.
     */
    public int measurePeriod; // See measurePreiodArray

    public PressureChannels(){
        for (int i = 0; i < channelPressures.length; i++) {
            channelPressures[i] = new ChannelPressure();
        }
    }

    /**
     * Any length but 62 throws before reading; decoded pressures are stored straight into the
     * fields, so the setters' 0..2.5 check does not apply to them.
     */
    public PressureChannels(byte[] raw){
        this();
        if (raw.length != 62){
            throw new IllegalArgumentException();
        }
        ByteBuffer bb = ByteBuffer.wrap(raw);

        for (ChannelPressure channel : channelPressures){
            channel.sensorType = bb.getShort();
        }
        for (ChannelPressure channel : channelPressures){
            channel.sensorCurrent = bb.getShort();
        }
        for (ChannelPressure channel : channelPressures){
            // Signed word divided by 10000, so a word of 16000 decodes to 1.6 MPa.
            channel.Pdog = bb.getShort() / 10000f;
        }
        for (ChannelPressure channel : channelPressures){
            channel.Pvp = bb.getShort() / 10000f;
        }
        for (ChannelPressure channel : channelPressures){
            channel.Pnp = bb.getShort() / 10000f;
        }

        measurePeriod = bb.getShort();
    }

    public byte[] toBytes(){
        ByteBuffer bb = ByteBuffer.allocate(62);

        for (ChannelPressure channel : channelPressures){
            bb.putShort(ModbusUtil.intToUShort(channel.sensorType));
        }
        for (ChannelPressure channel : channelPressures){
            bb.putShort(ModbusUtil.intToUShort(channel.sensorCurrent));
        }
        for (ChannelPressure channel : channelPressures){
            // Scaled by 10000 into one 16-bit word, the inverse of the division in the decoding
            // constructor.
            bb.putShort((short)(channel.Pdog * 10000f));
        }
        for (ChannelPressure channel : channelPressures){
            bb.putShort((short)(channel.Pvp * 10000f));
        }
        for (ChannelPressure channel : channelPressures){
            bb.putShort((short)(channel.Pnp * 10000f));
        }

        // The last word, matching the final read in the decoding constructor.
        bb.putShort((short)(measurePeriod));

        return bb.array();
    }

}
