/*
 * Holds a fixed set of nine volume channels and converts them to and from one 216-byte big-endian
 * block. The layout is grouped by field, not by channel: five runs of nine floats, then nine
 * power-control shorts. After them come reverse-control shorts for the six TS channels only and
 * type shorts for the three additional channels only. The raw constructor and toBytes walk the
 * channels in the same order and visit the blocks in the same sequence, so each reads what the
 * other writes.
 */
package com.dalberio.oi.vkt9.device.settings.sensors.channel_volume;

import com.dalberio.oi.modbus.ModbusUtil;

import java.nio.ByteBuffer;

public class ConsumptionVolumeChannels {
    /**
     * Slots 0..5 hold ChannelVolumeTS and slots 6..8 hold ChannelVolumeAdditional, each built with
     * the TYPES entry at its own index; the trailing short blocks of the byte layout depend on
     * that split.
     */
    public final ConsumptionVolumeChannel[] channels = new ConsumptionVolumeChannel[9];

    public ConsumptionVolumeChannels() {
        for (int i = 0; i < channels.length; i++) {
            if (i < 6) {
                channels[i] = new ChannelVolumeTS(ConsumptionVolumeChannel.TYPES[i]);
            } else {
                channels[i] = new ChannelVolumeAdditional(ConsumptionVolumeChannel.TYPES[i]);
            }
        }
    }

    public ConsumptionVolumeChannels(byte[] raw) {
        // Builds the nine typed channels first; the instanceof tests below need them to decide
        // which channel gets which trailing short.
        this();

        // The length is not checked: a shorter array fails with BufferUnderflowException partway
        // through, and extra bytes are ignored. Fields are assigned directly, so the range checks
        // of setImpulseWeight and setG_ots do not apply.
        ByteBuffer bb = ByteBuffer.wrap(raw);

        // цена импульса
        for (ConsumptionVolumeChannel channel : channels) {
            channel.impulseWeight = bb.getFloat();
        }
        // макс расход по контракту
        for (ConsumptionVolumeChannel channel : channels) {
            channel.G_contract = bb.getFloat();
        }
        // Контрольное значение расхода G итоговое максимальное
        for (ConsumptionVolumeChannel channel : channels) {
            channel.G_hi = bb.getFloat();
        }
        // Контрольное значение расхода G итоговое минимальное
        for (ConsumptionVolumeChannel channel : channels) {
            channel.G_low = bb.getFloat();
        }
        // Gотс
        for (ConsumptionVolumeChannel channel : channels) {
            channel.G_ots = bb.getFloat();
        }

        for (ConsumptionVolumeChannel channel : channels) {
            // The read is signed, so a stored value above 32767 arrives as a negative int.
            channel.powerCtrlSignal = bb.getShort();

        }

        // реверс
        for (ConsumptionVolumeChannel channel : channels) {
            if (channel instanceof ChannelVolumeTS)
                ((ChannelVolumeTS) channel).reverseCtrlSignal = bb.getShort();
        }

        for (ConsumptionVolumeChannel channel : channels) {
            if (channel instanceof ChannelVolumeAdditional)
                ((ChannelVolumeAdditional) channel).chanelType = bb.getShort();
        }

    }

    public byte[] toBytes() {
        // The 216 bytes break down as 5 * 9 * 4 = 180 for the floats, 9 * 2 = 18 for power
        // control, 6 * 2 = 12 for reverse and 3 * 2 = 6 for types. The buffer is filled exactly,
        // so any extra put needs a larger size or it throws BufferOverflowException.
        ByteBuffer bb = ByteBuffer.allocate(9 * 24);

        // Цена импульса
        for (ConsumptionVolumeChannel channel : channels) {
            bb.putFloat(channel.impulseWeight);
        }

        for (ConsumptionVolumeChannel channel : channels) {
            bb.putFloat(channel.G_contract);
        }
        for (ConsumptionVolumeChannel channel : channels) {
            bb.putFloat(channel.G_hi);
        }
        for (ConsumptionVolumeChannel channel : channels) {
            bb.putFloat(channel.G_low);
        }
        for (ConsumptionVolumeChannel channel : channels) {
            bb.putFloat(channel.G_ots);
        }
        for (ConsumptionVolumeChannel channel : channels) {
            bb.putShort(ModbusUtil.intToUShort(channel.powerCtrlSignal));

        }
        for (ConsumptionVolumeChannel channel : channels) {
            if (channel instanceof ChannelVolumeTS)
                bb.putShort(ModbusUtil.intToUShort(((ChannelVolumeTS) channel).reverseCtrlSignal));
        }
        for (ConsumptionVolumeChannel channel : channels) {
            if (channel instanceof ChannelVolumeAdditional)
                bb.putShort(ModbusUtil.intToUShort(((ChannelVolumeAdditional) channel).chanelType));
        }
        return bb.array();
    }
}
