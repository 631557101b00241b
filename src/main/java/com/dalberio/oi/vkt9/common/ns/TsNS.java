/*
 * Sixteen status flags filling every bit of two bytes; the last description sits at index 15, the
 * top bit of the second byte.
 */
package com.dalberio.oi.vkt9.common.ns;

public class TsNS  extends ANs {

    final static String[] descr = {
        "Внешнее событие","dt1 < dt_нп","dt1 < 0","dt2 < dt_нп","dt2 < 0","dt3 < dt_нп","dt3 < 0",
        "Gm2 > Gm1*Kпр","Gm1 > Gm2*Kпр","Qо < 0","Qгвс < 0",
        "","","","","Останов ТС"
    };
    public static final int SIZE = 2;
    
    public TsNS(){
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
