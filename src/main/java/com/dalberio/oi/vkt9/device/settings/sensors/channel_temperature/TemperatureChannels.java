/*
 * Groups eight temperature channels and converts them to and from a 64-byte register block of
 * big-endian 16-bit words. The block is four runs of eight words, one word per channel in each
 * run: sensor selector, then the three temperatures, so 4×8 = 32 words, 64 bytes. Temperatures
 * travel as hundredths of a degree, so -50.00 becomes -5000 and 180.00 becomes 18000, both within
 * a signed short.
 */
package com.dalberio.oi.vkt9.device.settings.sensors.channel_temperature;

import com.dalberio.oi.modbus.ModbusUtil;

import java.nio.ByteBuffer;

public class TemperatureChannels {

    public static final int CHANNEL_CNT = 8;

    /**
     * Unlike the other channel groups this array is not final, so the reference itself can be
     * replaced; the encode and decode loops assume eight entries.
     */
    public ChannelTemperature[] channelTemperatures = new ChannelTemperature[CHANNEL_CNT];

    public TemperatureChannels(){
        for (int i = 0; i < channelTemperatures.length; i++) {
            channelTemperatures[i] = new ChannelTemperature();
        }
    }

    /**
     * Builds the eight default channels first, then rejects any length but 64 before reading.
     */
    public TemperatureChannels(byte[] raw){
        this();
        if (raw.length != 64){
            throw new IllegalArgumentException();
        }
        ByteBuffer bb = ByteBuffer.wrap(raw);

        for (ChannelTemperature channel : channelTemperatures){
            // Selector words go through ModbusUtil.ushortToInt, unlike the temperature words
            // below, which are read as signed shorts.
            channel.nshTSP = ModbusUtil.ushortToInt(bb.getShort());
        }
        // Temperatures are signed (down to -50), matching the encoding in toBytes()
        for (ChannelTemperature channel : channelTemperatures){
            // A word of -5000 decodes to -50.0 and 3660 to 36.6.
            channel.t_dog = bb.getShort() / 100f;
        }
        for (ChannelTemperature channel : channelTemperatures){
            channel.t_vp = bb.getShort() / 100f;
        }
        for (ChannelTemperature channel : channelTemperatures){
            channel.t_np = bb.getShort() / 100f;
        }
    }


    public byte[] toBytes(){
        ByteBuffer bb = ByteBuffer.allocate(64);

        for (ChannelTemperature channel : channelTemperatures){
            // Selectors come first, matching the first run read by the decoding constructor.
            bb.putShort(ModbusUtil.intToUShort(channel.nshTSP));
        }

        for (ChannelTemperature channel : channelTemperatures){
            // Rounded, so a value like 36.6f*100 = 3659.9998 is written as 3660.
            bb.putShort((short) Math.round(channel.t_dog * 100f));
        }

        for (ChannelTemperature channel : channelTemperatures){
            bb.putShort((short) Math.round(channel.t_vp * 100f));
        }

        for (ChannelTemperature channel : channelTemperatures){
            bb.putShort((short) Math.round(channel.t_np * 100f));
        }

        return bb.array();
    }
}
