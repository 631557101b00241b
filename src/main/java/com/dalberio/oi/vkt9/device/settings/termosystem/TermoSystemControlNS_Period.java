/*
 * Holds seventeen integer reaction codes for one period and maps them to a 34-byte big-endian
 * block, with one 2-byte short per field. fromBytes and toBytes visit the fields in the same fixed
 * order, and that order defines the byte layout. A field that is added, removed or moved must
 * change in both methods and in SIZE. fromBytes overwrites an existing object rather than creating
 * one, which lets TermoSystemControlNS fill its final period fields in place.
 */
package com.dalberio.oi.vkt9.device.settings.termosystem;

import com.dalberio.oi.vkt9.device.ByteSerializable;

import java.nio.ByteBuffer;

public class TermoSystemControlNS_Period implements ByteSerializable {
    public int denialV1;
    public int denialV2;
    public int denialV3;
    // ********контроль НС по порогам расхода________________________
    public int g_gt_Gvp;
    public int Gots_lt_g_lt_Gnp;
    public int G_lt_Gots;
    // ********контроль t и P________________________
    public int denial_t;
    public int t_gt_tvp_and_t_lt_tnp;
    public int denial_P;
    public int P_gt_Pvp_and_P_lt_Pnp;
    public int extEvt;

    // ********контроль НС разность/разводка________________________
    public int dt_lt_dtnp;
    public int dt_lt_zero;
    public int Nnebal_leq_Knebal;
    public int Nnebal_gt_Knebal;
    public int Qo_lt_zero;
    public int Qvgs_lt_zero;


    public TermoSystemControlNS_Period() {
    }

    /**
     * The value is 17 fields times 2 bytes. It is also the slice length that TermoSystemControlNS
     * cuts for each period.
     */
    static final int SIZE = 17 * 2;

    /**
     * Rejects any length other than 34. Each short is sign-extended, so a stored 0xFFFF becomes
     * -1.
     */
    public void fromBytes(byte[] raw) {
        if (raw.length != SIZE)
            throw new IllegalArgumentException();

        ByteBuffer bb = ByteBuffer.wrap(raw);

        denialV1 = bb.getShort();
        denialV2 = bb.getShort();
        denialV3 = bb.getShort();

        // ********контроль НС по порогам расхода________________________
        g_gt_Gvp = bb.getShort();
        Gots_lt_g_lt_Gnp = bb.getShort();
        G_lt_Gots = bb.getShort();

        // ********контроль t и P________________________
        denial_t = bb.getShort();
        t_gt_tvp_and_t_lt_tnp = bb.getShort();
        denial_P = bb.getShort();
        P_gt_Pvp_and_P_lt_Pnp = bb.getShort();
        extEvt = bb.getShort();

        // ********контроль НС разность/разводка________________________
        dt_lt_dtnp = bb.getShort();
        dt_lt_zero = bb.getShort();
        Nnebal_leq_Knebal = bb.getShort();
        Nnebal_gt_Knebal = bb.getShort();
        Qo_lt_zero = bb.getShort();
        Qvgs_lt_zero = bb.getShort();
    }


    @Override
    public byte[] toBytes() {
        // The (short) casts keep only the low 16 bits and raise no error. For example, 65535 is
        // written as FF FF and 70000 wraps to 4464 (70000 - 65536).
        ByteBuffer bb = ByteBuffer.allocate(SIZE);

        bb.putShort((short) denialV1);
        bb.putShort((short) denialV2);
        bb.putShort((short) denialV3);

        // ********контроль НС по порогам расхода________________________
        bb.putShort((short) g_gt_Gvp);
        bb.putShort((short) Gots_lt_g_lt_Gnp);
        bb.putShort((short) G_lt_Gots);

        // ********контроль t и P________________________
        bb.putShort((short) denial_t);
        bb.putShort((short) t_gt_tvp_and_t_lt_tnp);
        bb.putShort((short) denial_P);
        bb.putShort((short) P_gt_Pvp_and_P_lt_Pnp);
        bb.putShort((short) extEvt);

        // ********контроль НС разность/разводка________________________
        bb.putShort((short) dt_lt_dtnp);
        bb.putShort((short) dt_lt_zero);
        bb.putShort((short) Nnebal_leq_Knebal);
        bb.putShort((short) Nnebal_gt_Knebal);
        bb.putShort((short) Qo_lt_zero);
        bb.putShort((short) Qvgs_lt_zero);

        return bb.array();
    }
}
