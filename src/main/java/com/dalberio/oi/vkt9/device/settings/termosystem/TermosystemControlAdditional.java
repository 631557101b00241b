/*
 * Holds four integer reaction codes and maps them to an 8-byte big-endian block, one short each,
 * in the order denialV, g_gt_Gvp, Gots_lt_g_lt_Gnp, G_lt_Gots. The label arrays are not used by
 * this conversion.
 */
package com.dalberio.oi.vkt9.device.settings.termosystem;

import com.dalberio.oi.vkt9.device.ByteSerializable;

import java.nio.ByteBuffer;

public class TermosystemControlAdditional implements ByteSerializable {
    public static final String[] additionalActionsVolume = {
            "Нет реакции",
            "Останов канала",
            "Значение = договорное",
            "Значение = 0"
    };
    public static final String[] additionalActionsThreshold = {
            "Не контролируется",
            "Нет реакции",
            "Останов канала",
            "Значение = договорное",
            "Значение = 0",
            "Значение = порог"
    };
    public static final String[] additionalActionsThreshold_G_lt_Gots = {
            "Не контролируется",
            "Нет реакции",
            "Останов канала",
            "Значение = договорное",
            "Значение = 0"
    };
    public int denialV;
    // g > gvp
    public int g_gt_Gvp;
    // gots < g < gnp
    public int Gots_lt_g_lt_Gnp;
    // G < gots
    public int G_lt_Gots;

    public TermosystemControlAdditional() {
    }

    /**
     * Accepts exactly 8 bytes and overwrites the four fields in place, reading each as a signed
     * short; a stored 0xFFFF becomes -1.
     */
    public void fromBytes(byte[] raw) {
        if (raw.length != SIZE)
            throw new IllegalArgumentException();

        ByteBuffer bb = ByteBuffer.wrap(raw);

        denialV = bb.getShort();
        g_gt_Gvp = bb.getShort();
        Gots_lt_g_lt_Gnp = bb.getShort();
        G_lt_Gots = bb.getShort();
    }

    static final int SIZE = 4 * 2;

    @Override
    public byte[] toBytes() {
        // The field order must match fromBytes. The casts keep only the low 16 bits, so a value
        // outside the short range wraps without error, for example 40000 is read back as -25536.
        ByteBuffer bb = ByteBuffer.allocate(SIZE);
        bb.putShort((short) denialV);
        bb.putShort((short) g_gt_Gvp);
        bb.putShort((short) Gots_lt_g_lt_Gnp);
        bb.putShort((short) G_lt_Gots);
        return bb.array();
    }
}
