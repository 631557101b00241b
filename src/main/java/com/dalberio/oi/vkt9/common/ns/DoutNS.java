/*
 * Two output flags packed into bits 0 and 1 of one byte; both start false until fromBytes or
 * setFlags.
 */
package com.dalberio.oi.vkt9.common.ns;

public class DoutNS extends ANs {

    final static String[] descr = {            
            "DOUT1","DOUT2"
    };
    public final static int SIZE = 1;
    
    public DoutNS() {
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
