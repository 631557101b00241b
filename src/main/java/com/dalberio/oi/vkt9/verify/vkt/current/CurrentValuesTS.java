/*
 * Decodes one fixed-size byte block for a single TS into public fields and renders them as text.
 * fromBytes rejects any array whose length is not SIZE, then reads sequentially from a big-endian
 * ByteBuffer, so statement order is the wire layout and adding or removing a read shifts every
 * later field. Most totals arrive as an integer part plus a float fraction and are added on the
 * fly; only Qo keeps its two parts in separate fields. Scaled 16-bit readings come last and are
 * turned into floats by division.
 */
package com.dalberio.oi.vkt9.verify.vkt.current;

import com.dalberio.oi.modbus.ModbusUtil;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class CurrentValuesTS implements Serializable {

    static final int TS_CHANEL_COUNT = 3;
    static final int NS_TIME_COUNT = 3;

    public float Qo;
    public long Qo_i;
    public float _Qo_f;
    public float Qgvs;
    public float M1;
    public float M2;
    public float M3;
    public float M1R;
    public float M2R;
    public float M3R;
    public float dM_dv;
    public float V1;
    public float V2;
    public float V3;
    public float V1R;
    public float V2R;
    public float V3R;

    public float Wo;
    public float Wgvs;
    public float Gm1;
    public float Gm2;
    public float Gm3;
    public float Gdm;

    public float Gv1;
    public float Gv2;
    public float Gv3;

    public long TrabTS;
    public long TostTS;

    public long Tns1;
    public long Tns2;
    public long Tns3;
    public long Tns4;
    public long Tns5;
    public long Tns6;

    public float t1;
    public float t2;
    public float t3;

    public float dt1;
    public float dt2;
    public float dt3;


    public float P1;
    public float P2;
    public float P3;

    public int scheme;

    public int database;


    /**
     * Exact byte length fromBytes accepts; any other length throws IllegalArgumentException before
     * a field changes.
     */
    public static final int SIZE = 248;


    public void fromBytes(byte[] raw) {
        if (raw.length != SIZE) {
            throw new IllegalArgumentException();
        }
        ByteBuffer bb = ByteBuffer.wrap(raw);

        Qo_i = ModbusUtil.getULong(bb);
        _Qo_f = bb.getFloat();
        // The parts are kept apart because the float sum loses low digits once the integer part is
        // large; above 16777216 the gap between adjacent floats is already 2.
        Qo = Qo_i + _Qo_f;

        // Java evaluates the left operand first, so the integer part is read before the fraction;
        // swapping the operands would swap the reads.
        Qgvs = ModbusUtil.getULong(bb) + bb.getFloat();
        M1 = ModbusUtil.getULong(bb) + bb.getFloat();
        M2 = ModbusUtil.getULong(bb) + bb.getFloat();
        M3 = ModbusUtil.getULong(bb) + bb.getFloat();
        M1R = ModbusUtil.getULong(bb) + bb.getFloat();
        M2R = ModbusUtil.getULong(bb) + bb.getFloat();
        M3R = ModbusUtil.getULong(bb) + bb.getFloat();
        dM_dv = ModbusUtil.getULong(bb) + bb.getFloat();

        V1 = ModbusUtil.getULong(bb) + bb.getFloat();
        V2 = ModbusUtil.getULong(bb) + bb.getFloat();
        V3 = ModbusUtil.getULong(bb) + bb.getFloat();
        V1R = ModbusUtil.getULong(bb) + bb.getFloat();
        V2R = ModbusUtil.getULong(bb) + bb.getFloat();
        V3R = ModbusUtil.getULong(bb) + bb.getFloat();


        // These nine floats arrive whole, with no integer part, in this fixed order.
        Wo = bb.getFloat();
        Wgvs = bb.getFloat();
        Gm1 = bb.getFloat();
        Gm2 = bb.getFloat();
        Gm3 = bb.getFloat();
        Gdm = bb.getFloat();
        Gv1 = bb.getFloat();
        Gv2 = bb.getFloat();
        Gv3 = bb.getFloat();

        TrabTS = ModbusUtil.getULong(bb);
        TostTS = ModbusUtil.getULong(bb);

        Tns1 = ModbusUtil.getULong(bb);
        Tns2 = ModbusUtil.getULong(bb);
        Tns3 = ModbusUtil.getULong(bb);
        Tns4 = ModbusUtil.getULong(bb);
        Tns5 = ModbusUtil.getULong(bb);
        Tns6 = ModbusUtil.getULong(bb);

        // Both reads only move the buffer past these slots before t1; the values are discarded.
        bb.getInt();//tNap
        bb.getShort(); // dT1

        // Signed shorts scaled by 1/100, so negative readings survive, e.g. raw -550 gives -5.5.
        t1 = bb.getShort() / 100F;
        t2 = bb.getShort() / 100F;
        t3 = bb.getShort() / 100F;
        dt1 = bb.getShort() / 100F;
        dt2 = bb.getShort() / 100F;
        dt3 = bb.getShort() / 100F;


        // Each goes through ModbusUtil.ushortToInt before scaling by 1/10000, e.g. a result of
        // 40000 gives 4.0.
        P1 = ModbusUtil.ushortToInt(bb.getShort()) / 10000F;
        P2 = ModbusUtil.ushortToInt(bb.getShort()) / 10000F;
        P3 = ModbusUtil.ushortToInt(bb.getShort()) / 10000F;

        // Kept as raw signed shorts with no scaling.
        scheme = bb.getShort();
        database = bb.getShort();

    }


    @Override
    public String toString() {
        // Prints only the combined Qo, not Qo_i or _Qo_f.
        return "CurrentValuesTS{" +
                "Qo=" + Qo +
                ", Qvgs=" + Qgvs +
                ", M1=" + M1 +
                ", M2=" + M2 +
                ", M3=" + M3 +
                ", M1R=" + M1R +
                ", M2R=" + M2R +
                ", M3R=" + M3R +
                ", dM_dv=" + dM_dv +
                ", V1=" + V1 +
                ", V2=" + V2 +
                ", V3=" + V3 +
                ", V1R=" + V1R +
                ", V2R=" + V2R +
                ", V3R=" + V3R +
                ", Wo=" + Wo +
                ", Wgvs=" + Wgvs +
                ", Gm1=" + Gm1 +
                ", Gm2=" + Gm2 +
                ", Gm3=" + Gm3 +
                ", Gdm=" + Gdm +
                ", Gv1=" + Gv1 +
                ", Gv2=" + Gv2 +
                ", Gv3=" + Gv3 +
                ", TrabTS=" + TrabTS +
                ", TostTS=" + TostTS +
                ", Tns1=" + Tns1 +
                ", Tns2=" + Tns2 +
                ", Tns3=" + Tns3 +
                ", Tns4=" + Tns4 +
                ", Tns5=" + Tns5 +
                ", Tns6=" + Tns6 +
                ", t1=" + t1 +
                ", t2=" + t2 +
                ", t3=" + t3 +
                ", dt1=" + dt1 +
                ", dt2=" + dt2 +
                ", dt3=" + dt3 +
                ", P1=" + P1 +
                ", P2=" + P2 +
                ", P3=" + P3 +
                ", scheme=" + scheme +
                ", database=" + database +
                '}';
    }
}
