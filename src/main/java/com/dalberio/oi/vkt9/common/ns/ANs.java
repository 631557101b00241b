/*
 * Base for sets of status flags packed into getSize() bytes: each subclass fills flags with one
 * entry per description, and fromBytes and toBytes convert between the packed bytes and the array.
 */
package com.dalberio.oi.vkt9.common.ns;

import com.dalberio.oi.vkt9.device.ByteSerializable;
import java.util.BitSet;

public abstract class ANs implements ByteSerializable {

    boolean[] flags;

    public void fromBytes(byte[] raw) {
        if (raw.length != getSize()) {
            throw new IllegalArgumentException();
        }
        // BitSet.valueOf reads the bytes little-endian, so flag i comes from bit i%8 of byte i/8,
        // and bits beyond the flag count are ignored.
        BitSet bSet = BitSet.valueOf(raw);

        for (int i = 0; i < flags.length; i++) {
            flags[i] = bSet.get(i);
        }
    }

    public String getStringForTable() {        
        // Set flags show as their index character and cleared ones as "-", so three flags with 0
        // and 2 set give "0-2".
        return NSUtils.getString(getFlags());
    }

    @Override
    public byte[] toBytes() {
        // The mirror of fromBytes: getSize() bytes, flag i in bit i%8 of byte i/8.
        byte[] res = new byte[getSize()];
        for (int i = 0; i < flags.length; i++) if (flags[i]) res[i / 8] |= 1 << (i % 8);
        return res;
    }
    
    abstract public int getSize();  
    
    abstract public String[] getItems();

    public boolean[] getFlags() {
        return flags;
    }

    public void setFlags(boolean[] flags) {
        this.flags = flags;
    }

}
