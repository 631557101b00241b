/*
 * Twenty-four per-channel status flags, one per description, packed into four bytes; the
 * constructor leaves every flag false until fromBytes or setFlags.
 */
package com.dalberio.oi.vkt9.common.ns;

public class ChannelNS extends ANs {
    
    public final static String[] descr = {
            "Отказ V1","Отказ V2","Отказ V3",
            "G1 > G_вп1","G2 > G_вп2","G3 > G_вп3",
            "Gотc1 < G1 < Gнп1","Gотc2 < G2 < Gнп2","Gотc3 < G3 < Gнп3",
            "G1 < Gотc1","G2 < Gотc2","G3 < Gотc3",
            "Отказ t1","Отказ t2","Отказ t3",
            "t1 > t_вп1, t1 < t_нп1","t2 > t_вп2, t2 < t_нп2","t3 > t_вп3, t3 < t_нп3",
            "Отказ P1","Отказ P2","Отказ P3",
            "P1 > P_вп1, P1 < P_нп1","P2 > P_вп2, P2 < P_нп2","P3 > P_вп3, P3 < P_нп3"
    };
    /**
     * 24 flags fit in three bytes, yet SIZE is four, so raw input must have four bytes and toBytes
     * emits four, the last always zero.
     */
    public final static int SIZE = 4;

    public ChannelNS() {
        super();
        flags = new boolean[descr.length];
    }

    @Override
    public String[] getItems() {
        return descr;
    }

    @Override
    public int getSize() {
        return SIZE;
    }

}
