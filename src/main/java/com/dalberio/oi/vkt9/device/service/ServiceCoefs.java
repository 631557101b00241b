/*
 * Parses a block of device coefficients into public int fields. It only decodes: toBytes always
 * throws UnsupportedOperationException. fromBytes accepts exactly 66 bytes and reads in a fixed
 * sequence. First come the twelve adc fields as 4-byte big-endian ints, then the six ap fields as
 * 2-byte signed shorts widened to int.
 */
package com.dalberio.oi.vkt9.device.service;

import com.dalberio.oi.vkt9.device.ByteSerializable;

import java.nio.ByteBuffer;

public class ServiceCoefs implements ByteSerializable {
    public enum CAL_ADC_T_COEF {
        ADC1_AT_100,
        ADC1_BT_100,
        ADC1_AT_500,
        ADC1_BT_500,
        ADC1_AT_1000,
        ADC1_BT_1000,
        ADC2_AT_100,
        ADC2_BT_100,
        ADC2_AT_500,
        ADC2_BT_500,
        ADC2_AT_1000,
        ADC2_BT_1000,
    }

    public enum CAL_ADC_P_COEF {
        AP_1_1,
        AP_1_2,
        AP_1_3,
        AP_2_1,
        AP_2_2,
        AP_2_3
    }

    public int adc1_at100;
    public int adc1_at500;
    public int adc1_at1000;
    public int adc1_bt100;
    public int adc1_bt500;
    public int adc1_bt1000;
    public int adc2_at100;
    public int adc2_at500;
    public int adc2_at1000;
    public int adc2_bt100;
    public int adc2_bt500;
    public int adc2_bt1000;
    public int ap_1_1;
    public int ap_1_2;
    public int ap_1_3;
    public int ap_2_1;
    public int ap_2_2;
    public int ap_2_3;

    /**
     * fromBytes rejects any other length with IllegalArgumentException; the reads below take the
     * first 48 bytes as ints and the next 12 as shorts.
     */
    public final static int SIZE = 66;

    public void fromBytes(byte[] bytes){
        if (bytes.length != SIZE) throw new IllegalArgumentException();
        ByteBuffer buffer = ByteBuffer.wrap(bytes);

        // The sequence of these reads defines the byte layout: all ADC1 values come first, with
        // the three at values before the three bt values. Reordering a line shifts every later
        // value.
        adc1_at100 = buffer.getInt();
        adc1_at500 = buffer.getInt();
        adc1_at1000 = buffer.getInt();
        adc1_bt100 = buffer.getInt();
        adc1_bt500 = buffer.getInt();
        adc1_bt1000 = buffer.getInt();
        adc2_at100 = buffer.getInt();
        adc2_at500 = buffer.getInt();
        adc2_at1000 = buffer.getInt();
        adc2_bt100 = buffer.getInt();
        adc2_bt500 = buffer.getInt();
        adc2_bt1000 = buffer.getInt();

        // getShort sign-extends, so the bytes FF FE become -2 rather than 65534.
        ap_1_1 = buffer.getShort();
        ap_1_2 = buffer.getShort();
        ap_1_3 = buffer.getShort();
        ap_2_1 = buffer.getShort();
        ap_2_2 = buffer.getShort();
        ap_2_3 = buffer.getShort();
    }

    @Override
    public byte[] toBytes() {
        // Always throws, so the block can be read from the device but never encoded back through
        // this class.
        throw new UnsupportedOperationException();
    }
}
